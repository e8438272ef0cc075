/*
 * Stand-in for the ad-widget SDK's configurator that com.cyratra.android.mediation.MoPubCustomEventBanner
 * calls (the SDK is absent from the source and not served): the request extras become the view's
 * properties.
 */
package com.velrodex.sms;

import java.util.Map;

public final class AdWidgetConfigurator {

    private AdWidgetConfigurator() {
    }

    public static void applyExtras(AdWidgetView adView, Map<String, String> extras) {
        adView.getExtraProperties().putAll(extras);
    }
}
