/*
 * Loads and shows a banner ad for the slot named by adViewName, which also selects its
 * background-load key. It hands itself as AdViewConfig to an HcAdViewController, reporting
 * onRefreshForced after a received ad and onRefreshNeeded after failures and some skipped loads.
 * loadAdViewAd checks SDK initialization, the isAlwaysFalseB bypass, an optional visibility
 * checker, ad enablement, a success limit summed over four stat counters, a per-slot background
 * decision and network mode. requestAd then fetches the ad and binds it through showBannerAd.
 * Refresh getters return the general config values.
 */
package com.velrodex.sms.displayio;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.containers.BannerContainer;
import com.calsavex.ads.containers.InlineContainer;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.listeners.AdEventListener;
import com.calsavex.ads.listeners.AdRequestListener;
import com.calsavex.ads.placements.BannerPlacement;
import com.calsavex.ads.placements.Placement;
import com.calsavex.ads.request.AdRequest;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.AdEnableChecker;
import com.velrodex.sms.adconfig.AdLoadListener;
import com.velrodex.sms.adconfig.AdViewConfig;
import com.velrodex.sms.adconfig.HcAdViewController;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class HcDisplayIoAdView extends FrameLayout implements AdViewConfig {

    private static final String TAG = "HcDisplayIoAdView";
    /**
     * Known slot names; only these select a background-load key, and COV_LIST_BOTTOM_ID is matched
     * ignoring case.
     */
    public static final String TOP_FRAG_ID = "displayio_newfrag_top";
    public static final String BOTTOM_FRAG_ID = "displayio_newfrag_buttom";
    public static final String COV_LIST_BOTTOM_ID = "displayio_cov_list_bottom";
    private HcAdViewController adLoader;
    private String adViewName;
    private String placementId;
    private AdLoadListener afterAdLoadListener;
    /**
     * A null checker skips the visibility gate.
     */
    private AdEnableChecker visibilityChecker;  //外部可见性控制

    public HcDisplayIoAdView(Context context, String placementId, String adViewName) {
        super(context);
        this.placementId = placementId;
        this.adViewName = adViewName;
        initView();
    }

    private void initView() {
        // The view sets its own FrameLayout params: full width, wrap-content height, centered. A
        // parent that adds it with other params replaces these.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        // This view is passed as the controller's AdViewConfig, so the overrides below supply that
        // controller's flags and config values.
        adLoader = new HcAdViewController(getContext(), this);
    }


    private void requestAd() {

        Placement placement;
        try {
            // A failed lookup ends the attempt with only a stack trace; neither the controller nor
            // the load listener hears of it.
            placement = Controller.getInstance().getPlacement(placementId);
        } catch (DioSdkException e) {
            e.printStackTrace();
            return;
        }

        final AdRequest request = placement.newAdRequest();
        request.setAdRequestListener(new AdRequestListener() {
            @Override
            public void onAdReceived(Ad ad) {
                log("onAdReceived ");
                log("onLoaded ： " + ad.getAdvertiserName() + ",ad isImpressed=" + ad.isImpressed() + "Ad crid： " + ad.getCreativeId() + " click url: " + ad.getAdvertiserClickUrl());
                // The controller and listener hear of success before showBannerAd binds the banner
                // at the end of this callback.
                adLoader.onRefreshForced();
                if (afterAdLoadListener != null) {
                    afterAdLoadListener.onAdLoaded();
                }

                ad.setEventListener(new AdEventListener() {
                    @Override
                    public void onAdCompleted(Ad ad) {
                        log("onAdCompleted");
                    }

                    @Override
                    public void onAdStarted(Ad ad) {
                        AdEventListener.super.onAdStarted(ad);
                        log("onAdStarted");
                    }

                    @Override
                    public void onClicked(Ad ad) {
                        log("onClicked");
                    }

                    @Override
                    public void onClosed(Ad ad) {
                        log("onClosed");
                    }

                    @Override
                    public void onFailedToShow(Ad ad, DIOError error) {
                        log("onFailedToShow code: " + error.getErrorCode() + ", msg:" + error.getMessage());
                    }

                    @Override
                    public void onShown(Ad ad) {
                        log("onShown isImpressed : " + ad.isImpressed());
                    }

                    @Override
                    public void onSoundToggle(boolean sound) {
                        AdEventListener.super.onSoundToggle(sound);
                    }
                });
                // The request id picks out this request's container from the placement.
                showBannerAd(placementId, request.getId());
            }

            @Override
            public void onFailedToLoad(DIOError error) {
                log("onFailedToLoad errorCode : " + error.getErrorCode() + " msg: " + error.getMessage());
                // Both failure callbacks request another refresh and forward the SDK message to
                // onAdLoadFailed.
                adLoader.onRefreshNeeded();
                if (afterAdLoadListener != null) {
                    afterAdLoadListener.onAdLoadFailed(error.getMessage());
                }
            }

            @Override
            public void onNoAds(DIOError error) {
                log("onNoAds errorCode : " + error.getErrorCode() + " msg: " + error.getMessage());
                adLoader.onRefreshNeeded();
                if (afterAdLoadListener != null) {
                    afterAdLoadListener.onAdLoadFailed(error.getMessage());
                }
            }
        });
        request.requestAd();
    }

    private void log(String msg) {
        AppLog.logMessage(TAG, adViewName + " " + msg);
    }


    /**
     * 展示广告
     */
    private void showBannerAd(String placementId, String requestId) {
        try {
            // Multiple-process mode is switched on before each display; if the placement is not a
            // BannerPlacement the cast throws and the exception is only printed.
            Controller.getInstance().setMultipleProcessApp(true);
            BannerPlacement placement = (BannerPlacement) Controller.getInstance().getPlacement(placementId);
            if (placement != null) {
                log("showBannerView placementId: " + placementId + " requestId: " + requestId);
                BannerContainer container = placement.getContainer(requestId);
                RelativeLayout layout = InlineContainer.getAdView(getContext());
                container.bindTo(layout);
                // The old banner is detached only here, once the new one is bound, so a failed
                // load leaves the previous banner showing.
                removeAllViews();
                addView(layout);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean enableAutoRefresh() {
        return true;
    }

    /**
     * Stops the controller through destroyView; the current banner stays attached.
     */
    public void cancelRefresh() {
        if (adLoader != null) {
            adLoader.destroyView();
        }
    }

    @Override
    public int loadAdInMobileNet() {
        // The general data switch, the same value loadAdViewAd requires to equal 1 on the
        // non-default network mode.
        return AdConfigManage.getConfig().getMopub_data_switch();
    }

    @Override
    public void loadAdViewAd() {
        // Gates run in order; initialization, visibility, the success limit and a background
        // refusal report onRefreshNeeded, while disabled ads or a data switch other than 1 return
        // silently.
        if (!Controller.getInstance().isInitialized()) {
            log("DisplayIO no initialized");
            adLoader.onRefreshNeeded();
            return;
        }

        // When isAlwaysFalseB returns true, every later gate is skipped and the request goes out
        // directly.
        if (AppPrefs.isAlwaysFalseB()) {
            log("--debug-- loadAdViewAd start by wifi net .");
            requestAd();
            return;
        }

        if (visibilityChecker != null && !visibilityChecker.isAdEnabled()) {
            log("DisplayIO adLayout unVisible, no load");
            adLoader.onRefreshNeeded();
            return;
        }

        boolean loadEnble = AdConfigManage.isAdEnabled();
        if (!loadEnble) {
            log(" loadAdViewAd NO loadEnble");
            return;
        }

        // combined daily success count of the ad slots sharing this limit
        long successCount = AppUtils.getLongPref(getContext(), StatsReporter.buildIndexKey(337))
                + AppUtils.getLongPref(getContext(), StatsReporter.buildIndexKey(339))
                + AppUtils.getLongPref(getContext(), StatsReporter.buildIndexKey(336))
                + AppUtils.getLongPref(getContext(), StatsReporter.buildIndexKey(338));
        log(" displayio loadAdViewAd successCount: " + successCount);
        // The summed count, e.g. 3 + 2 + 4 + 1 = 10 across the four keys, is cast to int and
        // checked against getMopub_ad_limit, so each instance is judged on the same combined
        // total.
        if (AdConfigManage.isAdLoadLimitReached((int) successCount, AdConfigManage.getConfig().getMopub_ad_limit())) {
            log(" displayio loadAdViewAd successCount limit ,no refresh ad ");
            adLoader.onRefreshNeeded();
            return;
        }

        // Outside background mode AdEnable stays true; in background mode an adViewName matching
        // none of the three constants also leaves it true and continues to the network check.
        boolean AdEnable = true;
        if (AdConfigManage.isBackMode) {
            if (TOP_FRAG_ID.equals(adViewName)) {
                AdEnable = AdConfigManage.enableBackgroundLoad("service_top");
            } else if (BOTTOM_FRAG_ID.equals(adViewName)) {
                AdEnable = AdConfigManage.enableBackgroundLoad("service_buttom");
            } else if (COV_LIST_BOTTOM_ID.equalsIgnoreCase(adViewName)) {
                AdEnable = AdConfigManage.enableBackgroundLoad("cov_list_buttom");
            }
            log(" enableBackgroundLoad AdEnable: " + AdEnable);
            if (!AdEnable) {
                adLoader.onRefreshNeeded();
                return;
            }
        }
        // On the non-default mode a load needs the switch to equal 1, e.g. switch 0 ends the call
        // with no request and no onRefreshNeeded; in default mode the request goes out.
        if (AppUtils.isNotDefaultMode()) {
            int loadSwitch = AdConfigManage.getConfig().getMopub_data_switch();
            if (loadSwitch == 1) {
                requestAd();
            }
        } else {
            requestAd();
        }
    }

    @Override
    public float mobileNetAdrate() {
        return AdConfigManage.getConfig().getAdrate_data();
    }

    @Override
    public boolean radomRefreshTimeEnable() {
        return true;
    }

    @Override
    public int refreshTime() {
        // refreshTime and refreshTimeForSuccess share one config value, and both background
        // getters share getMopub_back.
        return AdConfigManage.getConfig().getMopub_refresh();
    }

    @Override
    public int refreshTimeBackground() {
        return AdConfigManage.getConfig().getMopub_back();
    }

    @Override
    public int refreshTimeBackgroundForSuccess() {
        return AdConfigManage.getConfig().getMopub_back();
    }

    @Override
    public int refreshTimeForSuccess() {
        return AdConfigManage.getConfig().getMopub_refresh();
    }

    public void setAfterAdLoad(AdLoadListener listener) {
        this.afterAdLoadListener = listener;
    }

    /**
     * Passing null removes the visibility gate.
     */
    public void setLoaderCheckInterface(AdEnableChecker loaderCheckInterface) {
        this.visibilityChecker = loaderCheckInterface;
    }

    @Override
    public boolean userSuccessRefreshTime() {
        return false;
    }

    @Override
    public String witchAdview() {
        return adViewName;
    }
}
