/*
 * Stand-in for the ad-widget SDK's logger that com.cyratra.android.mediation.MoPubCustomEventBanner
 * calls (the SDK is absent from the source and not served): writes to the Android log.
 */
package com.velrodex.sms;

import android.util.Log;

public final class AdLogger {

    private AdLogger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
