package com.velrodex.sms.camera;

import com.velrodex.sms.ui.base.AppLog;

/**
 * Keeps track of whether the scanner holds the camera driver (CameraManager reports each open and
 * close), so an open driver is visible in the log when the camera misbehaves.
 */
final class CameraHelper {
    private static final String TAG = "CameraHelper";
    private static boolean driverOpen;

    private CameraHelper() {
    }

    static synchronized void onDriverOpened() {
        if (driverOpen) {
            AppLog.logMessage(TAG, "camera driver opened again without a close");
        }
        driverOpen = true;
        AppLog.logMessage(TAG, "camera driver opened");
    }

    static synchronized void onDriverClosed() {
        driverOpen = false;
        AppLog.logMessage(TAG, "camera driver closed");
    }
}
