package com.calsavex.ads.ads;

/**
 * The kinds of ad unit and placement; the server's "type"/"adUnitType" text, upper-cased, names one.
 */
public enum AdUnitType {
    INTERSTITIAL,
    BANNER,
    INFEED,
    MEDIUMRECTANGLE,
    INTERSCROLLER,
    REWARDEDVIDEO,
    INLINE,
    INRING
}
