/*
 * Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk and its AppLovin MAX adapter),
 * which no registry this build reaches serves. Only the members the app calls. No Prebid server is
 * reached: every demand fetch completes with "no bids", so the mediation ad loads on its own.
 */
package org.prebid.mobile.api.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.prebid.mobile.AdSize;
import org.prebid.mobile.api.data.FetchDemandResult;
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener;
import org.prebid.mobile.rendering.bidding.display.PrebidMediationDelegate;

public class MediationBannerAdUnit {
    private boolean destroyed;

    public MediationBannerAdUnit(Context context, String configId, AdSize size,
            PrebidMediationDelegate mediationDelegate) {
        if (configId == null || size == null || mediationDelegate == null) {
            throw new IllegalArgumentException("Config id, size and mediation delegate must be set");
        }
    }

    /** No Prebid server is reached: the listener hears "no bids" on the main thread. */
    public void fetchDemand(OnFetchCompleteListener listener) {
        if (listener == null || destroyed) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(FetchDemandResult.NO_BIDS));
    }

    public void destroy() {
        destroyed = true;
    }
}
