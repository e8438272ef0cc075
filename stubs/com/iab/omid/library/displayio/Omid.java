/*
 * Stand-in for the IAB Open Measurement SDK (OM SDK, partner build), which no registry this build
 * reaches serves. Only the members the app calls. No measurement vendor is reached: the SDK never
 * becomes active, so no ad session can be made (the factories refuse, as the real SDK does before
 * activation).
 */
package com.iab.omid.library.displayio;

import android.content.Context;

public final class Omid {
    private Omid() {
    }

    /** Nothing is measured on this build: activation leaves the SDK inactive. */
    public static void activate(Context applicationContext) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
    }

    public static boolean isActive() {
        return false;
    }
}
