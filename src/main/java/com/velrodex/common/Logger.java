package com.velrodex.common;

import com.velrodex.sms.ui.base.AppLog;

/** Short-named log calls of the older views; each goes to the matching AppLog level. */
public class Logger {

    public static void d(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        AppLog.debug(tag, msg);
    }

    public static void trace(String tag, String msg) {
        AppLog.trace(tag, msg);
    }

    public static void i(String tag, String msg) {
        AppLog.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        AppLog.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        AppLog.warn(tag, msg);
    }

    /** Errors reported without a throwable. */
    public static void r(String tag, String msg) {
        AppLog.error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        AppLog.error(tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        AppLog.error(tag, msg, tr);
    }
}
