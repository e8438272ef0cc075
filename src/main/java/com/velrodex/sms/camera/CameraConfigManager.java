package com.velrodex.sms.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import com.velrodex.sms.ui.base.AppLog;

import java.util.List;

/**
 * The camera settings of the QR scanner: the screen size, the preview size chosen for it and the
 * preview buffer format, read once from the camera and applied on every open.
 */
final class CameraConfigManager {
    private static final String TAG = "CameraConfigManager";

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;
    private int previewFormat;
    private String previewFormatString;

    CameraConfigManager(Context context) {
        this.context = context;
    }

    /** Reads the screen size and picks the preview size closest to it (in landscape terms). */
    void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        cameraResolution = findBestPreviewSize(parameters, screenResolution);
        AppLog.logMessage(TAG, "screen " + screenResolution + ", preview " + cameraResolution
                + ", format " + previewFormat + "/" + previewFormatString);
    }

    void setDesiredCameraParameters(Camera camera) {
        if (cameraResolution == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        // The preview frames are landscape; the scanner screen is portrait.
        camera.setDisplayOrientation(90);
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    int getPreviewFormat() {
        return previewFormat;
    }

    String getPreviewFormatString() {
        return previewFormatString;
    }

    /** The supported preview size whose pixel count is closest to the screen's, long side first. */
    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        int longSide = Math.max(screen.x, screen.y);
        int shortSide = Math.min(screen.x, screen.y);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            Camera.Size current = parameters.getPreviewSize();
            return new Point(current.width, current.height);
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - (long) longSide * shortSide);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return new Point(best.width, best.height);
    }
}
