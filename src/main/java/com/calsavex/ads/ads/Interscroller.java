package com.calsavex.ads.ads;

import com.calsavex.ads.ads.supers.HtmlAd;

import org.json.JSONObject;

/**
 * an interscroller ad; its HTML creative is shown as HtmlAd shows it.
 */
public class Interscroller extends HtmlAd {

    private Interscroller(JSONObject ad) {
        super(ad);
    }

    public static Interscroller create(JSONObject ad) {
        return new Interscroller(ad);
    }
}
