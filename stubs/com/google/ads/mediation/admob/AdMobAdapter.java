/*
 * Stand-in for the Google Mobile Ads SDK's AdMob adapter (com.google.android.gms:play-services-ads), which
 * no registry this build reaches serves. The app only names the class as the key of a request's extras.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
