package com.calsavex.ads.ads;

import com.calsavex.ads.ads.supers.HtmlAd;

import org.json.JSONObject;

/**
 * an infeed (in-list) ad; its HTML creative is shown as HtmlAd shows it.
 */
public class Infeed extends HtmlAd {

    private Infeed(JSONObject ad) {
        super(ad);
    }

    public static Infeed create(JSONObject ad) {
        return new Infeed(ad);
    }
}
