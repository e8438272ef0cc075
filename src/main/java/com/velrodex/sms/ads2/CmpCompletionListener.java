package com.velrodex.sms.ads2;

import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;

/**
 * Receives the result of the consent flow started by ApplovinUmp.showCmpForExistingUser.
 */
public final class CmpCompletionListener implements AppLovinCmpService.OnCompletedListener {
    @Override
    public final void onCompleted(AppLovinCmpError error) {
        // The result is only logged.
        ApplovinUmp.handleCmpResult(error);
    }
}
