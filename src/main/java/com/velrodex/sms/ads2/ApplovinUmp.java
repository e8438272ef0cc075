/*
 * Singleton helpers around the AppLovin SDK's consent (CMP) service and its creative debugger.
 * showCmpForExistingUser starts the consent flow, and its result comes back through
 * CmpCompletionListener to handleCmpResult, which only logs it. isGdprRegion reads the consent
 * geography from the SDK configuration.
 */
package com.velrodex.sms.ads2;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;

public final class ApplovinUmp {
    public static final ApplovinUmp INSTANCE = new ApplovinUmp();

    private static final String LOG_TAG = "ApplovinUMP";

    private ApplovinUmp() {
    }

    private static final void logCmpResult(AppLovinCmpError error) {
        String message;
        // A null error means the CMP alert was shown, and otherwise the error code and message are
        // logged.
        if (error == null) {
            message = "The CMP alert was shown successfully";
        } else {
            message = "The CMP Fail code: " + error.getCode() + " ,msg: " + error.getMessage();
        }
        AppLog.logMessage(LOG_TAG, "showUMP " + message);
    }

    public final void showCmpForExistingUser(Activity activity) {
        AppLovinSdk.getInstance(activity).getCmpService().showCmpForExistingUser(activity, new CmpCompletionListener());
    }

    public final void showCreativeDebugger(Context context) {
        AppLovinSdk.getInstance(context).showCreativeDebugger();
    }

    public final boolean isGdprRegion() {
        // Uses the application context, so no Activity is needed, and only the GDPR geography
        // yields true.
        AppLovinSdkConfiguration configuration = AppLovinSdk.getInstance(MmsApp.getAppContext()).getConfiguration();
        AppLovinSdkConfiguration.ConsentFlowUserGeography geo =
                configuration.getConsentFlowUserGeography();
        AppLog.logMessage(LOG_TAG, "checkEEA result: " + geo);
        return AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR == geo;
    }

    public static void handleCmpResult(AppLovinCmpError error) {
        logCmpResult(error);
    }
}
