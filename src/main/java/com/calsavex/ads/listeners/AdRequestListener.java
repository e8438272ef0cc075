package com.calsavex.ads.listeners;

import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.exceptions.DIOError;

/**
 * Hears the outcome of an ad request: an ad, a failure, or no ad to fill the placement.
 */
public interface AdRequestListener {
    void onAdReceived(Ad ad);

    void onFailedToLoad(DIOError error);

    void onNoAds(DIOError error);
}
