/*
 * Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), which no registry this build
 * reaches serves. Only the members the app calls. The SDK is never initialized here and no ad is
 * ever ready: every load ends in onAdLoadFailed with a "no fill" error.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    /** The SDK's code for a request that found no ad to serve. */
    private static final int NO_FILL = 204;
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** One instance per ad unit, as in the SDK. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoadFailed(adUnitId, new MaxError() {
                @Override
                public int getCode() {
                    return NO_FILL;
                }

                @Override
                public String getMessage() {
                    return "No fill";
                }
            });
        }
    }

    /** Nothing is ever ready, so there is nothing to show. */
    public void showAd() {
    }
}
