package com.velrodex.sms.adconfig;

/**
 * The native ad rows of the conversation list (NativeAdAdapter places them among the list rows;
 * ConversationListUtil loads them when the list shows and hides them when ads are turned off).
 * The ads came from an outside ad network SDK (NativeAdAdapter's log tag names YouAppi) that no
 * registry serves, so loadAds finds no ad and the list shows its own rows only; the visibility
 * asked for is kept.
 */
public class NativeAdManager {
    private boolean adsVisible = true;

    /** Asks the ad network for ads; none is served here, so nothing is placed in the list. */
    public void loadAds() {
    }

    public void hideAds() {
        setAdsVisible(false);
    }

    public void setAdsVisible(boolean visible) {
        adsVisible = visible;
    }
}
