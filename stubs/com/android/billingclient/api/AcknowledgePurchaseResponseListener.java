/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient:billing), which no registry
 * this build reaches serves. Only the members the app calls. No store is reached: the client never
 * becomes ready, every request answers "billing unavailable" and there are no purchases (unpaid).
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
