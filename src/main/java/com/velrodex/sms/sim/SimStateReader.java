package com.velrodex.sms.sim;

import android.telephony.TelephonyManager;

/**
 * Wraps calls to {@link TelephonyManager#getSimState(int)}.
 */
public final class SimStateReader {
    
    /**
     * The slot index is passed through unchanged, with no range check.
     */
    public static int getSimState(TelephonyManager manager, int slot) {
        return manager.getSimState(slot);
    }
}
