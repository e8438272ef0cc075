package com.calsavex.ads.ads;

import com.calsavex.ads.ads.supers.HtmlAd;

import org.json.JSONObject;

/**
 * an in-ring ad; its HTML creative is shown as HtmlAd shows it.
 */
public class InRing extends HtmlAd {

    private InRing(JSONObject ad) {
        super(ad);
    }

    public static InRing factory(JSONObject ad) {
        return new InRing(ad);
    }
}
