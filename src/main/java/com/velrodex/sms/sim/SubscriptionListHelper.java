/*
 * Static wrapper that getSubscriptionSummary uses to fetch every subscription, active or not,
 * known to a SubscriptionManager.
 */
package com.velrodex.sms.sim;

import android.telephony.SubscriptionManager;

import java.util.List;

public final class SubscriptionListHelper {
    /**
     * Returns SubscriptionManager.getAllSubscriptionInfoList() of the given manager.
     */
    public static List getAllSubscriptions(SubscriptionManager subManager) {
        return subManager.getAllSubscriptionInfoList();
    }
}
