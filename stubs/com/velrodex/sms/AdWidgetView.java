/*
 * Stand-in for the ad-widget SDK's ad view that com.cyratra.android.mediation.MoPubCustomEventBanner
 * wraps (the SDK is absent from the source and not served; ad services are not rebuilt). It keeps its
 * settings but has no ad server: fetchContent() reports a failed load to its listener on the main
 * looper, and the view stays empty.
 */
package com.velrodex.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class AdWidgetView extends FrameLayout {

    private AdWidgetListener adListener;
    private String networkName;
    private final Map<String, String> extraProperties = new HashMap<>();

    public AdWidgetView(Context context) {
        super(context);
    }

    public void setAdListener(AdWidgetListener listener) {
        adListener = listener;
    }

    public void setNetworkName(String name) {
        networkName = name;
    }

    public void setExtraProperties(Map<String, String> properties) {
        extraProperties.putAll(properties);
    }

    Map<String, String> getExtraProperties() {
        return extraProperties;
    }

    public void fetchContent() {
        AdLogger.d("AdWidgetView", "fetchContent :: no ad service for network " + networkName);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad("no ad service");
            }
        });
    }
}
