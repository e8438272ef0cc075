/*
 * Loads and shows one ad in the drawer, either a 320x50 banner or a 300x250 infeed ad, chosen by
 * the adViewName given at construction. An HcAdViewController built with this view as its
 * AdViewConfig gets onRefreshForced after each received ad, and onRefreshNeeded after failures and
 * after skips at the initialization, visibility and limit checks. loadAdViewAd runs its gates in
 * order and then requestAd asks the SDK for an ad, whose listener routes the result to
 * showBannerAd or showInfeedAd. The remaining overrides return fixed flags or drawer-specific
 * config values.
 */
package com.velrodex.sms.displayio;

import android.content.Context;
import android.widget.RelativeLayout;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.containers.BannerContainer;
import com.calsavex.ads.containers.InfeedContainer;
import com.calsavex.ads.containers.InlineContainer;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.listeners.AdEventListener;
import com.calsavex.ads.listeners.AdRequestListener;
import com.calsavex.ads.placements.BannerPlacement;
import com.calsavex.ads.placements.InfeedPlacement;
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

import java.util.Objects;

/**
 * 侧边栏的ad 侧边栏有两种广告,banner和infeed
 */
public class DrawerDisplayIoAdView extends RelativeLayout implements AdViewConfig {

    private static final String TAG = "HcDrawerDisplayIoAdView";
    /**
     * Holds infeed ads; created for every instance but attached as a child only when adViewName
     * equals DRAWER_300X250_ID.
     */
    private RelativeLayout infeedContainer;

    /**
     * Values for adViewName; they pick the display path and also prefix every log line.
     */
    public static final String DRAWER_300X250_ID = "drawer_300x250_displayio";
    public static final String DRAWER_320X50_ID = "drawer_320x50_displayio";
    private HcAdViewController adLoader;
    /**
     * Set in the constructor and never changed; it must be non-null for requestAd, which calls
     * equals on it.
     */
    private String adViewName;
    private String placementId;

    private AdLoadListener afterAdLoadListener;
    /**
     * A null checker means the visibility gate is skipped entirely.
     */
    private AdEnableChecker visibilityChecker;  //外部可见性控制

    /**
     * The two-argument form defaults to the banner variant.
     */
    public DrawerDisplayIoAdView(Context context, String httpPlacementId) {
        this(context, httpPlacementId, DRAWER_320X50_ID);
    }

    public DrawerDisplayIoAdView(Context context, String httpPlacementId, String adViewName) {
        super(context);
        this.placementId = httpPlacementId;
        this.adViewName = adViewName;
        initView();
    }

    private void initView() {
        infeedContainer = new RelativeLayout(getContext());
        // Objects.equals tolerates a null adViewName here, leaving the infeed container detached.
        if (Objects.equals(adViewName, DRAWER_300X250_ID)) {
            addView(infeedContainer);
        }
        // The controller receives this view as its AdViewConfig; load results below are reported
        // to it through onRefreshForced and onRefreshNeeded.
        adLoader = new HcAdViewController(getContext(), this);
    }

    private void requestAd() {

        Placement placement;
        try {
            // If the placement lookup throws, the attempt ends with only a stack trace: neither
            // the controller nor the load listener is told, unlike the SDK failure callbacks
            // below.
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
                log("onLoaded ： " + ad.getAdvertiserName() + ",isImpressed:" + ad.isImpressed() + "Ad crid： " + ad.getCreativeId() + " click url: " + ad.getAdvertiserClickUrl());
                // Success is reported to the controller and then to the listener before the ad is
                // bound to any layout.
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
                        log("onShown isImpressed: " + ad.isImpressed());
                    }

                    @Override
                    public void onSoundToggle(boolean sound) {
                        AdEventListener.super.onSoundToggle(sound);
                    }
                });
                // adViewName selects the display path; a name equal to neither constant still
                // counts as loaded for the controller and listener but is never shown.
                if (adViewName.equals(DRAWER_320X50_ID)) {
                    showBannerAd(placementId, request.getId());
                } else if (adViewName.equals(DRAWER_300X250_ID)) {
                    showInfeedAd(placementId, request.getId());
                }


            }

            @Override
            public void onFailedToLoad(DIOError error) {
                log("onFailedToLoad errorCode : " + error.getErrorCode() + " msg: " + error.getMessage());
                // Both failure callbacks ask the controller for another refresh and pass the SDK
                // message to onAdLoadFailed.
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
            // Multiple-process mode is set on the SDK before each display call, here and in
            // showInfeedAd.
            Controller.getInstance().setMultipleProcessApp(true);
            BannerPlacement placement = (BannerPlacement) Controller.getInstance().getPlacement(placementId);
            if (placement != null) {
                log("showBannerView placementId: " + placementId + " requestId: " + requestId);

                BannerContainer container = placement.getContainer(requestId);
                RelativeLayout layout = InlineContainer.getAdView(getContext());
                container.bindTo(layout);
                // Replaces all children with the new banner layout, so an earlier banner is
                // detached in the same step.
                removeAllViews();
                addView(layout);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showInfeedAd(String p_id, String requestId) {
        try {
            Controller.getInstance().setMultipleProcessApp(true);
            InfeedPlacement placement = (InfeedPlacement) Controller.getInstance().getPlacement(p_id);
            // The cast throws if the placement is not an InfeedPlacement; that, like any exception
            // in this block, is only logged.
            placement.setFullWidth(true);
            InfeedContainer container = placement.getContainer(requestId);
            // Only the inner infeedContainer is cleared, not this view, so it stays attached as a
            // child across refreshes.
            infeedContainer.removeAllViews();
            container.bindTo(infeedContainer);
        } catch (Exception e) {
            log(e.getLocalizedMessage());
        }
    }

    @Override
    public boolean enableAutoRefresh() {
        return true;
    }

    /**
     * Stops refreshing by calling destroyView on the controller; the bound ad and this view's
     * children are left in place.
     */
    public void cancelRefresh() {
        if (adLoader != null) {
            adLoader.destroyView();
        }
    }

    @Override
    public int loadAdInMobileNet() {
        // Returns the same drawer data switch that loadAdViewAd compares with 1 on the non-default
        // network mode.
        return AdConfigManage.getConfig().getDrawer_mopub_data_switch();
    }

    @Override
    public void loadAdViewAd() {
        // Gates that defer the load call onRefreshNeeded, except the ad-enabled check and the data
        // switch, which return with nothing reported.
        if (!Controller.getInstance().isInitialized()) {
            AppLog.logMessage(TAG, "DisplayIO no initialized");
            adLoader.onRefreshNeeded();
            return;
        }

        // When isAlwaysFalseB returns true, every later gate, including visibility, limit and
        // network mode, is bypassed.
        if (AppPrefs.isAlwaysFalseB()) {
            log("--debug-- loadAdViewAd start by wifi net . ");
            requestAd();
            return;
        }

        if (visibilityChecker != null && !visibilityChecker.isAdEnabled()) {
            log("DisplayIO adLayout unVisible, no load");
            adLoader.onRefreshNeeded();
            return;
        }

        log("DisplayIO adLayout is Visible, load");
        boolean loadEnble = AdConfigManage.isAdEnabled();
        log("loadEnble: " + loadEnble);
        // Returns without onRefreshNeeded, so the controller is not told about this skip.
        if (!loadEnble) {
            return;
        }

        // The success count comes from the preference keyed by stat index 383 and is cast to int
        // before being compared with the drawer ad limit.
        long successCount = AppUtils.getLongPref(getContext(), StatsReporter.buildIndexKey(383));
        log("drawer  loadAdViewAd successCount: " + successCount);
        if (AdConfigManage.isAdLoadLimitReached((int) successCount, AdConfigManage.getConfig().getDrawer_ad_limit())) {
            log("drawer  loadAdViewAd successCount limit ,no refresh ad ");
            adLoader.onRefreshNeeded();
            return;
        }

        // On the non-default mode a load needs the drawer switch to equal 1, e.g. switch 0 ends
        // the call with no request and no onRefreshNeeded; in default mode the request goes out.
        // No background-mode check exists on this path.
        boolean isMoblie = AppUtils.isNotDefaultMode();
        int loadSwitch = AdConfigManage.getConfig().getDrawer_mopub_data_switch();
        log("refresh apploving ,isMobile :" + isMoblie + "loadSwitch : " + loadSwitch);
        if (isMoblie) {
            if (loadSwitch == 1) {
                log("loadAdViewAd start by mobile net");
                requestAd();
            }
        } else {
            log("loadAdViewAd start by wifi net . ");
            requestAd();
        }
    }

    @Override
    public float mobileNetAdrate() {
        return AdConfigManage.getConfig().getDrawer_adrate_data();
    }

    @Override
    public boolean radomRefreshTimeEnable() {
        return true;
    }

    /**
     * refreshTime and refreshTimeForSuccess return the same drawer config value, and the two
     * background getters likewise share one value.
     */
    @Override
    public int refreshTime() {
        return AdConfigManage.getConfig().getDrawer_mopub_refresh();
    }

    @Override
    public int refreshTimeBackground() {
        return AdConfigManage.getConfig().getDrawer_mopub_back();
    }

    @Override
    public int refreshTimeBackgroundForSuccess() {
        return AdConfigManage.getConfig().getDrawer_mopub_back();
    }

    @Override
    public int refreshTimeForSuccess() {
        return AdConfigManage.getConfig().getDrawer_mopub_refresh();
    }

    public void setAfterAdLoad(AdLoadListener listener) {
        this.afterAdLoadListener = listener;
    }

    public void setLoaderCheckInterface(AdEnableChecker loaderCheckInterface) {
        this.visibilityChecker = loaderCheckInterface;
    }

    /**
     * Always false here, alongside success getters that already equal the normal ones.
     */
    @Override
    public boolean userSuccessRefreshTime() {
        return false;
    }

    /**
     * Reports adViewName, the same string that chose banner or infeed display.
     */
    @Override
    public String witchAdview() {
        return adViewName;
    }
}
