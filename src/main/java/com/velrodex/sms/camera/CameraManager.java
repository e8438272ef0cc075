package com.velrodex.sms.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.io.IOException;

/**
 * Process-wide singleton. getInstance returns null until init runs, and later init calls keep the
 * first context.
 */
public final class CameraManager {

    private static final String logTag = "d";
    /**
     * Frame limits scale with display density. At density 2.0 MAX_FRAME_SIZE is 500 px and
     * MIN_FRAME_SIZE is 240 px.
     */
    private static final int MAX_FRAME_SIZE = (int) (AppUtils.getDisplayDensity() * 250);

    private static final int MAX_FRAME_WIDTH = MAX_FRAME_SIZE;

    private static final int MIN_FRAME_SIZE = (int) (AppUtils.getDisplayDensity() * 120);

    private static final int MIN_FRAME_WIDTH = MIN_FRAME_SIZE;

    private static CameraManager instance;


    private final Context context;
    private final CameraConfigManager configManager;

    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean initialized;
    private boolean previewing;
    private final boolean useOneShotPreview;
    private final PreviewFrameCallback previewCallback;
    private final AutoFocusListener autoFocusCallback;
    static final int SDK_INT;

    static {
        int sdkInt;
        try {
            // Build.VERSION.SDK is a string. An unparseable value is treated as a very new
            // platform (10000).
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            sdkInt = 10000;
        }
        SDK_INT = sdkInt;
    }

    private CameraManager(Context context) {
        this.context = context;
        this.configManager = new CameraConfigManager(context);
        // Above API level 3 one-shot preview callbacks are used, which must be re-requested for
        // every frame.
        useOneShotPreview = Integer.parseInt(Build.VERSION.SDK) > 3;
        previewCallback = new PreviewFrameCallback(configManager, useOneShotPreview);
        autoFocusCallback = new AutoFocusListener();
    }

    /**
     * Gets the CameraManager singleton instance.
     *
     * @return a CameraManager instance
     */
    public static CameraManager getInstance() {
        return instance;
    }

    /**
     * Initializes the singleton with the given Context.
     *
     * @param context the context to use
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    /**
     * Builds a luminance source for the framing rect, based on the format
     * of the preview buffers.
     *
     * @param data   A preview frame.
     * @param width  The width of the image.
     * @param height The height of the image.
     * @return A PlanarYUVLuminanceSource instance.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Only the two semi-planar formats or a format string of "yuv420p" are accepted; anything
        // else throws IllegalArgumentException. The crop comes from the framing rect in preview
        // coordinates.
        Rect rect = getFramingRectInPreview();
        int previewFormat = configManager.getPreviewFormat();
        String previewFormatString = configManager.getPreviewFormatString();
        switch (previewFormat) {
            case PixelFormat.YCbCr_420_SP:
            case PixelFormat.YCbCr_422_SP:
                return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                        rect.width(), rect.height(), false);
            default:
                if ("yuv420p".equals(previewFormatString)) {
                    return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                            rect.width(), rect.height(), false);
                }
        }
        throw new IllegalArgumentException("Unsupported picture format: " +
                previewFormat + '/' + previewFormatString);
    }

    public void closeDriver() {
        if (camera != null) {
            // The helper is notified before the camera is released.
            CameraHelper.onDriverClosed();
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns the Context this manager was created with.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Calculates a square framing rect centered on the screen.
     *
     * @return The rectangle to draw on screen in window coordinates, or null if the camera is not open.
     */
    public Rect getFramingRect() {
        // Returns a square of MAX_FRAME_WIDTH centred on the screen, computed once and cached. For
        // a 1080x1920 screen at density 2.0 the square is 500 px with left 290 and top 710.
        Point rect_size = configManager.getScreenResolution();
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            int width = MAX_FRAME_WIDTH;
            int height = MAX_FRAME_WIDTH;
            int leftOffset = (rect_size.x - width) / 2;
            int topOffset = (rect_size.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            AppLog.logMessage(logTag, "Calculated framing rect: " + framingRect);
        }
        return framingRect;
    }

    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            // Works on a copy so the cached screen rect is not altered.
            Rect rect = new Rect(getFramingRect());
            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            // Axes are crossed: camera y scales screen x and camera x scales screen y, matching a
            // portrait screen with landscape preview frames. With camera 1280x720 and screen
            // 1080x1920, left 290 becomes 193 and top 710 becomes 473, truncated by integer
            // division.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws java.io.IOException Indicates the camera driver failed to open.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Does nothing if the camera is already open.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                // Camera.open returns null when the device has no back-facing camera.
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);
            // initFromCameraParameters runs only on the first open for this manager; desired
            // parameters are applied on every open.
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera);
            AppLog.logDefault("devlog","openDriver");
            CameraHelper.onDriverOpened();
        }
    }


    /**
     * Asks the camera hardware to perform an autofocus.
     *
     * @param handler The Handler to notify when the autofocus completes.
     * @param message The message to deliver.
     */
    public void requestAutoFocus(Handler handler, int message) {
        // Requests made while not previewing are dropped silently.
        if (camera != null && previewing) {
            autoFocusCallback.setCallback(handler, message);
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * Requests a preview frame to be delivered to the given handler.
     *
     * @param handler The Handler to receive the preview frame.
     * @param message The message to deliver.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            if (useOneShotPreview) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                // A persistent callback fires for every frame until stopPreview removes it.
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            // Only the persistent callback needs explicit removal; a one-shot callback unregisters
            // itself after one frame.
            if (!useOneShotPreview) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            // With the handler cleared, an autofocus callback arriving after stop only logs and
            // sends nothing.
            autoFocusCallback.setCallback(null, 0);
            previewing = false;
        }
    }

}
