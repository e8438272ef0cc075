package com.velrodex.sms.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.velrodex.sms.ui.base.AppLog;

/**
 * Hands one preview frame to a Handler: a message with what = messageId, arg1/arg2 = the preview
 * width/height and obj = the frame bytes. The handler is used once and then dropped.
 */
final class PreviewFrameCallback implements Camera.PreviewCallback {
    private static final String TAG = "PreviewFrameCallback";

    private final CameraConfigManager configManager;
    private final boolean useOneShotPreview;
    private Handler handler;
    private int messageId;

    PreviewFrameCallback(CameraConfigManager configManager, boolean useOneShotPreview) {
        this.configManager = configManager;
        this.useOneShotPreview = useOneShotPreview;
    }

    void setHandler(Handler handler, int messageId) {
        this.handler = handler;
        this.messageId = messageId;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!useOneShotPreview) {
            camera.setPreviewCallback(null);
        }
        Point resolution = configManager.getCameraResolution();
        if (handler == null || resolution == null) {
            AppLog.logMessage(TAG, "Got preview frame, but no handler for it");
            return;
        }
        Message message = handler.obtainMessage(messageId, resolution.x, resolution.y, data);
        message.sendToTarget();
        handler = null;
    }
}
