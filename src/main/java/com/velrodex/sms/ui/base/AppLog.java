package com.velrodex.sms.ui.base;

import android.util.Log;

/**
 * The app's log: every method writes through android.util.Log. Debug-level output can be
 * switched off with disableDebug(); warnings and errors always go out.
 */
public class AppLog {

    public static final String DEFAULT_TAG = "velrodex";
    public static final int LOG_LEVEL = Log.VERBOSE;

    private static volatile boolean debugEnabled = true;
    private static volatile String currentTag = DEFAULT_TAG;

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? currentTag : tag;
    }

    private static String msg(Object msg) {
        return String.valueOf(msg);
    }

    private static void print(int priority, String tag, String msg, Throwable tr) {
        if (priority < Log.WARN && !debugEnabled) {
            return;
        }
        String text = msg(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag(tag), text);
    }

    public static void disableDebug() {
        debugEnabled = false;
    }

    public static void setCurrentTag(String tag) {
        currentTag = tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    public static boolean isLoggable(String tag, int level) {
        return level >= Log.WARN || debugEnabled;
    }

    public static void beginSession(String tag) {
        setCurrentTag(tag);
        print(Log.INFO, tag, "begin session", null);
    }

    public static void logSession(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void endSession(String tag, boolean success) {
        print(Log.INFO, tag, "end session, success=" + success, null);
        currentTag = DEFAULT_TAG;
    }

    public static void logResult(String tag, boolean success) {
        print(success ? Log.INFO : Log.WARN, tag, "result: " + (success ? "success" : "failure"), null);
    }

    public static void logMessage(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void logDefault(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    /** Errors and unexpected states: written whatever the debug switch says. */
    public static void logEverywhere(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void logToFile(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        print(Log.DEBUG, tag, msg, tr);
    }

    public static void c(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void trace(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void verboseLog(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void logVerbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void infoLog(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void log(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void logInfoDirect(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void infoWithError(String tag, String msg, Throwable tr) {
        print(Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    public static void logInfoError(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void logInfoError(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    public static void logBugInfo(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }
}
