/*
 * Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk and its AppLovin MAX adapter),
 * which no registry this build reaches serves. Only the members the app calls. No Prebid server is
 * reached: every demand fetch completes with "no bids", so the mediation ad loads on its own.
 */
package org.prebid.mobile.max;

import com.applovin.mediation.ads.MaxAdView;

import org.prebid.mobile.rendering.bidding.display.PrebidMediationDelegate;

public class MaxMediationBannerUtils implements PrebidMediationDelegate {
    /** With no bids ever won, nothing is put on the MAX view's request. */
    public MaxMediationBannerUtils(MaxAdView adView) {
    }
}
