/*
 * Stand-in for MoPub's custom-event banner base class (com.mopub.mobileads, MoPub SDK), which is
 * retired and served by no registry this build reaches. Only the members the app's custom event
 * (com.cyratra.android.mediation.MoPubCustomEventBanner) uses: there is no MoPub mediation here,
 * so nothing loads a banner through it.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventBanner {

    /** What a custom event tells the mediation about its banner. */
    public interface CustomEventBannerListener {
        void onBannerLoaded(View bannerView);

        void onBannerFailed(MoPubErrorCode errorCode);

        void onBannerClicked();

        void onBannerExpanded();

        void onBannerCollapsed();

        void onLeaveApplication();
    }

    protected abstract void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void onInvalidate();
}
