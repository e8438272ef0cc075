/*
 * Stand-in for the ad-widget SDK's listener that com.cyratra.android.mediation.MoPubCustomEventBanner
 * wraps (the SDK is absent from the source and not served): the callbacks its view reports.
 */
package com.velrodex.sms;

public interface AdWidgetListener {
    void onAdLoaded();

    void onAdFailedToLoad(String reason);

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
