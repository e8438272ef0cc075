/*
 * Shows one banner ad on a conversation screen and keeps a separate, caller-supplied container
 * visible or hidden to match. loadAd checks SDK initialization and getAdEnable, clears old
 * children, then requests an ad for a placement id read from config at construction. The request
 * listener stores the received ad, closing any previous one, reveals the container and binds the
 * banner through showBannerAd. Load failures and no-fill close the stored ad and hide the
 * container. setAdViewLayout must run first, since visibility changes and close clicks do nothing
 * while no container is set.
 */
package com.velrodex.sms.displayio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.velrodex.sms.adconfig.AdLoadListener;
import com.velrodex.sms.ads2.BannerStateListener;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class ConversationAdView extends FrameLayout {

    private static final String TAG = "ConversationDisplayIoAdView";
    /**
     * External layout whose visibility tracks the ad state; null until setAdViewLayout, and only
     * stored here, never added as a child of this view.
     */
    private RelativeLayout adContainer;
    /**
     * The one live ad; each path that replaces or drops it calls close() first, so a replaced ad
     * is not left open.
     */
    private Ad currentAd = null;
    private Context context;
    /**
     * Read once in the constructor and final, so later config changes do not reach this view.
     */
    private final String placementId;
    private BannerStateListener stateListener;
    /**
     * Optional; told of load success, or of failure together with the SDK error message.
     */
    private AdLoadListener afterAdLoadListener;

    public ConversationAdView(@NonNull Context context) {
        this(context, null);
    }

    public ConversationAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        placementId = AdConfigManage.getConfig().getDisplayIo_placement_id_cov_buttom();
    }

    /**
     * Static bridge that lets CloseClickListener, which holds only a reference, reach the private
     * onCloseClicked handler.
     */
    public static void forwardClick(ConversationAdView adView, View view) {
        adView.onCloseClicked(view);
    }

    /**
     * Closing only hides the external container and reports its collapse; the current ad object
     * stays open until releaseAd or the next load result.
     */
    private void onCloseClicked(View v) {
        log("click weight tempRate:" + AdConfigManage.getRandomWeight() + "  service: " + AdConfigManage.getConfig().getClose_fail_rate());
        StatsReporter.recordEvent(344);
        AdConfigManage.recordCloseTime();
        setAdViewLayoutState(false);
    }

    private void log(String msg) {
        AppLog.logMessage(TAG, msg);
    }

    /**
     * 展示广告
     */
    private void showBannerAd(String placementId, String requestId) {
        // Binds the SDK's banner container for this request id into a fresh inline layout, then
        // makes that layout the only child; any exception, including a failed cast when the
        // placement is not a BannerPlacement, is only printed.
        try {
            BannerPlacement placement = (BannerPlacement) Controller.getInstance().getPlacement(placementId);
            if (placement != null) {
                BannerContainer container = placement.getContainer(requestId);
                RelativeLayout layout = InlineContainer.getAdView(context);
                container.bindTo(layout);
                removeAllViews();
                addView(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制广告的隐藏与否
     *
     * @param visibility 是否显示
     */
    private void setAdViewLayoutState(boolean visibility) {
        // Without a container nothing happens, not even the listener callback, so height changes
        // are reported only after setAdViewLayout.
        if (adContainer == null) {
            return;
        }
        adContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (stateListener != null) {
            // The reported height is a fixed CommonUtils.dpToPx(50) when shown and 0 when hidden;
            // the banner itself is not measured.
            int adHeightPx = CommonUtils.dpToPx(50.0F);
            int height = visibility ? adHeightPx : 0;
            log("setAdViewLayoutState Height :" + height);
            stateListener.onLayoutStateChanged(visibility, height);
        }
    }

    /**
     * 判断是否适合加载广告
     *
     * @return true 可以加载  false 不可以加载
     */
    public boolean getAdEnable() {
        // Combines the ad switch, network mode, background mode and the isAlwaysFalseB flag into
        // one yes/no for this slot.
        boolean adEnable;
        boolean isShowAd = AdConfigManage.isAdEnabled();
        boolean isDebug = AppPrefs.isAlwaysFalseB();
        int muPubInMobile = AdConfigManage.getConfig().getMopub_data_switch();
        boolean isMoblie = AppUtils.isNotDefaultMode();
        // This is the only rejection that also hides the container; later rejections return false
        // but leave its visibility unchanged.
        if (!isShowAd && !isDebug) {
            log("getAdEnable NO loadEnble isshowAd");
            setAdViewLayoutState(false);
            return false;
        }
        log("getAdEnable before isshowAd: " + isShowAd + " mupubInMobile: " + muPubInMobile + " ismobile: " + isMoblie + " isDebug: " + isDebug);
        // On the non-default mode with ads enabled, the config data switch decides: 1 allows
        // loading and any other value blocks it; otherwise the result is just isShowAd.
        if (isMoblie && isShowAd) {
            if (muPubInMobile == 1) {
                adEnable = true;
            } else {
                adEnable = false;
            }
        } else {
            adEnable = isShowAd;
        }
        // Background mode overrides everything above with the background decision for the
        // cov_list_buttom key.
        if (AdConfigManage.isBackMode) {
            adEnable = AdConfigManage.enableBackgroundLoad("cov_list_buttom");
            log("enableBackgroundLoad AdEnable: " + adEnable);
        }
        log("AdEnable: " + adEnable + " mupubInMobile: " + muPubInMobile);
        // isAlwaysFalseB forces true at the end, e.g. isShowAd false with isAlwaysFalseB true
        // skips the early return, computes adEnable false, yet returns true.
        return adEnable || isDebug;
    }

    /**
     * 销毁广告
     */
    public void releaseAd() {
        // A second call finds currentAd null and does nothing.
        if (currentAd != null) {
            currentAd.close();
            currentAd = null;
        }
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        // Returns before touching any view, so whatever banner was showing stays.
        if (!Controller.getInstance().isInitialized()) {
            log("DisplayIO no initialized");
            return;
        }

        boolean enableShow = getAdEnable();
        log("loadAd enableShow: " + enableShow);
        if (!enableShow) {
            return;
        }

        log("loadAd start load");
        // The old banner is removed before the request, so this view stays empty until
        // onAdReceived binds a new one, or stays empty if the load fails.
        removeAllViews();

        Placement placement;
        try {
            // A DioSdkException here ends the load with only a stack trace; no listener is
            // notified and the container keeps its visibility.
            placement = Controller.getInstance().getPlacement(placementId);
        } catch (DioSdkException e) {
            e.printStackTrace();
            return;
        }

        final AdRequest request = placement.newAdRequest();
        request.setAdRequestListener(new AdRequestListener() {
            @Override
            public void onAdReceived(Ad ad) {
                if (currentAd != null) {
                    currentAd.close();
                }
                currentAd = ad;
                // The container is revealed and the load listener notified before the banner is
                // bound at the end of this callback, so they run while this view is still empty.
                setAdViewLayoutState(true);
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
                    public void onShown(Ad shownAd) {
                        log("onShown isImpressed : " + ad.isImpressed());

                    }

                    @Override
                    public void onSoundToggle(boolean sound) {
                        AdEventListener.super.onSoundToggle(sound);
                    }
                });

                // request.getId() picks this request's container out of the placement; the request
                // is final so the callback can read it.
                showBannerAd(placementId, request.getId());
            }

            @Override
            public void onFailedToLoad(DIOError error) {

                // onFailedToLoad and onNoAds end in the same state: no stored ad, a hidden
                // container, and the error message passed to onAdLoadFailed.
                log("onFailedToLoad errorCode : " + error.getErrorCode() + " msg: " + error.getMessage());
                if (currentAd != null) {
                    currentAd.close();
                    currentAd = null;
                }
                setAdViewLayoutState(false);
                if (afterAdLoadListener != null) {
                    afterAdLoadListener.onAdLoadFailed(error.getMessage());
                }

            }

            @Override
            public void onNoAds(DIOError error) {
                log("onNoAds errorCode : " + error.getErrorCode() + " msg: " + error.getMessage());
                setAdViewLayoutState(false);
                if (currentAd != null) {
                    currentAd.close();
                    currentAd = null;
                }
                if (afterAdLoadListener != null) {
                    afterAdLoadListener.onAdLoadFailed(error.getMessage());
                }
            }
        });
        request.requestAd();
    }


    /**
     * 设置广告控件
     *
     * @param adCotainer 广告控件的容器
     */
    public void setAdViewLayout(RelativeLayout adCotainer) {
        // A null argument is ignored and any previously set container stays in place.
        if (adCotainer == null) {
            return;
        }
        this.adContainer = adCotainer;
        // The container must hold a view with id cov_biner_close, because findViewById returns
        // null otherwise and setOnClickListener would then throw.
        ImageView closeIcon = adCotainer.findViewById(ResourceIds.IdRes.cov_biner_close);
        closeIcon.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * 广告加载监听
     */
    public void setAfterAdLoad(AdLoadListener listener) {
        this.afterAdLoadListener = listener;
    }

    /**
     * Receives the visibility and pixel height each time setAdViewLayoutState runs with a
     * container set.
     */
    public void setConversationBinerStateInterface(BannerStateListener listener) {
        this.stateListener = listener;
    }
}
