/*
 * Forwards the outcome of a Prebid demand fetch to the static PrebidMaxAdView.onFetchDemand,
 * passing the ad view given at construction so the result reaches that particular loader.
 */
package com.velrodex.sms.ads;

import org.prebid.mobile.api.data.FetchDemandResult;
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener;

public final class DemandFetchListener implements OnFetchCompleteListener {

    public final PrebidMaxAdView loader;

    public DemandFetchListener(PrebidMaxAdView loader) {
        this.loader = loader;
    }

    @Override
    public final void onComplete(FetchDemandResult fetchDemandResult) {
        PrebidMaxAdView.onFetchDemand(loader, fetchDemandResult);
    }
}
