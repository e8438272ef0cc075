/*
 * Forwards info messages to AppLog.logMessage and error messages to AppLog.logEverywhere.
 */
package com.velrodex.sms.http;

import com.velrodex.sms.ui.base.AppLog;

public class LogHelper {

    public static void logInfo(String tag, String message) {
        AppLog.logMessage(tag, message);
    }

    public static void logError(String tag, String message) {
        AppLog.logEverywhere(tag, message);
    }
}
