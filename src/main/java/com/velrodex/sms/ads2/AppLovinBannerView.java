/*
 * A MaxAdView banner that decides for itself when to request an ad and reports each outcome. An
 * HcAdViewController built in init drives refreshes through the AdViewConfig in refreshListener.
 * Its loadAdViewAd runs a chain of gates before calling loadAd: the debug switch, the host check,
 * global enable, the success limit, the background quota, the network type and SDK init. The SDK's
 * results arrive in adListener, which logs them, updates background counters and notifies both the
 * controller and the optional AdLoadListener. The placement string selects event ids and counter
 * keys, so it should be set before the first load.
 */
package com.velrodex.sms.ads2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.AdEnableChecker;
import com.velrodex.sms.adconfig.AdLoadListener;
import com.velrodex.sms.adconfig.AdViewConfig;
import com.velrodex.sms.adconfig.HcAdViewController;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class AppLovinBannerView extends MaxAdView {
    private static final String TAG = "HcAppLovinView";
    /**
     * Known placement values. They pick the click event id and the background counter key, and
     * only the two service placements are checked against a background quota before loading.
     */
    public static final String SERVICE_TOP_PLACEMENT = "service_top_apploving";
    public static final String SERVICE_BOTTOM_PLACEMENT = "service_bottom_apploving";
    public static final String COV_LIST_BOTTOM_PLACEMENT = "cov_list_bottom_apploving";
    private AdLoadListener adLoadCallback;
    /**
     * Refresh controller created in init with refreshListener. Every load outcome and every
     * skipped load is reported back to it, and destroy releases it.
     */
    private HcAdViewController adLoader;
    private AdEnableChecker loaderCheck;
    /**
     * Null when the view is built from XML until setWitchFrom is called. A null placement matches
     * none of the constants, so no click event or background counter is touched and logs show
     * "null".
     */
    private String placement;
    /**
     * Set to true by either load callback.
     */
    private boolean hasLoadResult = false;
    /**
     * Receives the SDK's banner callbacks. init registers it before any load can start.
     */
    private MaxAdViewAdListener adListener = new MaxAdViewAdListener() {
        @Override
        public void onAdClicked(MaxAd ad) {
            AppLog.logMessage(TAG, placement + " onAdClicked");
            // The click event id depends on placement, and any other placement is only logged.
            if (SERVICE_TOP_PLACEMENT.equals(placement)) {
                StatsReporter.recordEvent(401);
            } else if (SERVICE_BOTTOM_PLACEMENT.equals(placement)) {
                StatsReporter.recordEvent(402);
            } else if (COV_LIST_BOTTOM_PLACEMENT.equals(placement)) {
                StatsReporter.recordEvent(348);
            }
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            AppLog.logMessage(TAG, placement + " onAdCollapsed");
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            AppLog.logMessage(TAG, placement + " onAdDisplayFailed");
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            AppLog.logMessage(TAG, placement + " onAdDisplayed");
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
            AppLog.logMessage(TAG, placement + " onAdExpanded");
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            AppLog.logMessage(TAG, placement + " onAdHidden");
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxErrorCode) {
            hasLoadResult = true;
            AppLog.logMessage(TAG, placement + " onAdLoadFailed : " + s + " code: " + maxErrorCode.getCode() + " msg: " + maxErrorCode.getMessage());
            // Waterfall details are only logged. Any exception while reading them is printed and
            // does not stop the failure handling below.
            try {
                MaxAdWaterfallInfo waterfall = maxErrorCode.getWaterfall();
                if (waterfall != null) {
                    String waterFallName = waterfall.getName();
                    String waterTestName = waterfall.getTestName();
                    String waterNetworkName = "";
                    MaxAd loadedAd = waterfall.getLoadedAd();
                    if (loadedAd != null) {
                        waterNetworkName = loadedAd.getNetworkName();
                    }
                    AppLog.logMessage(TAG, "onAdLoadFailed waterFallName: " + waterFallName + " waterTestName: " + waterTestName + " waterNetworkName: " + waterNetworkName);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // 204: no fill
            if (maxErrorCode.getCode() == 204) {
                // Only no-fill failures count toward the day background load total, and other
                // error codes skip it.
                resetBackgroundState();
            }
            String maxErrorCodeStr = maxErrorCode.getMessage();
            if (AdConfigManage.isBackMode) {
                AppLog.logMessage("af", placement + " aplov back load Failed :" + maxErrorCodeStr + "refresh time :" + AdConfigManage.getConfig().getMopub_back());
            } else {
                AppLog.logMessage("af", placement + " aplov load Failed :" + maxErrorCodeStr + "refresh time :" + AdConfigManage.getConfig().getMopub_refresh());
            }
            // The controller is notified on every failure before the host callback runs, so it has
            // already heard of the failure even if the callback throws.
            adLoader.onRefreshNeeded();
            if (adLoadCallback != null) {
                adLoadCallback.onAdLoadFailed(maxErrorCodeStr);
            }
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            hasLoadResult = true;
            AdConfigManage.logBidObject(ad);
            AppLog.logMessage(TAG, placement + " onAdLoaded : " + ad.getNetworkName() + "  AdUnitId:" + ad.getAdUnitId() + "  CreativeId: " + ad.getCreativeId());
            AdConfigManage.countPlacementRequest(ad.getNetworkName());
            // Every successful load counts toward the background total, whatever the error path
            // would have done.
            resetBackgroundState();
            if (AdConfigManage.isBackMode) {
                AppLog.logMessage(TAG, placement + "aplov back load success :" + AdConfigManage.getConfig().getMopub_back());
            } else {
                AppLog.logMessage(TAG, placement + "aplov load success :" + AdConfigManage.getConfig().getMopub_refresh());
            }
            // Success calls onRefreshForced, while every failure or skipped load calls
            // onRefreshNeeded instead.
            adLoader.onRefreshForced();
            if (adLoadCallback != null) {
                adLoadCallback.onAdLoaded();
            }
            // Stops the SDK's own automatic refresh after each success, so the next ad comes only
            // when adLoader calls loadAdViewAd again.
            stopAutoRefresh();
        }
    };
    /**
     * Settings and load hook read by HcAdViewController. Each refresh interval comes straight from
     * the current config, and the same value is used after a success and otherwise, for both
     * foreground and background.
     */
    private AdViewConfig refreshListener = new AdViewConfig() {


        @Override
        public boolean radomRefreshTimeEnable() {
            return true;
        }

        @Override
        public boolean userSuccessRefreshTime() {
            return false;
        }

        // Gate chain run on each refresh. Every check that blocks a load returns early, and most
        // call adLoader.onRefreshNeeded first. The global-enable check and the mobile-network
        // check with the switch off return without notifying the controller.
        @Override
        public void loadAdViewAd() {
            //测试开关打开时
            if (AppPrefs.isAlwaysFalseB()) {
                //如果平台初始化完成，直接触发加载
                if (AppLovinSdk.getInstance(getContext()).isInitialized()) {
                    AppLog.logDefault(TAG, placement + "--debug-- loadAdViewAd start applovin by mobile net");
                    // The debug branch skips every gate below and needs only an initialized SDK.
                    refreshAd();
                } else {
                    AppLog.logDefault(TAG, placement + "--debug-- loadAdViewAd start applovin by mobile net not init");
                    //平台没有初始化完成，直接做状态推进
                    adLoader.onRefreshNeeded();
                }
                return;
            }
            // A null loaderCheck means there is no host check, so only an explicit false from
            // isAdEnabled blocks the load.
            if (null != loaderCheck && !loaderCheck.isAdEnabled()) {
                AppLog.logDefault(TAG, placement + " AppLoving adLayout unVisible, no load");
                adLoader.onRefreshNeeded();
                return;
            }
            boolean adEnable = AdConfigManage.isAdEnabled();
            if (!adEnable) {
                AppLog.logMessage(TAG, placement + " loadAdViewAd NO loadEnble");
                return;
            }
            // Sums four stored success counters into one total, e.g. 3 + 2 + 0 + 1 = 6, which is
            // cast to int and passed with the configured mopub_ad_limit to isAdLoadLimitReached.
            long adIndex337_success = AppUtils.getLongPref(getContext(), StatsReporter.buildIndexKey(337));
            long adIndex339_success = AppUtils.getLongPref(getContext(), StatsReporter.buildIndexKey(339));
            long adIndex336_success = AppUtils.getLongPref(getContext(), StatsReporter.buildIndexKey(336));
            long adIndex338_success = AppUtils.getLongPref(getContext(), StatsReporter.buildIndexKey(338));
            long successCount = adIndex337_success + adIndex339_success + adIndex336_success + adIndex338_success;
            AppLog.logDefault(TAG, placement + " applovin loadAdViewAd successCount: " + successCount);
            if (AdConfigManage.isAdLoadLimitReached((int) successCount, AdConfigManage.getConfig().getMopub_ad_limit())) {
                AppLog.logDefault(TAG, placement + " applovin loadAdViewAd successCount limit ,no refresh ad ");
                adLoader.onRefreshNeeded();
                return;
            }
            // In background mode only the two service placements consult a quota. Any other
            // placement keeps enable true and passes, using the same keys that
            // resetBackgroundState counts under.
            if (AdConfigManage.isBackMode) {
                boolean enable = true;
                if (SERVICE_TOP_PLACEMENT.equals(placement)) {
                    enable = AdConfigManage.enableBackgroundLoad("service_top");
                } else if (SERVICE_BOTTOM_PLACEMENT.equals(placement)) {
                    enable = AdConfigManage.enableBackgroundLoad("service_buttom");
                }
                AppLog.logDefault(TAG, placement + " enableBackgroundLoad AdEnable: " + enable);
                if (!enable) {
                    adLoader.onRefreshNeeded();
                    return;
                }
            }
            // A true isNotDefaultMode takes the mobile-network path, as the log text shows. There,
            // a data switch of 1 allows the load, and any other value leaves the method with no
            // load and no controller call.
            boolean ismobile = AppUtils.isNotDefaultMode();
            int mupubInMobile = AdConfigManage.getConfig().getMopub_data_switch();
            if (ismobile) {
                //1移动网络允许，0移动网络不允许
                if (mupubInMobile == 1) {
                    // Loading starts only once AppLovinSdk reports itself initialized. Otherwise
                    // onRefreshNeeded is called in place of loadAd.
                    if (AppLovinSdk.getInstance(getContext()).isInitialized()) {
                        AppLog.logDefault(TAG, placement + " loadAdViewAd start applovin by mobile net");
                        refreshAd();
                    } else {
                        AppLog.logDefault(TAG, placement + " loadAdViewAd start applovin by mobile net not init");
                        adLoader.onRefreshNeeded();
                    }
                }
            } else {
                if (AppLovinSdk.getInstance(getContext()).isInitialized()) {
                    AppLog.logDefault("NewadRefresh", placement + " loadAdViewAd start applovin by wifi net");
                    refreshAd();
                } else {
                    AppLog.logDefault("NewadRefresh", placement + " loadAdViewAd start applovin by wifi net not init");
                    adLoader.onRefreshNeeded();
                }
            }
        }

        @Override
        public String witchAdview() {
            // Exposes the current placement to the controller, and it may be null.
            return placement;
        }

        @Override
        public int loadAdInMobileNet() {
            return AdConfigManage.getConfig().getMopub_data_switch();
        }

        @Override
        public float mobileNetAdrate() {
            return AdConfigManage.getConfig().getAdrate_data();
        }

        @Override
        public boolean enableAutoRefresh() {
            return true;
        }

        @Override
        public int refreshTimeForSuccess() {
            return AdConfigManage.getConfig().getMopub_refresh();
        }

        @Override
        public int refreshTime() {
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
    };

    public AppLovinBannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Placement is assigned before init, so it is set from the very first callback.
     */
    public AppLovinBannerView(String adUnitId, String placement, Context context) {
        super(adUnitId, context);
        this.placement = placement;
        init();
    }

    /**
     * Shared by both constructors. It registers adListener, sizes the view to full width and the
     * banner dimension height, and creates adLoader, which the callbacks and loadAdViewAd use
     * without a null check.
     */
    private void init() {
        setListener(adListener);
        int bannerHeight = getResources().getDimensionPixelSize(ResourceIds.DimenRes.ad_applovin_binner_height);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight));
        adLoader = new HcAdViewController(getContext(), refreshListener);
    }

    /**
     * Acts only in background mode. It adds one to the placement's day background load count under
     * its quota key, then reports load stats, and the list placement is matched ignoring case.
     */
    private void resetBackgroundState() {
        if (AdConfigManage.isBackMode) {
            if (SERVICE_TOP_PLACEMENT.equals(placement)) {
                AdConfigManage.addDayBgLoadCount("service_top");
            } else if (SERVICE_BOTTOM_PLACEMENT.equals(placement)) {
                AdConfigManage.addDayBgLoadCount("service_buttom");
            } else if (COV_LIST_BOTTOM_PLACEMENT.equalsIgnoreCase(placement)) {
                AdConfigManage.addDayBgLoadCount("cov_list_buttom");
            }
            StatsReporter.reportAdLoadStats();
        }
    }

    private void refreshAd() {
        AppLog.logDefault(TAG, placement + " loadSuccessHander do normal refreshAd");
        loadAd();
    }

    @Override
    public void destroy() {
        // Destroys the SDK view first, then releases the controller.
        super.destroy();
        if (adLoader != null) {
            adLoader.destroyView();
        }
    }

    /**
     * 此接口供外部调用时候触发当前view的加载判断接口
     * 具体控制逻辑见{@link AppLovinBannerView#refreshListener}
     */
    public void triggerLoad() {
        // Runs the same gate chain the controller uses, so an external trigger obeys every limit
        // except when the debug switch is on.
        if (refreshListener != null) {
            refreshListener.loadAdViewAd();
        }
    }

    public void setAfterAdLoad(AdLoadListener adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    public void setLoaderCheckInterface(AdEnableChecker loaderCheck) {
        this.loaderCheck = loaderCheck;
    }


    /**
     * Needed for views inflated from XML, which start with a null placement.
     */
    public void setWitchFrom(String placement) {
        this.placement = placement;
    }
}
