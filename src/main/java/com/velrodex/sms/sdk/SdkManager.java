package com.velrodex.sms.sdk;

import android.content.Context;

/**
 * Static entry point of the SDK.
 */
public final class SdkManager {
    /**
     * One shared core for the whole class, and every static call goes through it.
     */
    private static final SdkCore core = new SdkCore();

    private SdkManager() {
        // Disable class
    }

    /**
     * Initializes the SDK with the application context.
     *
     * @param context App Context
     */
    public static void init(Context context) {
        // A null context throws NullPointerException on this line, before the core's own check
        // runs.
        core.initialize(context.getApplicationContext());
    }

    /**
     * Return the current version of the SDK.
     *
     * @return {@link String}
     */
    public static String getVersion() {
        return core.getVersionName();
    }

    public static boolean isInitialized() {
        return core.isInitialized();
    }
}
