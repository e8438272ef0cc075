/*
 * Loads drawer ads from several networks in two sizes, a 300x250 slot in the container given at
 * construction and a 320x50 slot in a container set later, and decides which loaded ad may take
 * each slot. Every loader reports back through an AdLoadListener, which calls showMrecAd or
 * showBannerAd. Those methods stamp a show time per network and refuse an ad while a higher-ranked
 * network's stay window is still open. When delayed showing is on, a refused ad is posted to a
 * main-looper Handler that retries it once the blocking window ends. Configuration is read once in
 * the constructor, and destroyAds releases the network views.
 */
package com.velrodex.sms.adconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAdFormat;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.HcAAViewrecyclerview;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.displayio.DrawerDisplayIoAdView;
import com.velrodex.sms.ads2.AppLovinDrawerView;
import com.velrodex.sms.ads.PrebidMaxAdView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class DrawerAdManager {
    private static final String TAG = "AdManageDrawer";

    /**
     * Network codes, passed to showMrecAd/showBannerAd and carried in a delayed message's arg1 so
     * the retry takes the same branch.
     */
    private static final int TYPE_AMAZON = 0;
    private static final int TYPE_APPLOVING = 1;
    private static final int TYPE_NIMBUS = 2;
    private static final int TYPE_DISPLAYIO = 3;
    private static final int TYPE_PREBID_MAX = 4;

    /**
     * One message code per network and size, so a pending retry for a single network and slot can
     * be cancelled without touching the others.
     */
    private static final int MSG_APPLOVING_MREC = 10;
    private static final int MSG_DISPLAYIO_MREC = 11;
    private static final int MSG_NIMBUS_MREC = 12;
    private static final int MSG_APPLOVING_BANNER = 13;
    private static final int MSG_DISPLAYIO_BANNER = 14;
    private static final int MSG_NIMBUS_BANNER = 15;
    private static final int MSG_PREBID_MREC = 16;
    private static final int MSG_PREBID_BANNER = 17;

    /**
     * Slot codes, carried in a delayed message's arg2 to choose between showBannerAd and
     * showMrecAd.
     */
    private static final int SIZE_BANNER = 1;
    private static final int SIZE_MREC = 2;

    private Context context;

    /**
     * The 300x250 container comes from the constructor; the banner container stays null until
     * setBannerContainer, and banner ads are not displayed before then.
     */
    private ViewGroup mrecContainer;
    private ViewGroup bannerContainer;

    private AppLovinDrawerView applovinMrecView;
    private AppLovinDrawerView applovinBannerView;
    private HcAAViewrecyclerview amazonMrecView;
    private HcAAViewrecyclerview amazonBannerView;
    private DrawerDisplayIoAdView displayIoMrecView;
    private DrawerDisplayIoAdView displayIoBannerView;
    private PrebidMaxAdView prebidMaxMrecView;
    private PrebidMaxAdView prebidMaxBannerView;

    /**
     * Epoch milliseconds of each network's last display in each slot; they start at zero, so
     * before a first display, now minus zero far exceeds any window and no window blocks.
     */
    private long amazonMrecShowTime;
    private long amazonBannerShowTime;
    private long applovinMrecShowTime;
    private long prebidMaxMrecShowTime;
    private long applovinBannerShowTime;
    private long prebidMaxBannerShowTime;
    private long displayIoBannerShowTime;
    private long displayIoMrecShowTime;

    /**
     * Stay windows are in seconds; the defaults of 10 are replaced in the constructor.
     */
    private int amazonStayTime = 10;
    private int maxDrawerStayTime = 10;// 320x50 与 300x250 时间间隔
    private int displayIoStayTime = 10;// displayio 时间间隔

    /**
     * Only the value 1 makes the display.io 300x250 ad wait for the Amazon window; the banner path
     * always waits.
     */
    private int amazonDisplayIoTimeEnable;//是否amazon 与  displayio 时间是否限制
    /**
     * Only the value 1 enables delayed retries; otherwise a blocked ad is dropped and no message
     * is posted or removed.
     */
    private int delayedShowEnable;//延时展示开关

    /**
     * Runs on the main looper, so delayed retries touch views on the UI thread; the retry goes
     * back through the show methods, which check the windows again and may reschedule.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                View ad = (View) msg.obj;
                int type = msg.arg1;
                int adSizeType = msg.arg2;
                String adSize = adSizeType == SIZE_BANNER ? "320x50" : "300x250";
                AppLog.c(TAG, "AdDly adHander do msg what: " + msg.what + " type: " + type + " adSizeType: " + adSize);
                // Any other arg2 value is ignored.
                if (adSizeType == SIZE_BANNER) {
                    showBannerAd(ad, type);
                } else if (adSizeType == SIZE_MREC) {
                    showMrecAd(ad, type);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    /**
     * Passed to every banner loader; it reads bannerContainer when called, so a container set
     * after construction is still seen.
     */
    private AdEnableChecker bannerVisibleCheck = new AdEnableChecker() {
        @Override
        public boolean isAdEnabled() {
            boolean result = AdConfigManage.shouldShowView(bannerContainer);
            AppLog.c(TAG, "isAdViewVisible result: " + result);
            return result;
        }
    };
    private AdEnableChecker mrecVisibleCheck = new AdEnableChecker() {
        @Override
        public boolean isAdEnabled() {
            boolean result = AdConfigManage.shouldShowView(mrecContainer);
            AppLog.c(TAG, "isAdViewVisible result: " + result);
            return result;
        }
    };

    /**
     * Only the 300x250 container is taken here; setBannerContainer supplies the banner slot.
     */
    public DrawerAdManager(Context context, ViewGroup mrecContainer) {
        this.context = context;
        this.mrecContainer = mrecContainer;

        // These settings are read once, so later configuration changes do not reach an existing
        // instance.
        amazonStayTime = AdConfigManage.s().getAm_stay_time();
        maxDrawerStayTime = AdConfigManage.s().getMax_drawer_stay_time();
        displayIoStayTime = AdConfigManage.s().getDisplayio_drawer_stay_time();
        amazonDisplayIoTimeEnable = AdConfigManage.s().getDrawer_displayio_amazon_time_enable();
        delayedShowEnable = AdConfigManage.s().getDrawer_delayed_show_ad_enable();
    }
    /**
     * Builds a PrebidMax 300x250 view on the same AppLovin drawer 300x250 unit id used by
     * loadApplovingMrecAd, stores it in prebidMaxMrecView and starts its load after the checker
     * and listener are attached.
     */
    private PrebidMaxAdView loadPrebidMaxMrec() {
        prebidMaxMrecView = new PrebidMaxAdView(context, "drawer_300x250_prebid_max",
                AdConfigManage.s().getApploving_adUnitId_drawer_300x250(), MaxAdFormat.MREC);
        prebidMaxMrecView.initPrebidUnit();
        prebidMaxMrecView.setLoaderCheckInterface(mrecVisibleCheck);
        prebidMaxMrecView.setAfterAdLoad(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                // The pending retry is cancelled before showing; done afterwards, it would cancel
                // the retry that showMrecAd may have just scheduled.
                removeDelayedAdMessage(MSG_PREBID_MREC);
                StatsReporter.m(383);
                showMrecAd(prebidMaxMrecView, TYPE_PREBID_MAX);
                showToast("Dr_PrebidMax300x250 success");
            }

            @Override
            public void onAdLoadFailed(String msg) {
                StatsReporter.m(384);
                showToast("Dr_PrebidMax300x250 failed");
                // A failed load also cancels any queued retry of this network's earlier ad for the
                // slot.
                removeDelayedAdMessage(MSG_PREBID_MREC);
                logAdLoadFailure("Prebid max: " + msg, true);
            }
        });
        prebidMaxMrecView.loadAdViewAd();
        return prebidMaxMrecView;
    }

    /**
     * Banner counterpart of loadPrebidMaxMrec, using the 320x50 unit id and the banner visibility
     * check.
     */
    private PrebidMaxAdView loadPrebidMaxBanner() {
        prebidMaxBannerView = new PrebidMaxAdView(context, "drawer_320x50_prebid_max",
                AdConfigManage.s().getApploving_adUnitId_drawer_320x50(), MaxAdFormat.BANNER);
        prebidMaxBannerView.initPrebidUnit();
        prebidMaxBannerView.setLoaderCheckInterface(bannerVisibleCheck);
        prebidMaxBannerView.setAfterAdLoad(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                removeDelayedAdMessage(MSG_PREBID_BANNER);
                StatsReporter.m(383);
                showBannerAd(prebidMaxBannerView, TYPE_PREBID_MAX);
                showToast("Dr_PrebidMax320x50 success");
            }

            @Override
            public void onAdLoadFailed(String msg) {
                StatsReporter.m(384);
                showToast("Dr_PrebidMax320x50 failed");
                removeDelayedAdMessage(MSG_PREBID_BANNER);
                logAdLoadFailure("PrebidMax " + msg, false);
            }
        });
        prebidMaxBannerView.loadAdViewAd();
        return prebidMaxBannerView;
    }

    /**
     * Each window check is inclusive and converts seconds to milliseconds as a long, so large stay
     * times cannot overflow int arithmetic.
     */
    private boolean isWithinAmazonMrecWindow(long currentTime) {
        // Example: Amazon shown at 100000 with a 10 s stay; at 110000 the difference equals 10000,
        // so the window still blocks, and at 110001 it does not.
        return currentTime - amazonMrecShowTime <= amazonStayTime * 1000L;
    }

    private boolean isWithinAmazonBannerWindow(long currentTime) {
        return currentTime - amazonBannerShowTime <= amazonStayTime * 1000L;
    }

    private boolean isWithinApplovingMrecWindow(long currentTime) {
        return currentTime - applovinMrecShowTime <= maxDrawerStayTime * 1000L;
    }

    private boolean isWithinApplovingBannerWindow(long currentTime) {
        return currentTime - applovinBannerShowTime <= maxDrawerStayTime * 1000L;
    }

    private boolean isWithinDisplayIoMrecWindow(long currentTime) {
        return currentTime - displayIoMrecShowTime <= displayIoStayTime * 1000L;
    }

    private boolean isWithinDisplayIoBannerWindow(long currentTime) {
        return currentTime - displayIoBannerShowTime <= displayIoStayTime * 1000L;
    }

    private void logAdLoadFailure(String error, boolean mrec) {
        String size = mrec ? "320x250 " : "banner";
        AppLog.c(TAG, "Ad load fail, on " + size + " msg: " + error);
    }

    /**
     * Both schedule helpers return early when delayed showing is off, so a blocked ad is simply
     * not shown.
     */
    private void scheduleMrecDelayedShow(View ad, int type, int msg, long delay) {
        if (!isDelayedShowEnabled()) return;
        postDelayedAdMessage(ad, type, msg, delay, SIZE_MREC);
    }

    private void scheduleBannerDelayedShow(View ad, int type, int msg, long delay) {
        if (!isDelayedShowEnabled()) return;
        postDelayedAdMessage(ad, type, msg, delay, SIZE_BANNER);
    }

    /**
     * Repeats the enable check, so no caller can post a message while the feature is off.
     */
    private void postDelayedAdMessage(View ad, int type, int what, long delay, int size) {
        if (!isDelayedShowEnabled()) return;

        AppLog.c(TAG, "AdDly posAdDelayShowHanderMessage what: " + what + " type: " + type + " delayTime: " + delay + " adSizeType: " + size);

        // The ad view travels in obj and is held by the message queue until the delay expires or
        // the message is removed.
        Message message = new Message();
        message.what = what;
        message.arg1 = type;
        message.arg2 = size;
        message.obj = ad;
        // A second post with the same code adds another message rather than replacing the first;
        // removeDelayedAdMessage clears all messages with that code.
        messageHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Clears the 300x250 container, then the banner container, then destroys the views; a null
     * 300x250 container stops before anything is cleared, and a null banner container skips
     * destruction.
     */
    private void removeAllAdViews() {
        if (mrecContainer == null) {
            return;
        }
        mrecContainer.removeAllViews();
        if (bannerContainer == null) {
            return;
        }
        bannerContainer.removeAllViews();
        destroyAds();
    }

    /**
     * Removes every queued message with this code; it skips the removal when delayed showing is
     * off, since nothing could have been posted then.
     */
    private void removeDelayedAdMessage(int what) {
        if (!isDelayedShowEnabled()) return;

        AppLog.c(TAG, "AdDly removeAdDelayedMsg what: " + what);
        messageHandler.removeMessages(what);
    }

    /**
     * Ranks the 300x250 slot: Amazon always shows, AppLovin and PrebidMax wait for Amazon's
     * window, Nimbus waits for Amazon's then AppLovin's, and display.io waits for Amazon's only
     * when the time flag is 1.
     */
    private void showMrecAd(View ad, int type) {
        // Amazon never waits, and its show time opens the window that the other networks respect.
        if (type == TYPE_AMAZON) {
            amazonMrecShowTime = System.currentTimeMillis();
            AppLog.i(TAG, "showAdView300x250 amazon ad show mAmazon300x250ShowTime: " + amazonMrecShowTime);
            displayInMrecContainer(ad);
        } else if (TYPE_APPLOVING == type) {
            long currentTime = System.currentTimeMillis();
            if (isWithinAmazonMrecWindow(currentTime)) {
                AppLog.i(TAG, "showAdView300x250 apploving ad but isAmazon time ,not show");
                // Example: Amazon shown at 100000, stay 10 s, now 104000; the retry is scheduled
                // 11000 - 4000 + 500 = 6500 ms later, wait: 110000 - 104000 + 500 = 6500 ms later.
                scheduleMrecDelayedShow(ad, type, MSG_APPLOVING_MREC, getDelayedShowTime(amazonMrecShowTime + (amazonStayTime * 1000L)));
                return;
            }
            applovinMrecShowTime = System.currentTimeMillis();
            AppLog.i(TAG, "showAdView300x250 apploving ad show");
            displayInMrecContainer(ad);
        } else if (TYPE_NIMBUS == type) {
            long currentTime = System.currentTimeMillis();
            if (isWithinAmazonMrecWindow(currentTime)) {
                AppLog.i(TAG, "showAdView300x250 nimbus ad but isAmazon time ,not show");
                scheduleMrecDelayedShow(ad, type, MSG_NIMBUS_MREC, getDelayedShowTime(amazonMrecShowTime + (amazonStayTime * 1000L)));
                return;
            }
            if (isWithinApplovingMrecWindow(currentTime)) {
                AppLog.i(TAG, "showAdView300x250 nimbus ad but isApploving time ,not show");
                scheduleMrecDelayedShow(ad, type, MSG_NIMBUS_MREC, getDelayedShowTime(applovinMrecShowTime + (maxDrawerStayTime * 1000L)));
                return;
            }
            AppLog.i(TAG, "showAdView300x250 nimbus ad show");
            displayInMrecContainer(ad);
        } else if (TYPE_DISPLAYIO == type) {
            long currentTime = System.currentTimeMillis();
            if (amazonDisplayIoTimeEnable == 1) {
                if (isWithinAmazonMrecWindow(currentTime)) {
                    AppLog.i(TAG, "showAdView300x250 displayio ad but isAmazon time ,not show");
                    scheduleMrecDelayedShow(ad, type, MSG_DISPLAYIO_MREC, getDelayedShowTime(amazonMrecShowTime + (amazonStayTime * 1000L)));
                    return;
                }
            }
            AppLog.i(TAG, "showAdView300x250 displayio ad show");
            displayInMrecContainer(ad);
        } else if (type == TYPE_PREBID_MAX) {
            long currentTime = System.currentTimeMillis();
            if (isWithinAmazonMrecWindow(currentTime)) {
                AppLog.i(TAG, "showAdView300x250 PrebidMax ad but isAmazon time ,not show");
                scheduleMrecDelayedShow(ad, type, MSG_PREBID_MREC, getDelayedShowTime(amazonMrecShowTime + (amazonStayTime * 1000L)));
                return;
            }
            prebidMaxMrecShowTime = System.currentTimeMillis();
            AppLog.i(TAG, "showAdView300x250 PrebidMax ad show");
            displayInMrecContainer(ad);
        }
    }

    /**
     * Ranks the banner slot: Amazon always shows; AppLovin and PrebidMax wait for Amazon then
     * display.io; Nimbus and display.io wait for Amazon then AppLovin.
     */
    private void showBannerAd(View ad, int type) {
        if (type == TYPE_AMAZON) {
            amazonBannerShowTime = System.currentTimeMillis();
            AppLog.i(TAG, "showAdView320x50 amazon ad show mAmazon320x50ShowTime: " + amazonBannerShowTime);
            displayInBannerContainer(ad);
        } else if (TYPE_APPLOVING == type) {
            long currentTime = System.currentTimeMillis();
            if (isWithinAmazonBannerWindow(currentTime)) {
                AppLog.i(TAG, "showAdView320x50 apploving ad but isAmazon time ,not show");
                scheduleBannerDelayedShow(ad, type, MSG_APPLOVING_BANNER, getDelayedShowTime(amazonBannerShowTime + (amazonStayTime * 1000L)));
                return;
            }
            if (isWithinDisplayIoBannerWindow(currentTime)) {
                AppLog.i(TAG, "showAdView320x50 apploving ad but isDisplayIoTime time ,not show");
                scheduleBannerDelayedShow(ad, type, MSG_APPLOVING_BANNER, getDelayedShowTime(displayIoBannerShowTime + (displayIoStayTime * 1000L)));
                return;
            }
            applovinBannerShowTime = System.currentTimeMillis();
            AppLog.i(TAG, "showAdView320x50 apploving ad show");
            displayInBannerContainer(ad);
        } else if (TYPE_PREBID_MAX == type) {
            long currentTime = System.currentTimeMillis();
            if (isWithinAmazonBannerWindow(currentTime)) {
                AppLog.i(TAG, "showAdView320x50 PrebidMax ad but isAmazon time ,not show");
                scheduleBannerDelayedShow(ad, type, MSG_PREBID_BANNER, getDelayedShowTime(amazonBannerShowTime + (amazonStayTime * 1000L)));
                return;
            }
            if (isWithinDisplayIoBannerWindow(currentTime)) {
                AppLog.i(TAG, "showAdView320x50 PrebidMax ad but isDisplayIoTime time ,not show");
                scheduleBannerDelayedShow(ad, type, MSG_PREBID_BANNER, getDelayedShowTime(displayIoBannerShowTime + (displayIoStayTime * 1000L)));
                return;
            }
            prebidMaxBannerShowTime = System.currentTimeMillis();
            AppLog.i(TAG, "showAdView320x50 PrebidMax ad show");
            displayInBannerContainer(ad);
        } else if (TYPE_NIMBUS == type) {
            long currentTime = System.currentTimeMillis();
            if (isWithinAmazonBannerWindow(currentTime)) {
                AppLog.i(TAG, "showAdView320x50 nimbus ad but isAmazon time ,not show");
                scheduleBannerDelayedShow(ad, type, MSG_NIMBUS_BANNER, getDelayedShowTime(amazonBannerShowTime + (amazonStayTime * 1000L)));
                return;
            }
            if (isWithinApplovingBannerWindow(currentTime)) {
                AppLog.i(TAG, "showAdView320x50 nimbus ad but isApploving time ,not show");
                scheduleBannerDelayedShow(ad, type, MSG_NIMBUS_BANNER, getDelayedShowTime(applovinBannerShowTime + (maxDrawerStayTime * 1000L)));
                return;
            }
            AppLog.i(TAG, "showAdView320x50 nimbus ad show");
            displayInBannerContainer(ad);
        } else if (TYPE_DISPLAYIO == type) {
            long currentTime = System.currentTimeMillis();
            if (isWithinAmazonBannerWindow(currentTime)) {
                AppLog.i(TAG, "showAdView320x50 displayio ad but isAmazon time ,not show");
                scheduleBannerDelayedShow(ad, type, MSG_DISPLAYIO_BANNER, getDelayedShowTime(amazonBannerShowTime + (amazonStayTime * 1000L)));
                return;
            }
            if (isWithinApplovingBannerWindow(currentTime)) {
                AppLog.i(TAG, "showAdView320x50 displayio ad but isApploving time ,not show");
                scheduleBannerDelayedShow(ad, type, MSG_DISPLAYIO_BANNER, getDelayedShowTime(applovinBannerShowTime + (maxDrawerStayTime * 1000L)));
                return;
            }
            // The stamp reuses currentTime read before the checks; it opens the window AppLovin
            // and PrebidMax banners wait on.
            displayIoBannerShowTime = currentTime;
            AppLog.i(TAG, "showAdView320x50 displayio ad show");
            displayInBannerContainer(ad);
        }
    }

    /**
     * The toast appears only when AppPrefs.isAlwaysFalseB() returns true; otherwise the message is
     * discarded.
     */
    private void showToast(String msg) {
        if (AppPrefs.isAlwaysFalseB()) {
            Toast.makeText(MmsApp.getAppContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing while the container or ad is null; otherwise it swaps the ad in and makes the
     * container visible.
     */
    private void displayInMrecContainer(View ad) {
        try {
            if (null == mrecContainer || null == ad) return;
            // Clearing first keeps one ad in the slot and detaches this same view if it is being
            // shown again, since ViewGroup.addView throws when the child still has a parent; any
            // exception is caught and printed.
            mrecContainer.removeAllViews();
            mrecContainer.addView(ad);
            mrecContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayInBannerContainer(View ad) {
        try {
            if (null == bannerContainer || null == ad) return;
            bannerContainer.removeAllViews();
            bannerContainer.addView(ad);
            bannerContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the flag captured in the constructor.
     */
    private boolean isDelayedShowEnabled() {
        return delayedShowEnable == 1;
    }

    /**
     * Returns milliseconds until desiredTimeMillis plus a 500 ms margin, with 500 as the floor
     * when that moment has passed; it returns 0 when delayed showing is off, a value the schedule
     * helpers then ignore.
     */
    private long getDelayedShowTime(long desiredTimeMillis) {
        if (!isDelayedShowEnabled()) {
            return 0;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long adShowDelayedTime = desiredTimeMillis - currentTimeMillis;
        // Example: desired 110000, now 103000 gives 7000 + 500 = 7500; desired 110000, now 112000
        // gives -2000, so 500 is used.
        if (adShowDelayedTime > 0) {
            adShowDelayedTime += 500L;
        } else {
            adShowDelayedTime = 500L;
        }

        AppLog.c(TAG, "getAdShowDelayedTime endTime: " + desiredTimeMillis + " currentTime: " + currentTimeMillis + " result: " + adShowDelayedTime);
        return adShowDelayedTime;
    }

    /**
     * Builds the Amazon 300x250 view and starts its load; because Amazon is never delayed, its
     * callbacks have no retry message to cancel.
     */
    private HcAAViewrecyclerview loadAmazonMrecAd() {
        amazonMrecView = new HcAAViewrecyclerview(context, 1, 1);
        amazonMrecView.setLoaderCheckInterface(mrecVisibleCheck);
        amazonMrecView.setAfterAdLoad(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                showMrecAd(amazonMrecView, TYPE_AMAZON);
                showToast("Dr_AmazonAdmob300x250 success");
            }

            @Override
            public void onAdLoadFailed(String msg) {
                showToast("Dr_AmazonAdmob300x250 failed");
                logAdLoadFailure("Admob " + msg, true);
            }
        });
        amazonMrecView.loadAdViewAd();
        return amazonMrecView;
    }

    /**
     * Banner counterpart of loadAmazonMrecAd, with the banner visibility check.
     */
    private HcAAViewrecyclerview loadAmazonBannerAd() {
        amazonBannerView = new HcAAViewrecyclerview(context, 1, 0);
        amazonBannerView.setLoaderCheckInterface(bannerVisibleCheck);
        amazonBannerView.setAfterAdLoad(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                // The load outcome is also passed to HcAAViewrecyclerview.adStatsForDrawerAdmob,
                // true on success and false on failure.
                HcAAViewrecyclerview.adStatsForDrawerAdmob(true);
                showBannerAd(amazonBannerView, TYPE_AMAZON);
                showToast("Dr_AmazonAdmob320x50 success");
            }

            @Override
            public void onAdLoadFailed(String msg) {
                HcAAViewrecyclerview.adStatsForDrawerAdmob(false);
                showToast("Dr_AmazonAdmob320x50 failed");
                logAdLoadFailure("Admob " + msg, false);
            }
        });
        amazonBannerView.loadAdViewAd();
        return amazonBannerView;
    }

    /**
     * Builds the AppLovin 300x250 view on the drawer 300x250 unit id; its callbacks cancel the
     * pending AppLovin 300x250 retry before showing or after a failure.
     */
    private AppLovinDrawerView loadApplovingMrecAd() {
        applovinMrecView = new AppLovinDrawerView(context, AdConfigManage.s().getApploving_adUnitId_drawer_300x250(), "drawer_300x250_apploving", MaxAdFormat.MREC);
        applovinMrecView.setLoaderCheckInterface(mrecVisibleCheck);
        applovinMrecView.setAfterAdLoad(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                removeDelayedAdMessage(MSG_APPLOVING_MREC);
                StatsReporter.m(383);
                showMrecAd(applovinMrecView, TYPE_APPLOVING);
                showToast("Dr_ApplovingView300x250 success");
            }

            @Override
            public void onAdLoadFailed(String msg) {
                StatsReporter.m(384);
                showToast("Dr_ApplovingView300x250 failed");
                removeDelayedAdMessage(MSG_APPLOVING_MREC);
                logAdLoadFailure("AppLoving " + msg, true);
            }
        });
        applovinMrecView.loadAdViewAd();
        return applovinMrecView;
    }

    /**
     * Banner counterpart of loadApplovingMrecAd, with the 320x50 unit id and banner visibility
     * check.
     */
    private AppLovinDrawerView loadApplovingBannerAd() {
        applovinBannerView = new AppLovinDrawerView(context, AdConfigManage.s().getApploving_adUnitId_drawer_320x50(), "drawer_320x50_apploving", MaxAdFormat.BANNER);
        applovinBannerView.setLoaderCheckInterface(bannerVisibleCheck);
        applovinBannerView.setAfterAdLoad(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                removeDelayedAdMessage(MSG_APPLOVING_BANNER);
                StatsReporter.m(383);
                showBannerAd(applovinBannerView, TYPE_APPLOVING);
                showToast("Dr_ApplovingAdView320x50 success");
            }

            @Override
            public void onAdLoadFailed(String msg) {
                StatsReporter.m(384);
                showToast("Dr_ApplovingAdView320x50 failed");
                removeDelayedAdMessage(MSG_APPLOVING_BANNER);
                logAdLoadFailure("AppLoving " + msg, false);
            }
        });
        applovinBannerView.loadAdViewAd();
        return applovinBannerView;
    }

    /**
     * Builds the display.io 300x250 view from its placement id; on success or failure it first
     * cancels any pending display.io 300x250 retry.
     */
    private View loadDisplayIoMrecAd() {
        displayIoMrecView = new DrawerDisplayIoAdView(context, AdConfigManage.s().getDisplayIo_placement_id_drawer_300x250(), "drawer_300x250_displayio");
        displayIoMrecView.setLoaderCheckInterface(mrecVisibleCheck);
        displayIoMrecView.setAfterAdLoad(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                removeDelayedAdMessage(MSG_DISPLAYIO_MREC);
                showMrecAd(displayIoMrecView, TYPE_DISPLAYIO);
                showToast("Dr_DisplayIo300x250 success");
            }

            @Override
            public void onAdLoadFailed(String msg) {
                showToast("Dr_DisplayIo300x250 failed");
                removeDelayedAdMessage(MSG_DISPLAYIO_MREC);
                logAdLoadFailure("DisplayIo " + msg, true);
            }
        });
        displayIoMrecView.loadAdViewAd();
        return displayIoMrecView;
    }

    /**
     * Banner counterpart of loadDisplayIoMrecAd, with the 320x50 placement id.
     */
    private DrawerDisplayIoAdView loadDisplayIoBannerAd() {
        displayIoBannerView = new DrawerDisplayIoAdView(context, AdConfigManage.s().getDisplayIo_placement_id_drawer_320x50(), "drawer_320x50_displayio");
        displayIoBannerView.setLoaderCheckInterface(bannerVisibleCheck);
        displayIoBannerView.setAfterAdLoad(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                removeDelayedAdMessage(MSG_DISPLAYIO_BANNER);
                showBannerAd(displayIoBannerView, TYPE_DISPLAYIO);
                showToast("Dr_DisplayIo320x50 success");
            }

            @Override
            public void onAdLoadFailed(String msg) {
                showToast("Dr_DisplayIo320x50 failed");
                removeDelayedAdMessage(MSG_DISPLAYIO_BANNER);
                logAdLoadFailure("DisplayIo " + msg, false);
            }
        });
        displayIoBannerView.loadAdViewAd();
        return displayIoBannerView;
    }

    private View loadNimbusMrecAd() {
        return null;
    }

    /**
     * Entry point: when drawer ads are disabled it clears and destroys the slots; otherwise it
     * starts each enabled network's 300x250 load and, if the banner switch is 1, each enabled
     * network's banner load.
     */
    public void loadDrawerAds() {
        if (AdConfigManage.enableShowDrawerAd()) {
            AppLog.c(TAG, "drawer loadDrawerAdView start add ");
            // When AppUtils.isNotDefaultMode() returns true, only the Amazon loads run in both
            // slots.
            boolean isDefault = AppUtils.isNotDefaultMode();
            // Amazon's gate is checked separately from the mode test, so Amazon can load in either
            // mode.
            if (AdConfigManage.isAmazonAllOn()) {
                loadAmazonMrecAd();
            }
            // Each loader here replaces its stored view field, so calling this method again leaves
            // the earlier view unreferenced by this class.
            if (!isDefault) {
                if (AdConfigManage.isApplovingAllOn()) {
                    AppLog.c(TAG, "drawer loadDrawerAdView initApploving ");
                    loadApplovingMrecAd();
                }

                if (AdConfigManage.isFeatureDisabled()) {
                    AppLog.c(TAG, "drawer loadDrawerAdView initNimbus ");
                    loadNimbusMrecAd();
                }

                if (AdConfigManage.isDisplayioAllOn()) {
                    AppLog.c(TAG, "drawer loadDrawerAdView initDisplayio ");
                    loadDisplayIoMrecAd();
                }
                if (AdConfigManage.isPrebidMaxAllOn()) {
                    AppLog.c(TAG, "drawer loadDrawerAdView initPrebidMax");
                    loadPrebidMaxMrec();
                }
            }
            // Only the value 1 enables the banner loads.
            if (AdConfigManage.s().getDrawer_bottom_320x50_biner_switch() == 1) {
                if (AdConfigManage.isAmazonAllOn()) {
                    loadAmazonBannerAd();
                }
                if (!isDefault) {
                    if (AdConfigManage.isApplovingAllOn()) {
                        loadApplovingBannerAd();
                    }
                    if (AdConfigManage.isFeatureDisabled()) {
                        //不加载 nimbus 320x50
                    }
                    if (AdConfigManage.isDisplayioAllOn()) {
                        loadDisplayIoBannerAd();
                    }
                    if (AdConfigManage.isPrebidMaxAllOn()) {
                        loadPrebidMaxBanner();
                    }
                }
            } else {
                AppLog.i(TAG, "drawer loadDrawerAdView add320x50Ad no open switch ");
            }
        } else {
            // Disabled drawer ads also release the network views through removeAllAdViews.
            AppLog.i(TAG, "drawer loadDrawerAdView no enable ,remove adview");
            removeAllAdViews();
        }
    }

    /**
     * Every field is null-checked, so this can run before any load; display.io views only stop
     * refreshing rather than being destroyed.
     */
    public void destroyAds() {
        if (amazonMrecView != null) {
            amazonMrecView.destroy();
        }
        if (amazonBannerView != null) {
            amazonBannerView.destroy();
        }
        if (displayIoMrecView != null) {
            displayIoMrecView.cancelRefresh();
        }
        if (displayIoBannerView != null) {
            displayIoBannerView.cancelRefresh();
        }
        if (applovinMrecView != null) {
            applovinMrecView.destroy();
        }
        if (applovinBannerView != null) {
            applovinBannerView.destroy();
        }
        // Only the PrebidMax fields are cleared after destroy, so a repeated call skips them but
        // calls destroy again on the others.
        if (prebidMaxMrecView != null) {
            prebidMaxMrecView.destroy();
            prebidMaxMrecView = null;
        }
        if (prebidMaxBannerView != null) {
            prebidMaxBannerView.destroy();
            prebidMaxBannerView = null;
        }
    }

    /**
     * Only the two Amazon views receive the night-mode flag; the other networks' views are left as
     * they are.
     */
    public void setBannerBackground(boolean isNightMode) {
        if (amazonMrecView != null) {
            amazonMrecView.setBackground(isNightMode);
        }
        if (amazonBannerView != null) {
            amazonBannerView.setBackground(isNightMode);
        }
    }

    /**
     * Stores the banner slot used by displayInBannerContainer and read by bannerVisibleCheck;
     * until this is called banner ads are not displayed.
     */
    public void setBannerContainer(ViewGroup banner_container) {
        bannerContainer = banner_container;
    }
}
