/*
 * Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), which no registry this build
 * reaches serves. Only the members the app calls. The SDK is never initialized here and no ad is
 * ever ready: every load ends in onAdLoadFailed with a "no fill" error.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** Nothing here starts the SDK. */
    public boolean isInitialized() {
        return false;
    }
}
