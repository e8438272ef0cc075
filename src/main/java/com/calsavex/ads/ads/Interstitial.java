package com.calsavex.ads.ads;

import com.calsavex.ads.ads.supers.HtmlAd;

import org.json.JSONObject;

/**
 * a full-screen interstitial ad; its HTML creative is shown as HtmlAd shows it.
 */
public class Interstitial extends HtmlAd {

    private Interstitial(JSONObject ad) {
        super(ad);
    }

    public static Interstitial create(JSONObject ad) {
        return new Interstitial(ad);
    }
}
