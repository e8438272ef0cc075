/*
 * Schedules delayed reloads for one ad view described by an AdViewConfig. A Handler runs
 * refreshRunnable, which only calls the config's loadAdViewAd and does not repost itself. Each
 * further reload therefore needs scheduleRefresh again, through onRefreshNeeded, onRefreshForced,
 * or a broadcast with action hc_netwaork_state_action that finds mobile or wifi connected.
 * scheduleRefresh clears any pending run before posting, so at most one reload is queued.
 * destroyView unregisters the receiver, clears the queue and drops the config, after which
 * scheduling does nothing.
 */
package com.velrodex.sms.adconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.Random;

public class HcAdViewController implements AdRefreshListener {
    private static final String TAG = "HcAdViewController";
    public static final boolean DEBUG = false;
    private Context context;
    private Handler refreshHandler;
    private AdViewConfig adViewConfig;
    /**
     * Final and shared by every post and every removeCallbacks call, so removal matches the exact
     * instance that was posted.
     */
    private final Runnable refreshRunnable;


    /**
     * getNetworkInfo can return null, so each result is checked before use; any exception here is logged and swallowed. A refresh is
     * scheduled only if mobile or wifi is connected.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logDefault(TAG, "onReceive");
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                    String name = "";
                    // Mobile wins the label when both networks are connected.
                    if (mobNetInfo != null && mobNetInfo.isConnected()) {
                        name = "mobile net";
                    } else if (wifiNetInfo.isConnected()) {
                        name = "wifi net";
                    }
                    AppLog.logDefault(TAG, "onAvailable Connected change net:" + name + " CONTEXT :" + adViewConfig);
                    // Any such broadcast with a live connection reschedules, replacing any pending
                    // reload.
                    scheduleRefresh();

                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logEverywhere(TAG, "wifi and mobile lintener error: " + e.getMessage());
            }

        }
    };


    /**
     * Registers the network receiver at once, so the owner must call destroyView to unregister it.
     */
    public HcAdViewController(@NonNull Context context, AdViewConfig configer) {
        this.context = context;
        adViewConfig = configer;
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // The field is read at run time, so after destroyView clears it a run does
                // nothing.
                if (adViewConfig != null) {
                    adViewConfig.loadAdViewAd();
                }
            }
        };
        // new Handler() binds to the Looper of the constructing thread, so the controller must be
        // built on a thread with a Looper, such as the main thread.
        refreshHandler = new Handler();
        AppLog.logDefault(TAG, "registerReceiver : ");
        // The filter matches an app-defined action, not a system connectivity action, so only
        // broadcasts sent with that action trigger a refresh.
        AppUtils.registerReceiverCompat(context, networkReceiver, new IntentFilter("hc_netwaork_state_action"));

        if (adViewConfig != null && !adViewConfig.enableAutoRefresh()) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Times are in seconds, and isBackgroundTime is used only in the log. With jitter on, the
     * result is uniform over the integers from the truncated time minus 10% minus 1 up to the
     * truncated time plus 10%. Example: 30 gives delta 3, end 34 and start 26, so nextInt(8) + 26
     * yields 26 to 33; 0 yields -1 or 0.
     */
    private int getRandomRefreshTime(boolean isBackgroundTime, int currentRefreshTime) {

        if (adViewConfig != null && !adViewConfig.radomRefreshTimeEnable()) {//添加过滤逻辑，不需要使用动态生成机制，直接返回原始刷新时间
            AppLog.logDefault(TAG, "getRadomRefreshTime radomRefreshTimeEnable is false use normal time: " + currentRefreshTime + " isbgtime: " + isBackgroundTime + " witchAdview: " + adViewConfig.witchAdview());
            return currentRefreshTime;
        }

        // pick a time within roughly 10% of the current refresh time
        double time = currentRefreshTime;
        double delta = 0.1 * time;
        int end = (int) (time + delta) + 1;
        int start = (int) (time - delta) - 1;

        // nextInt needs a positive bound, and end - start is positive for any non-negative time; a
        // new Random is made on each call.
        return new Random().nextInt(end - start) + start;
    }


    /**
     * When auto refresh is off, nothing is posted and any pending run is left as it is.
     */
    private void scheduleRefresh() {
        if (adViewConfig == null) return;
        boolean refreshEnabled = adViewConfig.enableAutoRefresh();
        if (refreshEnabled) {
            float rate = adViewConfig.mobileNetAdrate();
            int loadAdInMobileNet = adViewConfig.loadAdInMobileNet();
            int backgroundTime = adViewConfig.refreshTimeBackground();
            int topTime = adViewConfig.refreshTime();
            String adView = adViewConfig.witchAdview();
            // When the config asks for success timings, they replace both the foreground and the
            // background values before jitter.
            if (adViewConfig.userSuccessRefreshTime()) {
                topTime = adViewConfig.refreshTimeForSuccess();
                backgroundTime = adViewConfig.refreshTimeBackgroundForSuccess();
            }
            float realRefreshBackgroundTime = getRandomRefreshTime(true, backgroundTime);
            float realRefreshTopTime = getRandomRefreshTime(false, topTime);
            // Example: isNotDefaultMode true, top time 30, rate 1.5 and jitter off give 45
            // seconds, posted as 45000 ms.
            boolean isMobile = AppUtils.isNotDefaultMode();
            if (isMobile) {
                realRefreshBackgroundTime = realRefreshBackgroundTime * rate;
                realRefreshTopTime = realRefreshTopTime * rate;
            } else {
                // Off that mode the rate is ignored and the switch is forced to 1, so a refresh is
                // always posted.
                loadAdInMobileNet = 1;
            }

            // Cleared before the switch check, so in the no-refresh case below an earlier pending
            // reload is cancelled too.
            refreshHandler.removeCallbacks(refreshRunnable);
            // When isNotDefaultMode is true, a refresh needs the config's switch to be 1 or the
            // debug flag to be set.
            if (loadAdInMobileNet == 1 || AppPrefs.isAlwaysFalseB()) {

                // The foreground or background delay is chosen by isBackMode when scheduling, not
                // when the run fires; the float seconds are truncated to whole milliseconds.
                if (AdConfigManage.isBackMode) {
                    refreshHandler.postDelayed(refreshRunnable, (long) (realRefreshBackgroundTime * 1000));
                    AppLog.logDefault("NewadRefresh", adView + " start refreshAd back");
                } else {
                    refreshHandler.postDelayed(refreshRunnable, (long) (realRefreshTopTime * 1000));
                    AppLog.logDefault("NewadRefresh", adView + " start refreshAd top");
                }
            } else {
                AppLog.logDefault("NewadRefresh", adView + " no refreshAd in mobile net");
            }

        }


    }


    @Override
    public void onRefreshNeeded() {
        scheduleRefresh();
    }

    @Override
    public void onRefreshForced() {
        scheduleRefresh();
    }

    /**
     * unregisterReceiver throws when the receiver is not registered; the exception is swallowed,
     * so a repeated call only logs.
     */
    public void destroyView() {
        AppLog.logDefault("NewadRefresh", "controler destroyView");

        if (networkReceiver != null) {
            AppLog.logDefault(TAG, "unregisterReceiver : " + adViewConfig);
            try {
                context.unregisterReceiver(networkReceiver);
            } catch (Exception ignored) {

            }
        }
        refreshHandler.removeCallbacks(refreshRunnable);
        // With the config null, later scheduleRefresh calls return early and any run does nothing.
        adViewConfig = null;
    }

    /**
     * Returns this controller typed as the listener to hand to an ad view.
     */
    public AdRefreshListener asRefreshListener() {
        return this;
    }

}
