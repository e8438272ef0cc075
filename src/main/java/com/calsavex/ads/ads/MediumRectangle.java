package com.calsavex.ads.ads;

import com.calsavex.ads.ads.supers.HtmlAd;

import org.json.JSONObject;

/**
 * a 300x250 medium rectangle ad; its HTML creative is shown as HtmlAd shows it.
 */
public class MediumRectangle extends HtmlAd {

    private MediumRectangle(JSONObject ad) {
        super(ad);
    }

    public static MediumRectangle factory(JSONObject ad) {
        return new MediumRectangle(ad);
    }
}
