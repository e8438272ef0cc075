package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The doodle of the compose screen (ComposeFragment starts it with request 18): a stroke drawn on
 * the canvas and the send icon give back a JPEG file of the drawing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleActivityTest {

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aDrawnStrokeIsSentBackAsAnImageFile() throws Exception {
        File out = File.createTempFile("doodle", ".jpg");
        out.delete();
        Bundle extras = new Bundle();
        extras.putInt("requestCode", 18);
        extras.putInt("outputResultType", 1);
        extras.putString("filepath", out.getPath());
        extras.putInt("DoodleModle", 0);
        Intent intent = new Intent().putExtras(extras);
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, intent).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View canvas = doodle.findViewById(R.id.myview);
        touch(canvas, MotionEvent.ACTION_DOWN, 20, 20);
        for (int i = 1; i <= 10; i++) {
            touch(canvas, MotionEvent.ACTION_MOVE, 20 + i * 10, 20 + i * 10);
        }
        touch(canvas, MotionEvent.ACTION_UP, 120, 120);
        doodle.findViewById(R.id.topbar_image1).performClick();

        ShadowActivity shadow = shadowOf(doodle);
        assertTrue(doodle.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Uri sent = shadow.getResultIntent().getParcelableExtra("data");
        assertEquals(Uri.fromFile(out), sent);
        Bitmap picture = BitmapFactory.decodeFile(out.getPath());
        assertNotNull("no image was written", picture);
        // a point of the stroke differs from the untouched background
        assertNotEquals("the stroke is not in the image", picture.getPixel(300, 20), picture.getPixel(60, 60));
    }

    @Test
    public void topBarBackAfterDrawingAsksToSaveFirst() throws Exception {
        // the app's permission check on resume passes, so only the exit can end the screen
        HostDriver.startDevice();
        try {
            HostDriver.startApplication();
            Bundle extras = new Bundle();
            extras.putInt("requestCode", 18);
            extras.putInt("outputResultType", 1);
            extras.putString("filepath", File.createTempFile("doodle", ".jpg").getPath());
            extras.putInt("DoodleModle", 0);
            Intent intent = new Intent().putExtras(extras);
            DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, intent).setup().visible().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(doodle.isFinishing());

            View canvas = doodle.findViewById(R.id.myview);
            touch(canvas, MotionEvent.ACTION_DOWN, 20, 20);
            for (int i = 1; i <= 10; i++) {
                touch(canvas, MotionEvent.ACTION_MOVE, 20 + i * 10, 20 + i * 10);
            }
            touch(canvas, MotionEvent.ACTION_UP, 120, 120);
            doodle.findViewById(R.id.topbar_back_frame).performClick();

            assertTrue("no save question", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertFalse("the drawing was dropped while the save question showed", doodle.isFinishing());
        } finally {
            HostDriver.stopDevice();
        }
    }
}
