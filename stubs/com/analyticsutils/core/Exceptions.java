/*
 * Stand-in for the analytics-utils library's exception handler (com.analyticsutils.core, used by the
 * bundled EULA popup manager net.dravefen.EulaPopupManager); the library is absent from the source and
 * not served. Handled exceptions are logged.
 */
package com.analyticsutils.core;

import android.util.Log;

public final class Exceptions {
    private Exceptions() {
    }

    public static final class ExceptionHandler {
        private ExceptionHandler() {
        }

        public static void handle(Throwable t) {
            Log.e("AnalyticsUtils", "handled exception", t);
        }
    }
}
