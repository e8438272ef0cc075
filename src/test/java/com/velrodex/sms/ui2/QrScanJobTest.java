package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.camera.CameraManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * QR scanning for web login, from the backup screen's "Qrcode" menu (the guide, then the scan
 * screen): the camera's preview frame shows a QR code made with ZXing's encoder, and the scanner
 * decodes it with ZXing core. A code that is not the expected JSON closes the scanner and opens
 * nothing; a login code opens the confirm page, with no sign-in token (signed out).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QrScanJobTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void scannedLoginCodeOpensConfirmPageSignedOut() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(5000);
        for (String step : new String[]{"open com.velrodex.sms.ui2.BackupRestoreActivity", "menu Qrcode", "back",
                "click Start"}) {
            HostDriver.step(step);
            HostDriver.settle(2000);
        }
        Activity scanScreen = scan("not a code of the app");
        assertTrue(scanScreen.isFinishing());
        assertEquals(QrScanActivity.class, HostDriver.top().getClass());

        scan("{\"t\":\"login\",\"c\":\"A7K2\"}");
        Activity page = HostDriver.top();
        assertEquals(com.velrodex.sms.convert.WebActivity.class, page.getClass());
        String url = page.getIntent().getStringExtra("url");
        assertTrue(url, url.endsWith("/api/qrcode_confirm?d={\"c\":\"A7K2\",\"auth\":\"\",\"t\":\"login\"}"));
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("WebView @id/webview"));
    }

    /**
     * Presses the scan button of the top QrScanActivity, lets the device make the preview surface
     * and shows the camera one frame holding a QR code of text; returns the scan screen.
     */
    static Activity scan(String text) throws Exception {
        HostDriver.step("click @id/scan_btn");
        HostDriver.settle(2000);
        Activity scanScreen = HostDriver.top();
        assertEquals(QrCodeScanActivity.class, scanScreen.getClass());
        SurfaceView preview = scanScreen.findViewById(com.velrodex.sms.res.R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        HostDriver.settle(1000);
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        for (int i = 0; i < 50 && HostDriver.top() == scanScreen; i++) {
            Thread.sleep(100);
            HostDriver.settle(500);
        }
        return scanScreen;
    }

    /**
     * A landscape NV21 preview frame (width x height) of a portrait scene with the QR code in the
     * middle, as the camera of a portrait phone sees it.
     */
    static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(data, (byte) 0xff);
        // portrait pixel (col, row) = landscape (x = row, y = height - 1 - col)
        int left = (height - side) / 2, top = (width - side) / 2;
        for (int row = 0; row < side; row++) {
            for (int col = 0; col < side; col++) {
                if (code.get(col, row)) {
                    data[(top + row) + (height - 1 - (left + col)) * width] = 0;
                }
            }
        }
        return data;
    }
}
