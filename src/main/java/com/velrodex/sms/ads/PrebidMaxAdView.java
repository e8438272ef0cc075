package com.velrodex.sms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.AdEnableChecker;
import com.velrodex.sms.adconfig.AdLoadListener;
import com.velrodex.sms.ui.base.AppLog;

import org.prebid.mobile.AdSize;
import org.prebid.mobile.api.data.FetchDemandResult;
import org.prebid.mobile.api.mediation.MediationBannerAdUnit;
import org.prebid.mobile.max.MaxMediationBannerUtils;

/**
 * An AppLovin MAX banner or MREC whose loads first ask Prebid for demand: the name is the Prebid
 * config id, and whatever Prebid answers, the MAX ad is loaded after it (a won bid rides on the MAX
 * request). Loads are started by the caller; the MAX auto-refresh is off.
 */
public class PrebidMaxAdView extends FrameLayout {
    private static final String TAG = "PrebidMaxAdView";

    private final String name;
    private final MaxAdFormat format;
    private final MaxAdView maxAdView;
    private MediationBannerAdUnit prebidUnit;
    private AdEnableChecker loaderCheck;
    private AdLoadListener afterAdLoad;

    private final MaxAdViewAdListener maxListener = new MaxAdViewAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            AdConfigManage.logBidObject(ad);
            AdConfigManage.countPlacementRequest(ad.getNetworkName());
            AppLog.logMessage(TAG, name + " onAdLoaded: " + ad.getNetworkName());
            if (afterAdLoad != null) {
                afterAdLoad.onAdLoaded();
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            AppLog.logMessage(TAG, name + " onAdLoadFailed code: " + error.getCode() + " msg: " + error.getMessage());
            if (afterAdLoad != null) {
                afterAdLoad.onAdLoadFailed(error.getMessage());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            AppLog.logMessage(TAG, name + " onAdDisplayed");
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            AppLog.logMessage(TAG, name + " onAdHidden");
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            AppLog.logMessage(TAG, name + " onAdClicked");
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            AppLog.logMessage(TAG, name + " onAdDisplayFailed: " + error.getMessage());
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
            AppLog.logMessage(TAG, name + " onAdExpanded");
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            AppLog.logMessage(TAG, name + " onAdCollapsed");
        }
    };

    public PrebidMaxAdView(Context context, String name, String adUnitId, MaxAdFormat format) {
        super(context);
        this.name = name;
        this.format = format;
        maxAdView = new MaxAdView(adUnitId, format, context);
        maxAdView.setListener(maxListener);
        maxAdView.stopAutoRefresh();
        AppLovinSdkUtils.Size size = format.getSize();
        int height = AppLovinSdkUtils.dpToPx(context, size.getHeight());
        addView(maxAdView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /** Builds the Prebid unit of this view's size; until then loads go straight to MAX. */
    public void initPrebidUnit() {
        AppLovinSdkUtils.Size size = format.getSize();
        prebidUnit = new MediationBannerAdUnit(getContext(), name, new AdSize(size.getWidth(), size.getHeight()),
                new MaxMediationBannerUtils(maxAdView));
    }

    public void setLoaderCheckInterface(AdEnableChecker loaderCheck) {
        this.loaderCheck = loaderCheck;
    }

    public void setAfterAdLoad(AdLoadListener afterAdLoad) {
        this.afterAdLoad = afterAdLoad;
    }

    /** Loads unless the caller's check or the ad switch says no: Prebid demand first, then MAX. */
    public void loadAdViewAd() {
        if (loaderCheck != null && !loaderCheck.isAdEnabled()) {
            AppLog.logMessage(TAG, name + " layout not visible, no load");
            return;
        }
        if (!AdConfigManage.isAdEnabled()) {
            AppLog.logMessage(TAG, name + " ads off, no load");
            return;
        }
        if (prebidUnit == null) {
            maxAdView.loadAd();
            return;
        }
        prebidUnit.fetchDemand(new DemandFetchListener(this));
    }

    /** Prebid's answer for loader: logged, then the MAX ad is loaded. */
    public static void onFetchDemand(PrebidMaxAdView loader, FetchDemandResult result) {
        AppLog.logMessage(TAG, loader.name + " prebid demand: " + result);
        loader.maxAdView.loadAd();
    }

    public void destroy() {
        if (prebidUnit != null) {
            prebidUnit.destroy();
        }
        maxAdView.destroy();
    }
}
