/*
 * Holds logging helpers: logBytes writes a message and a hex dump of at most the first 100 bytes
 * to the app log, and data must not be null.
 */
package com.velrodex.sms.transform;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

public class LogUtil {

    private static final String TAG = "yang-MyGlideLogUtil";

    private static final boolean DEBUG = false;

    public static void log(String msg) {
    }

    public static void logBytes(byte[] data, String msg) {
        AppLog.logMessage(TAG, msg + " " + "byte:" + AppUtils.hexDump(data, 0, data.length < 100 ? data.length : 100));
    }
}
