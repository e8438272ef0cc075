/*
 * Shows an AppLovin MAX banner for a drawer placement and answers an HcAdViewController's
 * scheduling questions through the AdViewConfig methods. loadAdViewAd runs a chain of gates before
 * calling loadAd: an AppPrefs switch, the optional AdEnableChecker, AdConfigManage.isAdEnabled, a
 * success-count limit, the network type and SDK initialisation. The MAX listener reports the
 * result back to the controller, with onRefreshForced after a load and onRefreshNeeded after a
 * failure, then passes it to the optional AdLoadListener. Refresh intervals, the mobile-data
 * switch and the rate all come from the drawer settings in AdConfigManage.getConfig().
 */
package com.velrodex.sms.ads2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.AdEnableChecker;
import com.velrodex.sms.adconfig.AdLoadListener;
import com.velrodex.sms.adconfig.AdViewConfig;
import com.velrodex.sms.adconfig.HcAdViewController;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class AppLovinDrawerView extends MaxAdView implements AdViewConfig {
    private static final String TAG = "HcDrawerApplovingView";
    public static final String DRAWER_300X250_UNIT = "drawer_300x250_apploving";
    public static final String DRAWER_320X50_UNIT = "drawer_320x50_apploving";
    /**
     * Defaults to the 320x50 key. initAdView compares it with DRAWER_300X250_UNIT to choose the
     * layout size, and logDebug prefixes every message with it.
     */
    private String adUnitId = DRAWER_320X50_UNIT;
    /**
     * Created at the end of initAdView, so both the listener callbacks and loadAdViewAd
     * dereference it without a null check.
     */
    private HcAdViewController adScheduler = null;
    private AdEnableChecker loaderCheck;
    /**
     * Set true after either outcome of a load, success or failure.
     */
    private boolean adLoaded = false;
    private AdLoadListener afterAdLoadCallback;

    private MaxAdViewAdListener adListener = new MaxAdViewAdListener() {
        @Override
        public void onAdExpanded(final MaxAd ad) {
            logDebug("onAdExpanded ");
        }

        @Override
        public void onAdCollapsed(final MaxAd ad) {
            logDebug("onAdCollapsed ");
        }

        @Override
        public void onAdLoaded(final MaxAd ad) {

            adLoaded = true;
            // The filled ad's bid details are logged, and its network name is passed to
            // AdConfigManage.countPlacementRequest.
            AdConfigManage.logBidObject(ad);
            String sourceNetwork = ad.getNetworkName();
            logDebug("onAdLoaded : " + sourceNetwork);
            AdConfigManage.countPlacementRequest(sourceNetwork);
            onLoadComplete();
            if (AdConfigManage.isBackMode) {

                logDebug(hcautz.getInstance().convertString("309FFC7A5EDF41E7DE5571393C26C34DF4FC58562BCD89D08283ECEBEC4BE5E0"));

            } else {
                logDebug(hcautz.getInstance().convertString("309F457A5EDF41E721CAB1A56D5B9ACFE6E88EC2EB4BEE05"));
            }
            // On success the controller is notified first, then the caller's callback runs, and
            // MAX's own auto refresh is stopped last.
            adScheduler.onRefreshForced();
            if (null != afterAdLoadCallback) {
                afterAdLoadCallback.onAdLoaded();
            }
            stopAutoRefresh();
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
             adLoaded = true;
            logDebug(  "onAdLoadFailed  adUnitId: " + adUnitId + " code: " + error.getCode() + " msg: " + error.getMessage());
            onLoadComplete();
            String errMsg = error.getMessage();
            if (AdConfigManage.isBackMode) {
                logDebug( "onAdLoadFailed  back load Failed: " + errMsg);
            } else {
                logDebug( "onAdLoadFailed load Failed: " + errMsg);
            }
            // The failure path sends the same onRefreshNeeded signal that loadAdViewAd uses when
            // it declines to load. It leaves MAX auto refresh untouched.
            adScheduler.onRefreshNeeded();
            if (null != afterAdLoadCallback) {
                afterAdLoadCallback.onAdLoadFailed(errMsg);
            }
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            logDebug("onAdDisplayed ");
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            logDebug("onAdHidden ");
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            logDebug("onAdClicked ");
            StatsReporter.recordEvent(403);
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            logDebug("onAdDisplayFailed error: " + error.getMessage());
        }

    };


    public void setAfterAdLoad(AdLoadListener callback) {
        this.afterAdLoadCallback = callback;
    }


    /**
     * Inflation constructor: the unit key stays DRAWER_320X50_UNIT, so the full-width banner
     * layout is used.
     */
    public AppLovinDrawerView(Context context, AttributeSet attr) {
        super(context, attr);

        initAdView();
    }

    /**
     * The adSize argument, not adUnitId, becomes the key used for sizing and logging. For example,
     * passing DRAWER_300X250_UNIT as adSize gives a 300x250 dp layout, and any other value gives
     * the banner height.
     */
    public AppLovinDrawerView(Context context, String adUnitId, String adSize, MaxAdFormat appLovinAdSize) {
        super(adUnitId, appLovinAdSize, context);
        this.adUnitId = adSize;
        initAdView();
    }

    /**
     * Runs at the end of each constructor, after the unit key is settled, because both the size
     * choice and the controller depend on it.
     */
    private void initAdView() {
        setListener(adListener);

        int width;
        int height;
        // For the 300x250 key both sides are converted from dp; on a density-2 screen that gives
        // 600x500 px. Otherwise the width fills the parent and the height comes from a dimension
        // resource.
        if (adUnitId.equals(DRAWER_300X250_UNIT)) {
            width = AppLovinSdkUtils.dpToPx(getContext(), 300);
            height = AppLovinSdkUtils.dpToPx(getContext(), 250);
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = this.getResources().getDimensionPixelSize(ResourceIds.DimenRes.ad_applovin_binner_height);
        }

        setLayoutParams(new FrameLayout.LayoutParams(width, height));

        adScheduler = new HcAdViewController(getContext(), this);
    }


    @Override
    public void destroy() {
        super.destroy();
        if (null != adScheduler) {
            adScheduler.destroyView();
        }

    }

    public void setLoaderCheckInterface(AdEnableChecker check) {
        loaderCheck = check;
    }

    @Override
    public void loadAdViewAd() {
        // When this check is true, every other gate is bypassed. SDK initialisation alone decides
        // between loading and asking the controller for another refresh.
        if (AppPrefs.isAlwaysFalseB()) {
            boolean sdkIsInit = AppLovinSdk.getInstance(getContext()).isInitialized();
            logDebug("--debug-- loadAdViewAd start apploving by wifi net . sdkIsInit: " + sdkIsInit);

            if (sdkIsInit) {
                reloadAd();
            } else {
                adScheduler.onRefreshNeeded();
            }
            return;
        }

        // Without a checker there is no visibility gate. A checker that reports disabled defers to
        // the controller instead of loading.
        if (loaderCheck != null && !loaderCheck.isAdEnabled()) {
            logDebug( " AppLoving adLayout unVisible, no load");
            adScheduler.onRefreshNeeded();
            return;
        }

        boolean isEnble = AdConfigManage.isAdEnabled();
        logDebug("loadEnble: " + isEnble);

        // Unlike the other early exits, a globally disabled ad returns without notifying the
        // controller.
        if (!isEnble) {
            return;
        }
        // The stored success count is read as a long and narrowed to int, then compared with
        // getDrawer_ad_limit(). Once the limit is reached, the controller gets onRefreshNeeded and
        // no request is made.
        long successCount = AppUtils.getLongPref(getContext(), StatsReporter.buildIndexKey(383));
        logDebug( "drawer  loadAdViewAd successCount: " + successCount);
        if (AdConfigManage.isAdLoadLimitReached((int) successCount, AdConfigManage.getConfig().getDrawer_ad_limit())) {
            logDebug( "drawer  loadAdViewAd successCount limit ,no refresh ad ");
            adScheduler.onRefreshNeeded();
            return;
        }
        boolean isMobile = AppUtils.isNotDefaultMode();
        int loadSwitch = AdConfigManage.getConfig().getDrawer_mopub_data_switch();

        logDebug( "refresh apploving ,isMobile :" + isMobile + "loadSwitch : " + loadSwitch);
        // On mobile data a load happens only when the drawer data switch equals 1. Any other value
        // returns silently, with no controller call and no SDK check.
        if (isMobile) {
            if (loadSwitch == 1) {
                logDebug( "loadAdViewAd start apploving by mobile net");
                reloadAd();
            }
        } else {

            // Outside mobile mode, an uninitialised SDK defers to the controller rather than
            // calling loadAd.
            boolean sdkIsInit = AppLovinSdk.getInstance(getContext()).isInitialized();
            logDebug( "loadAdViewAd start apploving by wifi net . sdkIsInit: " + sdkIsInit);

            if (sdkIsInit) {
                reloadAd();
            } else {
                adScheduler.onRefreshNeeded();
            }

        }


    }

    @Override
    public int loadAdInMobileNet() {
        return AdConfigManage.getConfig().getDrawer_mopub_data_switch();
    }

    private void reloadAd() {
        logDebug( " loadSuccessHander do normal refreshAd");
        loadAd();
    }


    @Override
    public int refreshTime() {
        return AdConfigManage.getConfig().getDrawer_mopub_refresh();
    }

    @Override
    public int refreshTimeForSuccess() {
        return AdConfigManage.getConfig().getDrawer_mopub_refresh();
    }


    @Override
    public boolean userSuccessRefreshTime() {
        return false;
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
    public String witchAdview() {
        return adUnitId;
    }


    @Override
    public float mobileNetAdrate() {
        return AdConfigManage.getConfig().getDrawer_adrate_data();
    }


    @Override
    public boolean radomRefreshTimeEnable() {
        return true;
    }


    @Override
    public boolean enableAutoRefresh() {
        return true;
    }


    private void onLoadComplete() {
    }

    private void logDebug(String logMsg) {

        // The unit key is prepended with no separator.
        AppLog.logMessage(TAG, adUnitId + logMsg);


    }
}
