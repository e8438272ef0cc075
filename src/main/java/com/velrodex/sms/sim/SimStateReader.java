/*
 * Lazily created singleton that holds the system TelephonyManager and formats per-slot SIM states
 * as log text.
 */
package com.velrodex.sms.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Wraps calls to {@link TelephonyManager#getSimState(int)}.
 */
public final class SimStateReader {
    private static SimStateReader instance;
    private final TelephonyManager telephonyManager;

    /**
     * Uses the application context, so the singleton does not keep the caller's context alive.
     */
    private SimStateReader(Context context) {
        telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized SimStateReader getInstance(Context context) {
        if (instance == null) {
            instance = new SimStateReader(context);
        }
        return instance;
    }

    /**
     * "slot N state S" with the TelephonyManager SIM state of the slot (for the logs).
     */
    public String describeSlot(int slot) {
        // A missing telephony service gives a text result instead of an exception.
        if (telephonyManager == null) {
            return "slot " + slot + " no telephony";
        }
        try {
            return "slot " + slot + " state " + getSimState(telephonyManager, slot);
        } catch (RuntimeException e) {
            return "slot " + slot + " unknown: " + e.getMessage();
        }
    }
    
    public static int getSimState(TelephonyManager manager, int slot) {
        return manager.getSimState(slot);
    }
}
