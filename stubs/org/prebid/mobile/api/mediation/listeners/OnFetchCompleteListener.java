/*
 * Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk and its AppLovin MAX adapter),
 * which no registry this build reaches serves. Only the members the app calls. No Prebid server is
 * reached: every demand fetch completes with "no bids", so the mediation ad loads on its own.
 */
package org.prebid.mobile.api.mediation.listeners;

import org.prebid.mobile.api.data.FetchDemandResult;

public interface OnFetchCompleteListener {
    void onComplete(FetchDemandResult result);
}
