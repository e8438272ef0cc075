package com.velrodex.sms.adloader;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.applovin.mediation.MaxAdFormat;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.HcAAViewrecyclerview;
import com.velrodex.sms.ads.PrebidMaxAdView;
import com.velrodex.sms.ads2.AppLovinBannerView;
import com.velrodex.sms.ads2.BannerStateListener;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.AdEnableChecker;
import com.velrodex.sms.adconfig.AdLoadListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.displayio.HcDisplayIoAdView;
import com.velrodex.sms.res.R;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

/**
 * Loads banner ads from several networks into one container at three positions. It holds other ads
 * back while an AppLovin ad's stay time runs. All state is static and shared by every container.
 */
public class AdLoaderHelper {
    private static final String TAG = "AdLoaderHelper";

    /**
     * Times in milliseconds when an AppLovin ad was last shown, one per position. A value of 0
     * means no wait applies yet.
     */
    private static long lastTopShownTime = 0;
    private static long lastBottomShownTime = 0;
    private static long lastOtherShownTime = 0;
    /**
     * Overwritten from remote config on every loadNewFragAds call; 10 applies only before the
     * first call.
     */
    private static int adStayTime = 10; // in seconds

    /**
     * Only the listener from the latest showAdInView call is kept. It is notified only for
     * position 2.
     */
    private static BannerStateListener adViewCallback;

    /**
     * Tracks the ad event by logging the state of the ad.
     */
    static void trackAdEvent() {
        // Records one of four counters, chosen by isBackMode and isNotDefaultMode. Called after
        // AppLovin, DisplayIO and Prebid successes.
        logAdState();
    }

    /**
     * Logs the ad state based on the mode (Back or Non-Back) and whether the default mode is set.
     */
    private static void logAdState() {
        // Check if the mode is Back
        if (AdConfigManage.isBackMode) {
            // Check if the default mode is set
            if (AppUtils.isNotDefaultMode()) {
                // Record event for Back mode and non-default state
                StatsReporter.recordEvent(336);
            } else {
                // Record event for Back mode and default state
                StatsReporter.recordEvent(337);
            }
        } else {
            // Check if the default mode is set
            if (AppUtils.isNotDefaultMode()) {
                // Record event for Non-Back mode and non-default state
                StatsReporter.recordEvent(338);
            } else {
                // Record event for Non-Back mode and default state
                StatsReporter.recordEvent(339);
            }
        }
    }

    /**
     * The parameter may hold any position's time. Multiplying by 1000L keeps the product in long.
     * With a stay time of 10, 10000 ms after a show is still within it and 10001 ms is not.
     */
    private static boolean isWithinStayTime(long lastTopShownTime) {
        return System.currentTimeMillis() - lastTopShownTime <= adStayTime * 1000L;
    }

    /**
     * Entry point for the conversation list bottom (position 2). The view must contain R.id.ad_ly.
     */
    public static void showAdInView(Context context, View view, BannerStateListener adViewCallback) {
        // 保存回调接口引用
        AdLoaderHelper.adViewCallback = adViewCallback;

        // Ads go into the ad_ly child, while visibility is set on the outer view.
        LinearLayout adlyNewFragContainer = view.findViewById(R.id.ad_ly);

        // The listener is already replaced above, even when the view ends up hidden here.
        if (!AdConfigManage.isAdEnabled() && !AppPrefs.isAlwaysFalseB()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            // Position 2 is the only position whose layout changes reach adViewCallback.
            loadNewFragAds(context, adlyNewFragContainer, 2);
        }
    }

    /**
     * Load advertisements into a designated layout container.
     * This method retrieves and loads ads from various sources based on the loading position.
     *
     * @param context             The application context, required for ad loading.
     * @param adlyNewFragContainer The layout container for displaying ads.
     * @param loadingPosition     The position where the ad will be loaded:
     *                            0 = Top Ad, 1 = Bottom Ad, any other value = conversation list bottom.
     */
    public static void loadNewFragAds(Context context, View adlyNewFragContainer, int loadingPosition) {
        AppLog.logMessage(TAG, "loadNewFragServiceBinerAD adEnable: " + AdConfigManage.isAdEnabled() + " isDebug: " + AppPrefs.isAlwaysFalseB());

        // If both Ad enabled and Debug mode enabled are false, do not display ads.
        if (!AdConfigManage.isAdEnabled() && !AppPrefs.isAlwaysFalseB()) {
            // Hidden and returned before any network view is created, so no load or callback
            // follows.
            adlyNewFragContainer.setVisibility(View.GONE);
            return;
        }

        // Type handed to the Amazon view: 0 for top, 3 for bottom, 2 for the conversation list.
        int amazonViewType = 0;
        // The stay time is reloaded on each call, so it also applies to ads from earlier calls
        // that are still loading.
        adlyNewFragContainer.setVisibility(View.VISIBLE);
        // Get the configured Ad stay time
        adStayTime = AdConfigManage.getConfig().getNewfrag_main_ad_stay_time();

        // Variables to store ad configuration
        String applovingAdUnitId;
        String displayIoPlaceId;
        boolean amazonNefragcChecked;
        String applovinScenariosName;
        String displayIoScenariosName;
        String adDesc;
        String prebidMaxName;

        // Configure ad settings based on loading position
        if (loadingPosition == 0) {
            applovingAdUnitId = AdConfigManage.getConfig().getApploving_adUnitId_top();
            displayIoPlaceId = AdConfigManage.getConfig().getDisplayIo_placement_id_top();
            amazonNefragcChecked = AdConfigManage.isAmazonNefragTopOn();
            applovinScenariosName = "service_top_apploving";
            prebidMaxName = "frag_top_320x50_prebid_max";
            displayIoScenariosName = "displayio_newfrag_top";
            adDesc = "Top Ad";
        } else if (loadingPosition == 1) {
            applovingAdUnitId = AdConfigManage.getConfig().getApploving_adUnitId_buttom();
            displayIoPlaceId = AdConfigManage.getConfig().getDisplayIo_placement_id_buttom();
            amazonNefragcChecked = AdConfigManage.isAmazonNefragBottomOn();
            amazonViewType = 3;
            applovinScenariosName = "service_bottom_apploving";
            prebidMaxName = "frag_bottom_320x50_prebid_max";
            displayIoScenariosName = "displayio_newfrag_buttom";
            adDesc = "Bottom Ad";
        } else {
            // Any position other than 0 or 1 takes this branch.
            applovingAdUnitId = AdConfigManage.getConfig().getApploving_adUnitId_cov_buttom();
            displayIoPlaceId = AdConfigManage.getConfig().getDisplayIo_placement_id_cov_buttom();
            amazonNefragcChecked = AdConfigManage.isAmazonInboxBottomOn();
            amazonViewType = 2;
            applovinScenariosName = "cov_list_bottom_apploving";
            prebidMaxName = "cov_bottom_320x50_prebid_max";
            displayIoScenariosName = "displayio_cov_list_bottom";
            adDesc = "cov list bottom Ad";
        }

        // Convert adLoaderView to LinearLayout
        LinearLayout adlyNewFrag = (LinearLayout) adlyNewFragContainer;

        if (!AdConfigManage.isFeatureDisabled()) {
            AppLog.logMessage(TAG, "loadNewFragServiceBinerAD No Enable show Nimbus Ad: " + adDesc);
        }

        // Use AppLovin to load ads
        if (AdConfigManage.isApplovingAllOn()) {

            // Every enabled network loads at the same time into the same container. Because
            // showAdView clears it each time, a later success replaces an earlier one unless the
            // stay time holds it back.
            final String finalAdDesc = adDesc;
            final int finalloadingPosition = loadingPosition;
            // A new view is created on each call, and views from earlier calls still report into
            // the same container.
            final AppLovinBannerView viewAppLoving = new AppLovinBannerView(applovingAdUnitId, applovinScenariosName, context);
            // The check is tied to this container, so all networks get the same answer for it.
            viewAppLoving.setLoaderCheckInterface(new AdEnableChecker() {
                @Override
                public boolean isAdEnabled() {
                    return AdConfigManage.shouldShowView(adlyNewFrag);
                }
            });
            viewAppLoving.setAfterAdLoad(new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    AppLog.logMessage(TAG, "loadNewFragServiceBinerAD show Apploving Ad : " + finalAdDesc);
                    // true marks AppLovin: it is always shown and restarts the stay time for this
                    // position.
                    showAdView(adlyNewFrag, viewAppLoving, true, finalloadingPosition);
                    // The toast appears only when AppPrefs.isAlwaysFalseB() returns true.
                    if (AppPrefs.isAlwaysFalseB()) {
                        Toast.makeText(MmsApp.getAppContext(), "NewFrag AppLovinView success " + finalAdDesc, Toast.LENGTH_LONG).show();
                    }

                    // Records the shared mode counter; the block below records a second counter
                    // specific to this network.
                    trackAdEvent();

                    // Check if the current mode is "Back"
                    if (AdConfigManage.isBackMode) {
                        // If not in default mode, record the event for 'Back' scenario with non-default setting
                        if (AppUtils.isNotDefaultMode()) {
                            StatsReporter.recordEvent(450);
                        } else {
                            // Otherwise, record the event for 'Back' scenario with default setting
                            StatsReporter.recordEvent(451);
                        }
                    } else {
                        // If not in default mode, record the event for non-'Back' scenario with non-default setting
                        if (AppUtils.isNotDefaultMode()) {
                            StatsReporter.recordEvent(452);
                        } else {
                            // Otherwise, record the event for non-'Back' scenario with default setting
                            StatsReporter.recordEvent(453);
                        }
                    }
                }

                @Override
                public void onAdLoadFailed(String code) {
                    // Failures only log and count; the container keeps whatever it already shows.
                    logLoadFailure("AppLoving" + code, finalloadingPosition);
                    if (AppPrefs.isAlwaysFalseB()) {
                        Toast.makeText(MmsApp.getAppContext(), "NewFrag AppLovinView failed " + finalAdDesc, Toast.LENGTH_LONG).show();
                    }

                    // Check if the current mode is "Back"
                    if (AdConfigManage.isBackMode) {
                        // If not in default mode, record the event for 'Back' scenario with non-default setting
                        if (AppUtils.isNotDefaultMode()) {
                            StatsReporter.recordEvent(454);
                        } else {
                            // Otherwise, record the event for 'Back' scenario with default setting
                            StatsReporter.recordEvent(455);
                        }
                    } else {
                        // If not in default mode, record the event for non-'Back' scenario with non-default setting
                        if (AppUtils.isNotDefaultMode()) {
                            StatsReporter.recordEvent(456);
                        } else {
                            // Otherwise, record the event for non-'Back' scenario with default setting
                            StatsReporter.recordEvent(457);
                        }
                    }
                }
            });
            viewAppLoving.triggerLoad();
        } else {
            AppLog.logMessage(TAG, "loadNewFragServiceBinerAD No Enable show Apploving Ad : " + adDesc);
        }

        if (AdConfigManage.isDisplayioAllOn()) {
            final String finalAdDesc = adDesc;
            final int finalloadingPosition = loadingPosition;
            final HcDisplayIoAdView viewIo = new HcDisplayIoAdView(context, displayIoPlaceId, displayIoScenariosName);
            viewIo.setLoaderCheckInterface(new AdEnableChecker() {
                @Override
                public boolean isAdEnabled() {
                    return AdConfigManage.shouldShowView(adlyNewFrag);
                }
            });
            viewIo.setAfterAdLoad(new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    AppLog.logMessage(TAG, "loadNewFragServiceBinerAD show DisplayIO Ad : " + finalAdDesc);
                    // false means it is shown only once the stay time since the last AppLovin ad
                    // at this position has passed.
                    showAdView(adlyNewFrag, viewIo, false, finalloadingPosition);
                    if (AppPrefs.isAlwaysFalseB()) {
                        Toast.makeText(MmsApp.getAppContext(), "NewFrag DisplayIo success " + finalAdDesc, Toast.LENGTH_LONG).show();
                    }

                    trackAdEvent();

                    // Check if the current mode is "Back"
                    if (AdConfigManage.isBackMode) {
                        // If not in default mode, record the event for 'Back' scenario with non-default setting
                        if (AppUtils.isNotDefaultMode()) {
                            StatsReporter.recordEvent(458);
                        } else {
                            // Otherwise, record the event for 'Back' scenario with default setting
                            StatsReporter.recordEvent(459);
                        }
                    } else {
                        // If not in default mode, record the event for non-'Back' scenario with non-default setting
                        if (AppUtils.isNotDefaultMode()) {
                            StatsReporter.recordEvent(460);
                        } else {
                            // Otherwise, record the event for non-'Back' scenario with default setting
                            StatsReporter.recordEvent(461);
                        }
                    }
                }

                @Override
                public void onAdLoadFailed(String code) {
                    logLoadFailure("DisplayIo " + code, finalloadingPosition);
                    // Check if the current mode is "Back"
                    if (AdConfigManage.isBackMode) {
                        // If not in default mode, record the event for 'Back' scenario with non-default setting
                        if (AppUtils.isNotDefaultMode()) {
                            StatsReporter.recordEvent(462);
                        } else {
                            // Otherwise, record the event for 'Back' scenario with default setting
                            StatsReporter.recordEvent(463);
                        }
                    } else {
                        // If not in default mode, record the event for non-'Back' scenario with non-default setting
                        if (AppUtils.isNotDefaultMode()) {
                            StatsReporter.recordEvent(463);
                        } else {
                            // Otherwise, record the event for non-'Back' scenario with default setting
                            StatsReporter.recordEvent(465);
                        }
                    }
                    if (AppPrefs.isAlwaysFalseB()) {
                        Toast.makeText(MmsApp.getAppContext(), "NewFrag DisplayIo failed " + finalAdDesc, Toast.LENGTH_LONG).show();
                    }
                }
            });
            viewIo.loadAdViewAd();
        } else {
            AppLog.logMessage(TAG, "loadNewFragServiceBinerAD No Enable show DisplatyIo Ad : " + adDesc);
        }

        // Use Amazon to load ads
        if (AdConfigManage.isAmazonAllOn() && amazonNefragcChecked) {
            // Amazon needs both the global switch and the per-position switch chosen above.
            final String finalAdDesc = adDesc;
            final int finalloadingPosition = loadingPosition;
            final HcAAViewrecyclerview viewAmazon = new HcAAViewrecyclerview(context, amazonViewType);
            viewAmazon.setLoaderCheckInterface(new AdEnableChecker() {
                @Override
                public boolean isAdEnabled() {
                    return AdConfigManage.shouldShowView(adlyNewFrag);
                }
            });
            viewAmazon.setAfterAdLoad(new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    AppLog.logMessage(TAG, "loadNewFragServiceBinerAD show Amazon Ad : " + finalAdDesc);
                    // Amazon success records no counters, unlike the other networks.
                    showAdView(adlyNewFrag, viewAmazon, false, finalloadingPosition);
                    if (AppPrefs.isAlwaysFalseB()) {
                        Toast.makeText(MmsApp.getAppContext(), "NewFrag Amazon success " + finalAdDesc, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onAdLoadFailed(String code) {
                    logLoadFailure("Admob " + code, finalloadingPosition);
                    if (AppPrefs.isAlwaysFalseB()) {

                        Toast.makeText(MmsApp.getAppContext(), "NewFrag Amazon failed " + finalAdDesc, Toast.LENGTH_LONG).show();
                    }
                }
            });
            viewAmazon.loadAdViewAd();
        } else {
            AppLog.logMessage(TAG, "loadNewFragServiceBinerAD No Enable show amazon Ad : " + adDesc);
        }

        // Use Prebid Max to load ads
        if (AdConfigManage.isPrebidMaxAllOn()) {
            final String finalAdDesc = adDesc;
            final int finalloadingPosition = loadingPosition;
            // Prebid reuses the position's AppLovin unit id. initPrebidUnit runs before the
            // listeners are attached and before the load starts.
            final PrebidMaxAdView viewAmazon = new PrebidMaxAdView(context,prebidMaxName, applovingAdUnitId, MaxAdFormat.BANNER);
            viewAmazon.initPrebidUnit();
            viewAmazon.setLoaderCheckInterface(new AdEnableChecker() {
                @Override
                public boolean isAdEnabled() {
                    return AdConfigManage.shouldShowView(adlyNewFrag);
                }
            });
            viewAmazon.setAfterAdLoad(new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    AppLog.logMessage(TAG, "loadNewFragServiceBinerAD show PrebidMaxView Ad : " + finalAdDesc);
                    showAdView(adlyNewFrag, viewAmazon, false, finalloadingPosition);
                    if (AppPrefs.isAlwaysFalseB()) {
                        Toast.makeText(MmsApp.getAppContext(), "NewFrag PrebidMaxView success " + finalAdDesc, Toast.LENGTH_LONG).show();
                    }
                   // Prebid records only the shared mode counter, with no network-specific one.
                   trackAdEvent();
                }

                @Override
                public void onAdLoadFailed(String code) {
                    logLoadFailure("PrebidMaxView: " + code, finalloadingPosition);
                    if (AppPrefs.isAlwaysFalseB()) {

                        Toast.makeText(MmsApp.getAppContext(), "NewFrag PrebidMaxView failed " + finalAdDesc, Toast.LENGTH_LONG).show();
                    }
                }
            });
            viewAmazon.loadAdViewAd();
        } else {
            AppLog.logMessage(TAG, "loadNewFragServiceBinerAD No Enable show amazon Ad : " + adDesc);
        }
    }

    // Records failure messages for ad loading, for debugging and analysis.
    private static void logLoadFailure(String message, int isTopAds) {
        // Position names follow the same 0, 1 and other mapping used when loading.
        String position;

        // Determine which position the ad was being loaded into.
        if (isTopAds == 0) {
            position = "NewFrag Top";
        } else if (isTopAds == 1) {
            position = "NewFrag Bottom";
        } else {
            position = "Conversation List Bottom";
        }

        // Log the failure message with the relevant position information.
        AppLog.logMessage(TAG, "Ad load fail, on " + position + " msg: " + message);
    }

    // Notify the listener that the ad state has changed
    private static void setAdViewLayoutState(boolean isDisplayed, int wayTo) {

        // Only handle layout state for other positions
        if (wayTo == 2) {
            // Positions 0 and 1 never notify. The height is 50 dp when shown and 0 when hidden,
            // matching the 320x50 banner units.
            if (adViewCallback != null) {
                int bannerHeight = CommonUtils.dpToPx(50.0F);
                if (!isDisplayed) {
                    bannerHeight = 0;
                }
                AppLog.logMessage(TAG, "setAdViewLayoutState Height :" + bannerHeight);
                adViewCallback.onLayoutStateChanged(isDisplayed, bannerHeight);
            }
        }
    }

    /**
     * Displays an ad within the specified container view.
     * An ad that is not the AppLovin ad is skipped while the stay time since the
     * last AppLovin ad shown at the same position has not yet passed.
     *
     * @param adLoaderView The container view where the ad should be displayed.
     * @param adView       The view component representing the ad itself.
     * @param isShow       Whether this is the AppLovin ad, which is always shown and records its show time.
     * @param isTopAds     The position: 0 = top, 1 = bottom, any other value = conversation list bottom.
     */
    private static void showAdView(View adLoaderView, View adView, boolean isShow, int isTopAds) {
        // Exceptions are printed and swallowed, so they never propagate into a network's load
        // callback.
        try {
            // Update ad layout state
            setAdViewLayoutState(true, isTopAds);

            // Update the last displayed ad time
            if (isShow) {
                // Restarts the stay time for this position, holding back ads from other networks
                // that finish later.
                recordShowTime(isTopAds);
            }

            // Other ads are not shown while the stay time of the last AppLovin ad has not passed.
            if (!isShow &&
                    isWithinStayTime(isTopAds == 0
                            ? lastTopShownTime
                            : isTopAds == 1
                            ? lastBottomShownTime
                            : lastOtherShownTime)) {
                String tempIsTop = isTopAds == 0 ? "TOP Ad" : "Bottom Ad";
                String adType = "";
                if (adView instanceof AppLovinBannerView) {
                    adType = "Apploving Ad";
                } else if (adView instanceof HcDisplayIoAdView) {
                    adType = "DisplayIO Ad";
                } else if (adView instanceof HcAAViewrecyclerview) {
                    adType = "Amazon Ad";
                } else if (adView instanceof PrebidMaxAdView) {
                    adType = "Prebid Max Ad";
                }
                // The held-back view is dropped here, not queued; nothing retries it.
                AppLog.logMessage(TAG, "showNewFragAd Way: " + tempIsTop + " NO show : " + adType);
                return;
            }

            // Get the container layout and update its content.
            LinearLayout containerLayout = (LinearLayout) adLoaderView;
            containerLayout.removeAllViews();     // Clear existing content
            containerLayout.addView(adView);      // Add the new ad view
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used to record the last time the ad was displayed.
     *
     * @param isTopAds The position: 0 = top, 1 = bottom, any other value = conversation list bottom.
     */
    private static void recordShowTime(int isTopAds) {
        // Update the last displayed ad time for the specified position.
        if (isTopAds == 0) {
            // Uses the same clock as isWithinStayTime; changing one requires changing the other.
            lastTopShownTime = System.currentTimeMillis();

        } else if (isTopAds == 1) {
            lastBottomShownTime = System.currentTimeMillis();

        } else {
            lastOtherShownTime = System.currentTimeMillis();
        }
    }
}
