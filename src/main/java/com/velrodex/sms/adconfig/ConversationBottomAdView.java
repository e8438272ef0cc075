/*
 * Shows one banner inside a container that the caller supplies, and reports the banner's
 * visibility and height. initAdView creates a Google AdView with the banner size and adds it to
 * this LinearLayout. The Amazon callback, on success, turns the Amazon response into an AdMob
 * request for that AdView. Load results pass through admobListener into setAdViewLayoutState,
 * which toggles the container and tells the BannerStateListener, and then on to the
 * AdLoadListener. Until setAdViewLayout supplies a container, every show or hide is ignored.
 */
package com.velrodex.sms.adconfig;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.velrodex.sms.ads2.BannerStateListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class ConversationBottomAdView extends LinearLayout {

    /**
     * Log tag; logAd also puts "inbox_bottom" in front of every message.
     */
    private static final String TAG = "ConversationBottomAmazon";
    /**
     * Told of load success or failure after the container state has been updated; may stay null.
     */
    private AdLoadListener adLoadCallback;
    private RelativeLayout adContainer;
    /**
     * Told of each visibility change together with the banner height in pixels; it is consulted
     * only when adContainer is set.
     */
    private BannerStateListener stateListener;
    private AdView adView;

    public ConversationBottomAdView(Context context) {
        super(context);
        initAdView(context);
    }

    /**
     * Static entry point, so a click handler outside this class can reach the private close logic;
     * view must not be null.
     */
    public static void onCloseClick(ConversationBottomAdView view, View adContainer) {
        view.onCloseClicked(adContainer);
    }

    /**
     * On success, the Amazon rendering bundle is attached as custom-event extras for
     * APSAdMobCustomBannerEvent, so the AdView's AdMob load carries the Amazon response and its
     * result reaches admobListener. On failure, the container is hidden and no AdLoadListener is
     * told.
     */
    private DTBAdCallback amazonCallback = new DTBAdCallback() {
        @Override
        public void onFailure(@NonNull AdError adError) {

            logAd("inboxazAmob DTBAdCallback onFailure code : " + adError.getCode() + " Message :" + adError.getMessage());
            setAdViewLayoutState(false);
        }

        @Override
        public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
            logAd("inboxazAmob DTBAdCallback onSuccess");
            Bundle bundle = dtbAdResponse.getRenderingBundle();
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest request = adRequestBuilder.addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, bundle).build();
            adView.loadAd(request);
        }
    };

    /**
     * Only load results act here. A failure hides the container before the AdLoadListener hears
     * about it, and a load shows the container first, so the listener sees the container already
     * in its final state.
     */
    private AdListener admobListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            setAdViewLayoutState(false);
            if (adLoadCallback != null) {
                // The error code and message are joined into one string for the listener.
                adLoadCallback.onAdLoadFailed("code: " + adError.getCode() + " msg: " + adError.getMessage());
            }
            logAd("inboxazAmob onAdFailedToLoad : " + adError.getCode() + " msg: " + adError.getMessage());

        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            logAd("inboxazAmob onAdLoaded");
            setAdViewLayoutState(true);
            if (adLoadCallback != null) {
                adLoadCallback.onAdLoaded();
            }

        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    };


    private void requestAmazonAd() {
        logAd("newfragazadmob loadadmobAd start load");
        AdConfigManage.getConfig().getAd_amazon_apsSlot320x50();

    }

    private void initAdView(Context context) {

        // The listener is set right after creation, before any load can be started.
        adView = new AdView(context);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(admobListener);
        // Mutes audio for all Mobile Ads in the app, not only this banner.
        MobileAds.setAppMuted(true);
        // Full width, with the height taken from a dimension resource rather than from the
        // banner's own size.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(ResourceIds.DimenRes.ad_applovin_binner_height));
        layoutParams.gravity = Gravity.CENTER;
        addView(adView, layoutParams);
    }


    /**
     * Records the close, both as a stats event and as a close time in AdConfigManage, then hides
     * the container. The AdView is not destroyed, so a later onAdLoaded shows the container again.
     */
    private void onCloseClicked(View adView) {

        logAd("click weight tempRate:" + AdConfigManage.getRandomWeight() + "  service: " + AdConfigManage.getConfig().getClose_fail_rate());
        StatsReporter.recordEvent(344);
        AdConfigManage.recordCloseTime();
        setAdViewLayoutState(false);

    }


    private void logAd(String msg) {
        AppLog.logMessage(TAG, "inbox_bottom " + msg);

    }

    private void setAdViewLayoutState(boolean visible) {
        // Without a container this returns before anything else, so stateListener hears nothing
        // either.
        if (adContainer == null) return;
        adContainer.setVisibility(visible ? VISIBLE : GONE);
        if (stateListener != null) {
            // The reported height is 50 dp converted to pixels when visible and 0 when hidden,
            // matching the standard banner height rather than the container's measured size.
            int height = 0;
            if (visible) {
                height = CommonUtils.dpToPx(50.0F);
            }
            logAd("setAdViewLayoutState Height :" + height);
            stateListener.onLayoutStateChanged(visible, height);
        }
    }


    /**
     * Releases the AdView; nothing else in this class destroys it, so the owner must call this at
     * teardown.
     */
    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * If the config disables ads and the debug flag is off, this hides the container and returns
     * false at once. Otherwise, when isNotDefaultMode is true and ads are enabled, the Amazon data
     * switch must equal 1. In back mode, enableBackgroundLoad replaces the answer outright. The
     * debug flag forces true at the end. Example: ads enabled, isNotDefaultMode true, switch 0,
     * not in back mode, debug off gives false.
     */
    public boolean getAdEnable() {
        boolean isshowAd = AdConfigManage.isAdEnabled();
        boolean isDebug = AppPrefs.isAlwaysFalseB();
        int amazonInMobile = AdConfigManage.getConfig().getAmazon_data_switch();
        boolean isMobile = AppUtils.isNotDefaultMode();
        if (!isshowAd && !isDebug) {

            logAd("getAdEnable NO loadEnble isshowAd");
            setAdViewLayoutState(false);
            return false;
        }
        logAd("getAdEnable before isshowAd: " + isshowAd + " amazonInMobile: " + amazonInMobile + " ismobile: " + isMobile + " isDebug: " + isDebug);

        // Skipped when only the debug flag got past the first check, because isshowAd is then
        // false.
        if (isMobile && isshowAd) {
            isshowAd = amazonInMobile == 1;
        }
        // While in back mode this overrides any earlier result, including a false one.
        if (AdConfigManage.isBackMode) {
            isshowAd = AdConfigManage.enableBackgroundLoad("cov_list_buttom");
            logAd("enableBackgroundLoad AdEnable: " + isshowAd);
        }

        logAd("AdEnable: " + isshowAd + " amazonInMobile: " + amazonInMobile);

        return isshowAd || isDebug;
    }

    /**
     * When the config disables ads, getAdEnable also hides the container as a side effect.
     */
    public void loadIfEnabled() {
        boolean enableShow = getAdEnable();
        logAd("loadAmazonAd enableShow: " + enableShow);
        if (enableShow) {
            logAd("loadAmazonAd start load");
            requestAmazonAd();
        }

    }


    /**
     * Null is ignored and keeps any earlier container. The container must hold an ImageView with
     * id cov_biner_close, or the listener assignment below throws; that button's handler is an
     * AdClickForwarder holding this view.
     */
    public void setAdViewLayout(RelativeLayout view) {
        if (view == null) return;
        adContainer = view;
        final ImageView close = (ImageView) adContainer.findViewById(ResourceIds.IdRes.cov_biner_close);
        close.setOnClickListener(new AdClickForwarder(this));
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setAfterAdLoad(AdLoadListener listener) {
        adLoadCallback = listener;
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setConversationBinerStateInterface(BannerStateListener listener) {
        stateListener = listener;
    }

}
