/*
 * A MaxAdView banner for the bottom of the conversation list that shows or hides a host container
 * as ads load, fail, are clicked or are closed. The host first calls setAdViewLayout with a
 * container holding a close button, and may also set an AdLoadListener and a BannerStateListener.
 * loadAdIfEnabled then requests an ad only when the SDK is initialized and getAdEnable allows it.
 * Load callbacks update background counters, record events and call setAdViewLayoutState, which
 * shows the container with a 50 dp height on success and sets it gone with height 0 otherwise.
 */
package com.velrodex.sms.ads2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.AdLoadListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class ConversationBottomAdView extends MaxAdView {
    private static final String TAG = "ConversationBottomApploving";
    private RelativeLayout adContainer;
    private AdLoadListener adLoadCallback;
    private BannerStateListener stateListener;
    /**
     * Among these callbacks, a click and a load failure hide the container, and only a successful
     * load shows it.
     */
    private MaxAdViewAdListener adListener = new MaxAdViewAdListener() {
        @Override
        public void onAdClicked(MaxAd ad) {
            logDebug("onAdClicked ");
            // The click time is recorded and the banner is hidden right after a click.
            AdConfigManage.recordClickTime();
            setAdViewLayoutState(false);
            StatsReporter.recordEvent(348);
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            logDebug("onAdCollapsed ");
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            logDebug("onAdDisplayFailed error: " + error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            logDebug("onAdDisplayed ");
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
            logDebug("onAdExpanded ");
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            logDebug("onAdHidden ");
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxErrorCode) {
            logDebug("onAdLoadFailed  adUnitId: " + s + " code: " + maxErrorCode.getCode() + " msg: " + maxErrorCode.getMessage());
            // Every failure code counts toward the background total here, not just no-fill.
            resetBackgroundState();
            String maxErrorCodeStr = maxErrorCode.getMessage();
            if (AdConfigManage.isBackMode) {
                logDebug("onAdLoadFailed  back load Failed: " + maxErrorCodeStr);
            } else {
                logDebug("onAdLoadFailed load Failed: " + maxErrorCodeStr);
            }

            if (adLoadCallback != null) {
                adLoadCallback.onAdLoadFailed(maxErrorCodeStr);
            }
            StatsReporter.recordEvent(347);
            setAdViewLayoutState(false);
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            AdConfigManage.logBidObject(ad);
            logDebug(" onAdLoaded : " + ad.getNetworkName());
            AdConfigManage.countPlacementRequest(ad.getNetworkName());
            resetBackgroundState();
            if (AdConfigManage.isBackMode) {
                logDebug("onAdLoaded  back load success");
            } else {
                logDebug("onAdLoaded load success");
            }
            if (adLoadCallback != null) {
                adLoadCallback.onAdLoaded();
            }
            StatsReporter.recordEvent(349);
            setAdViewLayoutState(true);
            // A debug toast is shown only when AppPrefs.isAlwaysFalseB returns true.
            if (AppPrefs.isAlwaysFalseB()) {
                Toast.makeText(MmsApp.getAppContext(), "cov apploving biner load success", Toast.LENGTH_LONG).show();
            }
            // Stops the SDK's automatic refresh after each success, so another ad arrives only
            // through a new loadAd call.
            stopAutoRefresh();
        }
    };

    public ConversationBottomAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public ConversationBottomAdView(Context context, String adUnitId, MaxAdFormat adFormat) {
        super(adUnitId, adFormat, context);
        initView();
    }

    /**
     * Static entry point that lets CloseClickListener reach the private close handler.
     */
    public static void onCloseClicked(ConversationBottomAdView adView, View view) {
        adView.handleCloseClick(view);
    }

    private void initView() {
        setListener(adListener);
        int bannerHeight = getResources().getDimensionPixelSize(ResourceIds.DimenRes.ad_applovin_binner_height);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight));
    }

    private void handleCloseClick(View closeView) {
        // The random weight and close_fail_rate are only logged, and every close click hides the
        // banner regardless.
        logDebug("click weight tempRate:" + AdConfigManage.getRandomWeight() + "  service: " + AdConfigManage.getConfig().getClose_fail_rate());
        StatsReporter.recordEvent(344);
        AdConfigManage.recordCloseTime();
        setAdViewLayoutState(false);
    }

    private void resetBackgroundState() {
        if (AdConfigManage.isBackMode) {
            AdConfigManage.addDayBgLoadCount("cov_list_buttom");
            StatsReporter.reportAdLoadStats();
        }
    }

    private void logDebug(String message) {
        AppLog.logMessage(TAG, "cov_bottom " + message);
    }

    /**
     * Without a container from setAdViewLayout nothing happens, not even the listener call. When a
     * container is set, the listener receives 50 dp converted to pixels if loaded and 0 if hidden.
     */
    private void setAdViewLayoutState(boolean loaded) {
        if (adContainer == null) {
            return;
        }
        adContainer.setVisibility(loaded ? VISIBLE : GONE);
        int viewHeight = 0;
        if (stateListener != null) {
            int dynamicHeight = CommonUtils.dpToPx(50.0F);
            if (loaded) {
                viewHeight = dynamicHeight;
            }
            logDebug("setAdViewLayoutState Height :" + viewHeight);
            stateListener.onLayoutStateChanged(loaded, viewHeight);
        }
    }

    /**
     * 广告可加载以及显示判断、如果打开debug开关
     * 广告必可显示，完全用来测试平台返回效果
     *
     * @return 是否在UI可显示广告样式
     */
    public boolean getAdEnable() {
        // Precedence runs as follows. If ads are off and debug is off, it hides the banner and
        // returns. Otherwise mobile data with a switch other than 1 turns a true result false,
        // background mode then replaces the result with the cov_list_buttom quota, and debug
        // forces true last. Example: ads on, mobile, switch 0, foreground, debug off gives false,
        // while the same case in background mode with the quota open gives true.
        boolean isshowAd = AdConfigManage.isAdEnabled();
        //是否强制开启为debug模式
        boolean isDebug = AppPrefs.isAlwaysFalseB();
        //是否限制移动网络显示
        int mupubInMobile = AdConfigManage.getConfig().getMopub_data_switch();
        boolean ismobile = AppUtils.isNotDefaultMode();
        if (!isshowAd && !isDebug) {
            logDebug("getAdEnable NO loadEnble isshowAd");
            setAdViewLayoutState(false);
            // isDebug is false on this path, so this returns false.
            return isDebug;
        }
        logDebug("getAdEnable before isshowAd: " + isshowAd + " mupubInMobile: " + mupubInMobile + " ismobile: " + ismobile + " isDebug: " + isDebug);
        if (ismobile && isshowAd) {
            //1移动网络允许，0移动网络不允许
            if (mupubInMobile == 1) {
                isshowAd = true;
            } else {
                isshowAd = false;
            }
        }
        // Background mode overrides both earlier checks, even the mobile-network one.
        if (AdConfigManage.isBackMode) {
            boolean enable = AdConfigManage.enableBackgroundLoad("cov_list_buttom");
            logDebug("enableBackgroundLoad AdEnable: " + enable);
            isshowAd = enable;
        }
        logDebug("AdEnable: " + isshowAd + " mupubInMobile: " + mupubInMobile);
        isshowAd = isshowAd || isDebug;
        return isshowAd;
    }

    /**
     * 广告sdk初始化后和UI可显示广告se才可以调用广告加载请求
     */
    public void loadAdIfEnabled() {
        // getAdEnable runs even when the SDK is not initialized, so it can still hide the
        // container.
        boolean sdkIsInit = AppLovinSdk.getInstance(getContext()).isInitialized();
        boolean enableShow = getAdEnable();
        logDebug("loadApplivingAd sdkIsInit: " + sdkIsInit + " enableShow: " + enableShow);
        if (sdkIsInit && enableShow) {
            logDebug("loadApplivingAd start load: ");
            loadAd();
        }
    }

    public void setAdViewLayout(RelativeLayout adLayout) {
        // A null layout is ignored. A non-null one must contain an ImageView with id
        // cov_biner_close, because the lookup result is cast and used without a check.
        if (adLayout == null) {
            return;
        }
        this.adContainer = adLayout;
        ImageView closeBtn = (ImageView) adLayout.findViewById(ResourceIds.IdRes.cov_biner_close);
        closeBtn.setOnClickListener(new CloseClickListener(this));
    }

    public void setAfterAdLoad(AdLoadListener adLoadListener) {
        this.adLoadCallback = adLoadListener;
    }

    public void setConversationBinerStateInterface(BannerStateListener stateListener) {
        this.stateListener = stateListener;
    }
}
