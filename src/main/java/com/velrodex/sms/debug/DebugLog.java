package com.velrodex.sms.debug;

import com.velrodex.sms.ui.base.AppLog;

/**
 * Debug trace lines of the library code.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String msg) {
        AppLog.logMessage(TAG, msg);
    }
}
