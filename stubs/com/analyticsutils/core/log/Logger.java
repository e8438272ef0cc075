/*
 * Stand-in for the analytics-utils library's logger (com.analyticsutils.core, used by the bundled EULA
 * popup manager net.dravefen.EulaPopupManager); the library is absent from the source and not served.
 * Writes to the Android log.
 */
package com.analyticsutils.core.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "AnalyticsUtils";

    public void i(String message) {
        Log.i(TAG, message);
    }
}
