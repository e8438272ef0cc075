/*
 * Wraps the static SubscriptionManager.getSubscriptionId call, which getSubscriptionSummary uses
 * per slot.
 */
package com.velrodex.sms.sim;

import android.telephony.SubscriptionManager;

public final class SubscriptionIdHelper {
    /**
     * Returns SubscriptionManager.getSubscriptionId(slotId).
     */
    public static int getSubscriptionId(int slotId) {
        return SubscriptionManager.getSubscriptionId(slotId);
    }
}
