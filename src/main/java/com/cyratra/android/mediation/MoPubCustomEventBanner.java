/*
 * Adapts an ad widget to MoPub's custom banner contract. loadBanner merges the local and server
 * extras into one string map, strips MoPub-internal keys, configures the widget with that map and
 * starts its fetch, then wraps it in a LinearLayout. The widget reports back through this class's
 * listener methods, and each one forwards to the stored MoPub listener. The successful load hands
 * over the container. The callbacks read fields that only loadBanner sets, so loadBanner must run
 * first.
 */
package com.cyratra.android.mediation;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrodex.sms.AdWidgetView;
import com.velrodex.sms.AdWidgetListener;
import com.velrodex.sms.AdLogger;
import com.velrodex.sms.AdWidgetConfigurator;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.HashMap;
import java.util.Map;

public class MoPubCustomEventBanner extends CustomEventBanner implements AdWidgetListener {

    private static final String TAG = MoPubCustomEventBanner.class.getSimpleName();

    /**
     * Passed to every ad view through setNetworkName.
     */
    private static final String networkName = "mopub";

    // MoPub-internal extras that must not be forwarded to the ad request
    private static final String[] adExtrasKeys = new String[] {
            "Clickthrough-Url",
            "mopub-intent-ad-report",
            "com_mopub_ad_width",
            "com_mopub_ad_height",
            "broadcastIdentifier"
    };

    /**
     * Set on each loadBanner call; every widget callback below forwards to it.
     */
    private CustomEventBannerListener listener;

    /**
     * Holds the ad view and is the view given to MoPub in onAdLoaded.
     */
    private LinearLayout bannerContainer;

    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        AdLogger.d(TAG, "loadBanner :: creating ad view");

        listener = customEventBannerListener;

        // Server extras are put after local ones, so a shared key takes the server value: local
        // "k"=5 (an Integer) first becomes "5", then server "k"="7" overwrites it with "7".
        HashMap<String, String> requestJsonParams = new HashMap<>();
        for (String key: localExtras.keySet()) {
            Object value = localExtras.get(key);
            // Null values are dropped; non-string local values are stored through toString.
            if (value != null) {
                requestJsonParams.put(key, value.toString());
            }
        }

        for (String key: serverExtras.keySet()) {
            String value = serverExtras.get(key);
            if (value != null) {
                requestJsonParams.put(key, value);
            }
        }

        // Runs after both merges, so the internal keys are removed whichever map supplied them.
        for (String key: adExtrasKeys) {
            requestJsonParams.remove(key);
        }

        AdWidgetView adView = new AdWidgetView(context);
        adView.setAdListener(this);
        adView.setNetworkName(networkName);

        // Both the configurator and the view receive the same filtered map, and fetchContent is
        // called only after both have it.
        AdWidgetConfigurator.applyExtras(adView, requestJsonParams);

        adView.setExtraProperties(requestJsonParams);
        adView.fetchContent();

        AdLogger.d(TAG, "loadBanner :: ad view created, waiting to load");

        bannerContainer = new LinearLayout(context);
        // Wrap-content sizing lets the container take the ad view's own size.
        bannerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerContainer.addView(adView);
    }

    @Override
    protected void onInvalidate() {
        // Do nothing.
    }

    @Override
    public void onAdLoaded() {
        AdLogger.d(TAG, "ad successfully loaded");
        listener.onBannerLoaded(bannerContainer);
    }

    @Override
    public void onAdFailedToLoad(String reason) {
        AdLogger.error(TAG, "Failed to load Taboola ad. reason: " + reason);
        // The reason string only reaches the log; MoPub always gets UNSPECIFIED.
        listener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
    }

    @Override
    public void onAdClicked() {
        listener.onBannerClicked();
    }

    @Override
    public void onAdOpened() {
        // The widget's open/close events map to MoPub's expand/collapse events.
        listener.onBannerExpanded();
    }

    @Override
    public void onAdClosed() {
        listener.onBannerCollapsed();
    }

    @Override
    public void onAdLeftApplication() {
        listener.onLeaveApplication();
    }
}
