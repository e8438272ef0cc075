package com.calsavex.ads.ads;

import com.calsavex.ads.ads.supers.HtmlAd;

import org.json.JSONObject;

/**
 * a rewarded full-screen ad; its HTML creative is shown as HtmlAd shows it.
 */
public class RewardedVideo extends HtmlAd {

    private RewardedVideo(JSONObject ad) {
        super(ad);
    }

    public static RewardedVideo factory(JSONObject ad) {
        return new RewardedVideo(ad);
    }
}
