/*
 * Supplies an HcAdViewController with Amazon refresh settings read from AdConfigManage, choosing
 * between drawer and service values by showWay. loadConfig copies the values into fields once,
 * from the constructor, so the getters return a snapshot and a config change needs a new instance.
 * Auto refresh is always on and random jitter always off. loadAdViewAd is the refresh action: it
 * checks that ads are enabled and, when isNotDefaultMode is true, that the switch equals 1, before
 * calling loadAmazonAd.
 */
package com.velrodex.sms.adconfig;

import android.content.Context;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

/**
 * Refresh configuration for Amazon ads, shown either in the drawer or in the service slot.
 */
public class HcAmazonView implements AdViewConfig {
    private static final String TAG = "HcAmazonView";

    /**
     * Selects the config set; any value other than SHOW_WAY_DRAWER is treated as service.
     */
    public static final int SHOW_WAY_SERVICE = 0;
    public static final int SHOW_WAY_DRAWER = 1;

    private HcAdViewController viewController;


    private AdLoadListener loadCallback;

    // Configuration state
    private int floorPic;
    private int geotargetingEnabled;
    private boolean userSuccessRefresh;
    private AdRefreshListener refreshListener;

    // Timing parameters
    private int refreshTime;
    private int refreshTimeBackground;
    private int refreshTimeForSuccess;
    private int refreshTimeBackgroundForSuccess;

    // Network and show settings
    private float mobileNetAdRate;
    /**
     * Mobile-network switch, also returned as loadAdInMobileNet; a value of 1 allows loading and
     * refreshing on that network.
     */
    private int loadSwitch;

    private int showWay;


    public HcAmazonView(Context context) {
        // showWay must be set before loadConfig, which branches on it.
        showWay = SHOW_WAY_SERVICE;
        loadConfig();
    }

    public HcAmazonView(Context mContext, int showway) {
        // showWay must be set before loadConfig, which branches on it.
        this.showWay = showway;
        loadConfig();
    }


    private void loadConfig() {
        floorPic = AdConfigManage.getConfig().getAmazon_floorpic();
        geotargetingEnabled = AdConfigManage.getConfig().getAmazom_enable_geotargeting();
        if (showWay == SHOW_WAY_DRAWER) {
            refreshTime = AdConfigManage.getConfig().getDrawer_amazon_refresh();
            refreshTimeBackground = AdConfigManage.getConfig().getDrawer_amazon_back();
            mobileNetAdRate = AdConfigManage.getConfig().getDrawer_amazon_data();
            loadSwitch = AdConfigManage.getConfig().getDrawer_amazon_data_switch();
            refreshTimeForSuccess = AdConfigManage.getConfig().getDrawer_amazon_refresh_s();
            refreshTimeBackgroundForSuccess = AdConfigManage.getConfig().getDrawer_amazon_back_s();
        } else {
            refreshTime = AdConfigManage.getConfig().getAmazon_refresh();
            refreshTimeBackground = AdConfigManage.getConfig().getAmazon_back();
            mobileNetAdRate = AdConfigManage.getConfig().getAmazon_data();
            loadSwitch = AdConfigManage.getConfig().getAmazon_data_switch();
            // Service mode has no separate success timings, so these mirror the normal ones;
            // userSuccessRefreshTime returns false there in any case.
            refreshTimeForSuccess = refreshTime;
            refreshTimeBackgroundForSuccess = refreshTimeBackground;
        }
    }

    private void loadAmazonAd() {

    }


    /**
     * Clearing the reference means repeated calls do nothing beyond logging.
     */
    public void destroy() {
        AppLog.logDefault(TAG, "amazon destroy");
        if (viewController != null) {
            viewController.destroyView();
            viewController = null;
        }
    }


    public void setLoadCallback(AdLoadListener listener) {
        loadCallback = listener;
    }

    // AdViewConfig interface implementation for HcAdViewController
    @Override
    public boolean enableAutoRefresh() {
        // Always true, so the controller schedules on every refresh request.
        return true;
    }

    @Override
    public boolean radomRefreshTimeEnable() {
        // False makes the controller use the configured times exactly, without jitter.
        return false;
    }

    @Override
    public void loadAdViewAd() {
        // Runs from the controller's handler. Example: ads enabled, isNotDefaultMode true and
        // loadSwitch 0 mean no load and only a log line; outside that mode the switch is not
        // consulted.
        boolean isshowAd = AdConfigManage.isAdEnabled();

        if (!isshowAd) {
            AppLog.logMessage(TAG, "loadAdViewAd NO loadEnble");
            return;
        }

        boolean isMobile = AppUtils.isNotDefaultMode();
        AppLog.logDefault(TAG, "mCurrentShowWay: " + showWay + "load amazon ," +
                "isMobile :" + isMobile + "loadSwitch : " + loadSwitch + " loadEnble: " + isshowAd);
        if (isMobile) {
            if (loadSwitch == 1) {
                AppLog.logDefault(TAG, "mCurrentShowWay: " + showWay + "loadAdViewAd start amazon by mobile net");
                loadAmazonAd();
            }
        } else {
            AppLog.logDefault(TAG, "mCurrentShowWay: " + showWay + "loadAdViewAd start amazon by wifi net");
            loadAmazonAd();
        }


    }

    @Override
    public int refreshTime() {
        return refreshTime;
    }

    @Override
    public int refreshTimeForSuccess() {
        return refreshTimeForSuccess;
    }

    @Override
    public boolean userSuccessRefreshTime() {
        // Only drawer mode can use success timings.
        if (showWay == SHOW_WAY_DRAWER) {
            return userSuccessRefresh;
        } else {
            return false;
        }
    }

    @Override
    public int refreshTimeBackgroundForSuccess() {
        return refreshTimeBackgroundForSuccess;
    }

    @Override
    public int refreshTimeBackground() {
        return refreshTimeBackground;
    }

    @Override
    public int loadAdInMobileNet() {
        return loadSwitch;
    }

    @Override
    public float mobileNetAdrate() {
        return mobileNetAdRate;
    }

    @Override
    public String witchAdview() {
        // Label that the controller uses in its refresh logs.
        if (showWay == SHOW_WAY_DRAWER) {
            return "drawer_amazon";
        } else {
            return "serveice amazon";
        }
    }
}
