package com.calsavex.ads.ads;

import com.calsavex.ads.ads.supers.HtmlAd;

import org.json.JSONObject;

/**
 * a banner ad; its HTML creative is shown as HtmlAd shows it.
 */
public class Banner extends HtmlAd {

    private Banner(JSONObject ad) {
        super(ad);
    }

    public static Banner factory(JSONObject ad) {
        return new Banner(ad);
    }
}
