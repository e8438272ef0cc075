/*
 * Chooses and drives a banner among several ad providers for one container. init reads the
 * provider switches from AdConfigManage and builds one view for each enabled provider. Each view
 * is wired to the same container and state listener, and to an AdLoadListener whose success puts
 * that view into the ad_ly LinearLayout. loadAd then either picks one provider by a random weight,
 * when the Nimbus, AppLovin and DisplayIO switches are all on, or asks every built view to load.
 * init must run first, or nothing has been built and loadAd only logs.
 */
package com.velrodex.sms.adconfig;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.mediation.MaxAdFormat;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ads2.BannerStateListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.displayio.ConversationAdView;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;

/**
 * Helper class for loading ads in conversation list
 * Manages ad configurations, loading and display
 */
public class ConversationListAdHelper {
    private static final String TAG = "ConversationListAdHelper";

    // Ad views
    private com.velrodex.sms.ads2.ConversationBottomAdView applovinAd;
    private ConversationAdView displayIoAd;
    private ConversationBottomAdView amazonAd;

    // Layout elements
    private LinearLayout adLayout;
    /**
     * Outer container handed to every provider view through setAdViewLayout.
     */
    private RelativeLayout adContainer;

    // State and config
    private boolean nimbusEnabled;
    private boolean applovinEnabled;
    private boolean displayIoEnabled;
    private boolean amazonEnabled;
    private BannerStateListener stateListener;
    private Context context;

    // Ad selection weights
    private float lowThreshold;
    /**
     * Upper bound of the middle band; together with lowThreshold it splits the random weight into
     * three bands in loadAd.
     */
    private float highThreshold;

    public ConversationListAdHelper(Context context) {
        this.context = context;
    }

    /**
     * Setup Amazon ad if enabled
     */
    private void setupAmazonAd() {
        // Needs stateListener and adContainer set first, which init does before calling here;
        // setAdViewLayout also installs the close click on the container.
        amazonAd = new ConversationBottomAdView(context);
        amazonAd.setConversationBinerStateInterface(stateListener);
        amazonAd.setAdViewLayout(adContainer);
        amazonAd.setAfterAdLoad(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                AppLog.logMessage(TAG, "loadAd Amazon Finish, start show");
                showAdView(amazonAd);
                showToast("covlist_Amazon success");
            }

            @Override
            public void onAdLoadFailed(String msg) {
                AppLog.logMessage(TAG, "loadAd Amazon Failed: " + msg);
                // Nothing is removed from adLayout on failure; the Amazon view has already hidden
                // the container itself.
                showToast("covlist_Amazon failed");
            }
        });
    }

    /**
     * Setup Applovin ad if enabled
     */
    private void setupApplovinAd() {
        // The ad unit id is read from config when the view is built, so a later config change
        // needs a new view.
        applovinAd = new com.velrodex.sms.ads2.ConversationBottomAdView(
                context,
                AdConfigManage.getConfig().getApploving_adUnitId_cov_buttom(),
                MaxAdFormat.BANNER);

        applovinAd.setConversationBinerStateInterface(stateListener);
        applovinAd.setAdViewLayout(adContainer);
        applovinAd.setAfterAdLoad(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                AppLog.logMessage(TAG, "loadAd Apploving Finish, start show");
                showAdView(applovinAd);
                showToast("covlist_Apploving success");
            }

            @Override
            public void onAdLoadFailed(String msg) {
                AppLog.logMessage(TAG, "loadAd Apploving Failed: " + msg);
                showToast("covlist_Apploving failed");
            }
        });
    }

    /**
     * Setup DisplayIO ad if enabled
     */
    private void setupDisplayIoAd() {
        displayIoAd = new ConversationAdView(context);
        displayIoAd.setConversationBinerStateInterface(stateListener);
        displayIoAd.setAdViewLayout(adContainer);
        displayIoAd.setAfterAdLoad(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                AppLog.logMessage(TAG, "loadAd DisplayIO Finish, start show");
                showAdView(displayIoAd);
                showToast("covlist_DisplayIO success");
            }

            @Override
            public void onAdLoadFailed(String msg) {
                AppLog.logMessage(TAG, "loadAd DisplayIO Failed: " + msg);
                showToast("covlist_DisplayIO failed");
            }
        });
    }

    /**
     * Setup Nimbus ad if enabled
     */
    private void setupNimbusAd() {
    }

    /**
     * Load Amazon ad
     */
    private void loadAmazon() {
        // Unlike the other loaders, this checks only that the view exists, which init arranges
        // only when amazonEnabled was true; loadIfEnabled then applies its own config check.
        AppLog.logMessage(TAG, "loadAmazon enable: " + amazonEnabled);
        if (amazonAd != null) {
            amazonAd.loadIfEnabled();
        }
    }

    /**
     * Load Applovin ad
     */
    private void loadApplovinAd() {
        AppLog.logMessage(TAG, "loadApplovingAd enable: " + applovinEnabled);
        // The null check also covers loadAd being called before init.
        if (applovinAd != null && applovinEnabled) {
            applovinAd.loadAdIfEnabled();
        }
    }

    /**
     * Load DisplayIO ad
     */
    private void loadDisplayIoAd() {
        AppLog.logMessage(TAG, "loadDisplayIO enable: " + displayIoEnabled);
        if (displayIoAd != null && displayIoEnabled) {
            displayIoAd.loadAd();
        }
    }

    /**
     * Load Nimbus ad
     */
    private void loadNimbusAd() {
        AppLog.logMessage(TAG, "loadNimbusAd enable: " + nimbusEnabled);
    }

    /**
     * Show the ad view in the layout
     */
    private void showAdView(View view) {
        // Clearing first keeps at most one ad in the layout, and it detaches this view if it was
        // already there, so showing the same view again does not fail in addView. When several
        // providers succeed on the load-all path, the last success is the one left showing. If
        // ad_ly was not found, nothing is shown.
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.addView(view);
        }
    }

    /**
     * Show toast message for debugging
     */
    private void showToast(String msg) {
        // Toasts appear only when the debug flag is set, and they use the application context
        // rather than this helper's context.
        if (AppPrefs.isAlwaysFalseB()) {
            Toast.makeText(MmsApp.getAppContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Initialize and configure ads based on settings
     *
     * @param container The layout container for ads
     * @param listener  Ad state listener for UI updates
     */
    public void init(RelativeLayout container, BannerStateListener listener) {
        // These fields are assigned before the setup calls because each setup method reads
        // adContainer and stateListener.
        adContainer = container;
        // The container must hold a LinearLayout with id ad_ly; the cast fails for any other view
        // type.
        adLayout = (LinearLayout) container.findViewById(ResourceIds.IdRes.ad_ly);
        stateListener = listener;

        // Check which ad providers are enabled
        nimbusEnabled = AdConfigManage.isFeatureDisabled();
        applovinEnabled = AdConfigManage.isApplovingAllOn();
        displayIoEnabled = AdConfigManage.isDisplayioAllOn();
        // Amazon needs both the global switch and the inbox-bottom switch.
        amazonEnabled = AdConfigManage.isAmazonAllOn() && AdConfigManage.isAmazonInboxBottomOn();

        // Setup ad selection weights
        lowThreshold = 0.3F;
        highThreshold = 0.3F + 0.3F;

        // Initialize ad views based on provider configurations
        if (nimbusEnabled) {
            setupNimbusAd();
        }

        if (applovinEnabled) {
            setupApplovinAd();
        }

        if (displayIoEnabled) {
            setupDisplayIoAd();
        }

        if (amazonEnabled) {
            setupAmazonAd();
        }
    }

    /**
     * Load ads based on configuration
     */
    public void loadAd() {
        // The weighted path runs only when Nimbus, AppLovin and DisplayIO are all on, and Amazon
        // is never loaded on it. Example: a weight of 0.45 is above 0.3 and at most 0.6, so type 0
        // loads AppLovin; exactly 0.3 gives type 1, and 0.61 gives type 2 for DisplayIO.
        if (nimbusEnabled && applovinEnabled && displayIoEnabled) {
            float tempRate = AdConfigManage.getRandomWeight();
            int type;

            if (tempRate <= lowThreshold) {
                type = 1;
            } else if (tempRate <= highThreshold) {
                type = 0;
            } else {
                type = 2;
            }

            if (type == 0) {
                AppLog.logMessage(TAG, "loadAd Apploving Ad");
                loadApplovinAd();
            } else if (type == 1) {
                AppLog.logMessage(TAG, "loadAd Nimbus Ad");
                loadNimbusAd();
            } else {
                AppLog.logMessage(TAG, "loadAd displayio Ad");
                loadDisplayIoAd();
            }
        } else {
            // Load all enabled ads
            AppLog.logMessage(TAG, "loadAd ,enable single Ad");
            // Each loader checks its own flag or view, so calling all four loads only the
            // providers built in init; they load independently and may all succeed.
            loadApplovinAd();
            loadNimbusAd();
            loadDisplayIoAd();
            loadAmazon();
        }
    }

    /**
     * Clean up and release ad resources
     */
    public void destroyAds() {
        // Each provider's own teardown is called only for views that init built.
        if (applovinAd != null) {
            applovinAd.destroy();
        }

        if (displayIoAd != null) {
            displayIoAd.releaseAd();
        }

        if (amazonAd != null) {
            amazonAd.destroyAd();
        }
    }
}
