package com.fenravio.library;

import androidx.annotation.Keep;

/**
 * Receives every FenravioLog message with its android.util.Log priority as level, alongside the
 * logcat output.
 */
@Keep
public interface FenravioLog$LogDelegate {
    /*
     * Matching framework logging levels:
     * Priority constant for the println method; use Log.d.
     * Log.DEBUG = 3;
     * Priority constant for the println method; use Log.i.
     * Log.INFO = 4;
     * Priority constant for the println method; use Log.w.
     * Log.WARN = 5;
     * Priority constant for the println method; use Log.e.
     * Log.ERROR = 6;
     */
    void log(int level, String tag, String message);
}
