/*
 * A LinearLayout that holds one AdMob AdView and fills it in two steps: a DTB bid request first,
 * then an AdMob load that carries the bid, or a plain non-personalized request if the bid fails.
 * The constructor sets up the AdView, reads refresh settings from AdConfigManage, and creates an
 * HcAdViewController bound to this view through the AdViewConfig methods. loadAdViewAd checks the
 * gates and calls doDTBAdRequest; dtbAdCallback then loads mAdview, and adListener reports the
 * outcome to the controller's refresh listener and an optional AdLoadListener. mCurrentShowWay
 * picks the config keys, the stats keys, the refresh rule and the log tag, and destroy releases
 * the AdView and the controller.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.velrodex.annotation.KCM;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import org.jetbrains.annotations.NotNull;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.AdEnableChecker;
import com.velrodex.sms.adconfig.AdLoadListener;
import com.velrodex.sms.adconfig.AdRefreshListener;
import com.velrodex.sms.adconfig.HcAdViewController;
import com.velrodex.sms.adconfig.AdViewConfig;

/**
 * Supplies the controller with refresh intervals and switches through AdViewConfig, and receives
 * its load calls through loadAdViewAd.
 */
@KCM
public class HcAAViewrecyclerview extends LinearLayout implements AdViewConfig {
    /**
     * Values for the adSize argument: 1 selects the 300x250 DTB slot and MEDIUM_RECTANGLE, and any
     * other value falls back to 320x50 and BANNER.
     */
    public static final int SIZE_APSSLOT_320X50 = 0;
    public static final int SIZE_APSSLOT_320X250 = 1;
    /**
     * Values for mCurrentShowWay: DRAWER_WAY and COV_BOTTON_WAY read the drawer config keys, only
     * DRAWER_WAY uses adStatsForDTB and the success-based refresh, and witchAdview maps each way
     * to a log tag.
     */
    public static final int SERVICE_WAY = 0;
    public static final int DRAWER_WAY = 1;
    public static final int COV_BOTTON_WAY = 2;

    public static final int SERVICE_BOTTOM_WAY = 3;
    private static final String TAG = "HcAAView";
    private final AdView mAdview;
    private final int adSize;
    private final int mCurrentShowWay;
    /**
     * While this stays false the three counters below never advance; destroy sets them back to
     * zero.
     */
    boolean enableDebugCount = false;
    int dtbRequestTempCount = 0;
    int dtbLoadSuccessTempCount = 0;
    int dtbAdLoadSuccessTempCount = 0;
    private String apsSlot320x50;
    private String apsSlot300x250;
    private float mMultiple;
    private int mRefresh;
    private int mRefresh_success;
    private int mBackGroundRefresh;
    private int mBackGroundRefresh_success;
    private int mobileLoadAdSwitch;
    private Context context;
    private HcAdViewController adHcAdViewController;
    private AdRefreshListener mHcAdViewControlInterface;
    private AdLoadListener mAfterAdLoad;
    /**
     * Set by the DTB callback on each bid and read by userSuccessRefreshTime, but only for
     * DRAWER_WAY.
     */
    private boolean loadResult;
    private boolean mIsBackground;
    private AdEnableChecker adLoadCheckInterface;
    /**
     * Stats, the loadResult flag and the AdMob load all depend on whether the DTB bid came back.
     */
    private final DTBAdCallback dtbAdCallback = new DTBAdCallback() {
        @Override
        public void onFailure(@NonNull @NotNull AdError adError) {
            if (mCurrentShowWay == DRAWER_WAY) {
                adStatsForDTB(false);
            } else {
                adStatsForDTBNewFragAndCovBottom(false);
            }
            logI("azAdmob DTBAdCallback onFailure code : " + adError.getCode() + " Message :" + adError.getMessage());

            // Cleared before the fallback load, so a drawer view reports a failed bid even if the
            // AdMob load later succeeds.
            loadResult = false;
            // The "npa"="1" extra in the AdMobAdapter bundle asks Google Mobile Ads for
            // non-personalized ads, because no bid is attached to this request.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            mAdview.loadAd(adRequest);
            // The controller is told right away, while the fallback load is still pending, and
            // adListener reports to it again when that load ends.
            if (null != mHcAdViewControlInterface) {
                mHcAdViewControlInterface.onRefreshNeeded();
            }
        }

        @Override
        public void onSuccess(@NonNull @NotNull DTBAdResponse dtbAdResponse) {
            logDTBLoadSuccessCount();
            if (mCurrentShowWay == DRAWER_WAY) {
                adStatsForDTB(true);
            } else {
                adStatsForDTBNewFragAndCovBottom(true);
            }
            loadResult = true;
            logI("azAdmob DTBAdCallback onSuccess crid: " + dtbAdResponse.getCrid());
            // DTBAdUtil turns the bid response into an AdManagerAdRequest, and the same AdView
            // loads it, so adListener sees both paths.
            AdManagerAdRequest adRequest = DTBAdUtil.INSTANCE.createAdManagerAdRequestBuilder(dtbAdResponse).build();
            mAdview.loadAd(adRequest);
        }
    };
    /**
     * Receives the result of both load paths and passes it to the controller and to mAfterAdLoad.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            logI("azAdmob onAdClicked");
            // Only the conversation-bottom way logs where the clicked view sits, both in its
            // parent and in the window.
            if (mCurrentShowWay == COV_BOTTON_WAY) {
                AppLog.logEverywhere(TAG, "AdSize: " + adSize + " onAdClicked form : " + witchAdview());
                AppLog.logEverywhere(TAG, "click view getX: " + mAdview.getX() + " getY: " + mAdview.getY());
                int[] location = new int[2];
                mAdview.getLocationInWindow(location);
                AppLog.logEverywhere(TAG, "click view locX: " + location[0] + " locY: " + location[1]);

            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            logI("azAdmob onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // A failed load asks the controller for a refresh first, then hands the code and
            // message to the optional AdLoadListener.
            if (null != mHcAdViewControlInterface) {
                mHcAdViewControlInterface.onRefreshNeeded();
            }
            if (null != mAfterAdLoad) {
                mAfterAdLoad.onAdLoadFailed("code: " + loadAdError.getCode() + " msg: " + loadAdError.getMessage());
            }
            logI("azAdmob onAdFailedToLoad : " + loadAdError.getCode() + " msg: " + loadAdError.getMessage());
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            logI("azAdmob onAdImpression");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            logAdLoadSuccessCount();
            logI("azAdmob onAdLoaded");
            // A loaded ad calls onRefreshForced, while every failure path calls onRefreshNeeded.
            if (null != mHcAdViewControlInterface) {
                mHcAdViewControlInterface.onRefreshForced();
            }

            if (null != mAfterAdLoad) {
                mAfterAdLoad.onAdLoaded();
            }

        }


        @Override
        public void onAdOpened() {
            super.onAdOpened();
            logI("azAdmob onAdOpened");
        }
    };

    /**
     * Defaults to SERVICE_WAY with a 320x50 size.
     */
    public HcAAViewrecyclerview(Context context) {
        this(context, SERVICE_WAY, SIZE_APSSLOT_320X50);
    }

    public HcAAViewrecyclerview(Context context, int CurrentShowWay) {
        this(context, CurrentShowWay, SIZE_APSSLOT_320X50);
    }

    /**
     * mAdview, mCurrentShowWay and adSize must be set before initData, because initData reads all
     * three and attaches the listener to mAdview.
     */
    public HcAAViewrecyclerview(Context context, int CurrentShowWay, int adSize) {
        super(context);

        this.context = context;
        mAdview = new AdView(context);
        this.mCurrentShowWay = CurrentShowWay;
        this.adSize = adSize;
        initData();
        LinearLayout.LayoutParams adlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adlp.gravity = Gravity.CENTER;
        // Both this layout and the AdView block focus from reaching their children.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        mAdview.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(mAdview, adlp);

    }

    /**
     * Picks one of eight event keys from three flags; for example success,
     * AppUtils.isNotDefaultMode() false and isNewFrag true give 438.
     */
    public static void adStatsForConversationAdmob(boolean isSuccess, boolean isNewFrag) {
        boolean isDefaultSms = AppUtils.isNotDefaultMode();

        int key;
        if (isSuccess) {
            if (isDefaultSms) {
                key = isNewFrag ? 437 : 439;
            } else {
                key = isNewFrag ? 438 : 440;
            }
        } else {
            if (isDefaultSms) {
                key = isNewFrag ? 433 : 435;
            } else {
                key = isNewFrag ? 434 : 436;
            }
        }
        StatsReporter.recordEvent(key);
    }


    /**
     * Records the bid result for DRAWER_WAY using the success flag, AppUtils.isNotDefaultMode()
     * and AdConfigManage.isBackMode; for example failure, true and false give 409.
     */
    private void adStatsForDTB(boolean isSuccess) {
        boolean isDefaultSms = AppUtils.isNotDefaultMode();

        int key;
        if (isSuccess) {
            if (isDefaultSms) {
                key = AdConfigManage.isBackMode ? 415 : 411;
            } else {
                key = AdConfigManage.isBackMode ? 416 : 412;
            }
        } else {
            if (isDefaultSms) {
                key = AdConfigManage.isBackMode ? 413 : 409;
            } else {
                key = AdConfigManage.isBackMode ? 414 : 410;
            }
        }
        StatsReporter.recordEvent(key);
    }

    /**
     * The same three-flag choice for the other ways; for example success, isNotDefaultMode true
     * and back mode true give 328.
     */
    private void adStatsForDTBNewFragAndCovBottom(boolean isSuccess) {
        boolean isDefaultSms = AppUtils.isNotDefaultMode();

        int key;
        if (isSuccess) {
            if (isDefaultSms) {
                key = AdConfigManage.isBackMode ? 328 : 330;
            } else {
                key = AdConfigManage.isBackMode ? 329 : 331;
            }
        } else {
            if (isDefaultSms) {
                key = AdConfigManage.isBackMode ? 332 : 334;
            } else {
                key = AdConfigManage.isBackMode ? 333 : 335;
            }
        }
        StatsReporter.recordEvent(key);
    }

    /**
     * Chooses by isNewFrag instead of back mode; for example failure, isNotDefaultMode false and
     * isNewFrag true give 428.
     */
    private void adStatsForDTBOnConversation(boolean isSuccess, boolean isNewFrag) {
        boolean isDefaultSms = AppUtils.isNotDefaultMode();

        int key;
        if (isSuccess) {
            if (isDefaultSms) {
                key = isNewFrag ? 431 : 429;
            } else {
                key = isNewFrag ? 432 : 430;
            }
        } else {
            if (isDefaultSms) {
                key = isNewFrag ? 427 : 425;
            } else {
                key = isNewFrag ? 428 : 426;
            }
        }
        StatsReporter.recordEvent(key);
    }


    /**
     * A static helper, so callers can record drawer AdMob results without an instance; for example
     * success, isNotDefaultMode true and back mode true give 421.
     */
    public static void adStatsForDrawerAdmob(boolean isSuccess) {
        boolean isDefaultSms = AppUtils.isNotDefaultMode();

        int key;
        if (isSuccess) {
            if (isDefaultSms) {
                key = AdConfigManage.isBackMode ? 421 : 417;
            } else {
                key = AdConfigManage.isBackMode ? 422 : 418;
            }
        } else {
            if (isDefaultSms) {
                key = AdConfigManage.isBackMode ? 423 : 419;
            } else {
                key = AdConfigManage.isBackMode ? 424 : 420;
            }
        }
        StatsReporter.recordEvent(key);
    }

    /**
     * Builds a single-size DTB request for Google Ad Manager and sends the result to
     * dtbAdCallback.
     */
    private void doDTBAdRequest() {
        logI("doDTBAdRequest loadadmobAd start load");

        // Only the drawer and conversation-bottom ways record a request event; both service ways
        // record none.
        if (mCurrentShowWay == DRAWER_WAY) {
            StatsReporter.recordEvent(441);
        } else if (mCurrentShowWay == COV_BOTTON_WAY) {
            StatsReporter.recordEvent(442);
        }

        // Starts from the 320x50 slot and switches slot id and dimensions together, so a 300x250
        // view sends 300, 250 and apsSlot300x250.
        String cpid = apsSlot320x50;
        int dtbWidth = 320;
        int dtbHeight = 50;
        if (adSize == SIZE_APSSLOT_320X250) {
            cpid = apsSlot300x250;
            dtbWidth = 300;
            dtbHeight = 250;
        }
        DTBAdNetworkInfo dtbAdNetworkInfo = new DTBAdNetworkInfo(DTBAdNetwork.GOOGLE_AD_MANAGER);
        DTBAdRequest loader = new DTBAdRequest(dtbAdNetworkInfo);
        // Auto-refresh on the DTB loader is paused, so new requests come only from calls to
        // loadAdViewAd.
        loader.pauseAutoRefresh();
        loader.setSizes(new DTBAdSize(dtbWidth, dtbHeight, cpid));
        loader.loadAd(dtbAdCallback);
        // Counted after loadAd returns, whether or not the bid later succeeds.
        logDTBRequestCount();
    }

    /**
     * Reads every value once at construction, so config changes made later do not reach an
     * existing view.
     */
    private void initAdConfigData() {
        apsSlot320x50 = AdConfigManage.getConfig().getAd_amazon_apsSlot320x50();
        apsSlot300x250 = AdConfigManage.getConfig().getAd_amazon_apsSlot300x250();
        // Drawer and conversation-bottom read separate intervals for the success case.
        if (mCurrentShowWay == DRAWER_WAY || mCurrentShowWay == COV_BOTTON_WAY) {
            mRefresh = AdConfigManage.getConfig().getDrawer_amazon_refresh();
            mBackGroundRefresh = AdConfigManage.getConfig().getDrawer_amazon_back();
            mMultiple = AdConfigManage.getConfig().getDrawer_amazon_data();
            mobileLoadAdSwitch = AdConfigManage.getConfig().getDrawer_amazon_data_switch();

            mRefresh_success = AdConfigManage.getConfig().getDrawer_amazon_refresh_s();
            mBackGroundRefresh_success = AdConfigManage.getConfig().getDrawer_amazon_back_s();
        } else {
            mRefresh = AdConfigManage.getConfig().getAmazon_refresh();
            mBackGroundRefresh = AdConfigManage.getConfig().getAmazon_back();
            mMultiple = AdConfigManage.getConfig().getAmazon_data();
            mobileLoadAdSwitch = AdConfigManage.getConfig().getAmazon_data_switch();

            // The other ways have no separate success keys, so their success intervals equal the
            // normal ones.
            mRefresh_success = mRefresh;
            mBackGroundRefresh_success = mBackGroundRefresh;
        }
    }

    /**
     * Sets up the AdView before the controller is created, so the controller gets a view that is
     * ready to load.
     */
    private void initData() {

        initAdConfigData();
        // Kept in step with this.adSize: 320x250 selects MEDIUM_RECTANGLE and its unit id, and
        // anything else stays BANNER.
        AdSize adSize = AdSize.BANNER;

        String azAdPLaceId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";

        if (this.adSize == SIZE_APSSLOT_320X250) {
            azAdPLaceId = "YOUR_ADMOB_MEDIUM_RECTANGLE_AD_UNIT_ID";
            adSize = AdSize.MEDIUM_RECTANGLE;
        }
        mAdview.setAdUnitId(azAdPLaceId);
        mAdview.setAdSize(adSize);
        mAdview.setAdListener(adListener);
        // This mutes ads across the whole app, not only this view.
        MobileAds.setAppMuted(true);
        adHcAdViewController = new HcAdViewController(context, this);
        // Every refresh call in this class except one in loadAdViewAd goes through this listener.
        mHcAdViewControlInterface = adHcAdViewController.asRefreshListener();
    }

    /**
     * Only counts while AdConfigManage.isBackMode is set; it adds to the daily count under
     * "service_top" and then reports load stats.
     */
    private void loadCoundTag() {
        if (AdConfigManage.isBackMode) {
            final String ck = "service_top";
            AdConfigManage.addDayBgLoadCount(ck);
            StatsReporter.reportAdLoadStats();
        }
    }


    /**
     * Both log helpers add the size and the witchAdview tag; logD writes through AppLog.logMessage
     * and logI through AppLog.logDefault.
     */
    private void logD(String string) {
        string = "AdSize: " + adSize + " " + string + " form : " + witchAdview();
        AppLog.logMessage(TAG, string);
    }

    private void logI(String string) {
        string = "AdSize: " + adSize + " " + string + " form : " + witchAdview();
        AppLog.logDefault(TAG, string);
    }

    /**
     * The controller is nulled after it is destroyed, so a second destroy only destroys the AdView
     * again and resets the counters.
     */
    public void destroy() {
        mAdview.destroy();
        logI("azAdmob destroy");
        if (null != adHcAdViewController) {
            adHcAdViewController.destroyView();
            adHcAdViewController = null;
        }
        dtbRequestTempCount = 0;
        dtbLoadSuccessTempCount = 0;
        dtbAdLoadSuccessTempCount = 0;
    }

    /**
     * Always true for every show way.
     */
    @Override
    public boolean enableAutoRefresh() {
        return true;
    }

    public boolean isBackground() {
        return mIsBackground;
    }

    public void setBackground(boolean isBackground) {
        this.mIsBackground = isBackground;
    }

    @Override
    public int loadAdInMobileNet() {
        return mobileLoadAdSwitch;
    }

    /**
     * The checks run in order, and the first that fails returns without a DTB request: global
     * enable, the drawer_bottom switch equal to 1, the external checker, background state, DTB SDK
     * initialization, then the network switch.
     */
    @Override
    public void loadAdViewAd() {
        // DEBUG_UI skips only the first two checks; the later ones still apply.
        final boolean DEBUG_UI = AppPrefs.isAlwaysFalseB();
        boolean loadEnble = AdConfigManage.isAdEnabled();
        boolean amazonEnable = AdConfigManage.getConfig().getDrawer_bottom_amazon_ad_switch() == 1;

        if (!loadEnble && !DEBUG_UI) {
            logD("loadAdViewAd NO loadEnble");
            return;
        }
        if (!amazonEnable && !DEBUG_UI) {
            logD("loadAdViewAd NO loadEnble amazonEnable: " + amazonEnable);
            return;
        }
        // The checker only blocks when one is set; when it reports false, the controller is asked
        // for a later refresh through its own method, not through the listener.
        if (null != adLoadCheckInterface && !adLoadCheckInterface.isAdEnabled()) {
            logD("amazon adLayout unVisible, no load");
            adHcAdViewController.onRefreshNeeded();
            return;
        }

        // A background view makes no request and only asks for a later refresh.
        if (mIsBackground) {
            logI(hcautz.getInstance().convertString("1A6C6DEC1537CAC1C2B8E44E069D152259167CA4D4AF1A99840B3B88CF3B54CBC1EA50A92EB4238A1D3E84925AF855EA5B0254C5EF186C83"));
            if (mHcAdViewControlInterface != null) {
                mHcAdViewControlInterface.onRefreshNeeded();
            }
            return;
        }
        // DTB requests need AdRegistration to be initialized first, so loading is put off until a
        // later refresh.
        if (!AdRegistration.isInitialized()) {
            logI(hcautz.getInstance().convertString("1A6C7FEC1537CAC1C2B8E44E069D152259167CA4D4AF1A99F9AACFA8D1FE34397513546ACD116B8E821722DD8D2EB744EC38DCEF2AAFA5135CC7799EF6FA1725E8BC2795A6188F22"));
            if (mHcAdViewControlInterface != null) {
                mHcAdViewControlInterface.onRefreshNeeded();
            }
            return;
        }
        boolean isDefaultSms = AppUtils.isNotDefaultMode();
        logI("load azAdmob ,isMobile :" + isDefaultSms + "loadSwitch : " + mobileLoadAdSwitch + " loadEnble: " + loadEnble);

        // When AdUtils.isNotDefaultMode() is true, a request is made only when mobileLoadAdSwitch
        // is 1, and otherwise a refresh is scheduled; when it is false, a request is always made.
        if (isDefaultSms) {

            if (mobileLoadAdSwitch == 1) {
                logI("loadAdViewAd start azAdmob by mobile net");
                doDTBAdRequest();
            } else {
                if (mHcAdViewControlInterface != null) {
                    mHcAdViewControlInterface.onRefreshNeeded();
                }

            }
        } else {
            logI("loadAdViewAd start azAdmob by wifi net");
            doDTBAdRequest();
        }
    }

    /**
     * The three counters below count AdMob loads, DTB successes and DTB requests per view, and
     * only while enableDebugCount is true.
     */
    protected void logAdLoadSuccessCount() {
        if (!enableDebugCount) {
            return;
        }
        dtbAdLoadSuccessTempCount++;
        AppLog.logMessage(TAG, "ad count debug on 「 " + witchAdview() + " 」 AdLoadSuccess: 【 " + dtbAdLoadSuccessTempCount + " 】");
    }

    protected void logDTBLoadSuccessCount() {
        if (!enableDebugCount) {
            return;
        }

        dtbLoadSuccessTempCount++;
        AppLog.logMessage(TAG, "ad count debug on 「 " + witchAdview() + " 」 DTB LoadSuccess: 【 " + dtbLoadSuccessTempCount + " 】");

    }

    protected void logDTBRequestCount() {
        if (!enableDebugCount) {
            return;
        }
        dtbRequestTempCount++;
        AppLog.logMessage(TAG, "ad count debug on 「 " + witchAdview() + " 」  DTB Request: 【 " + dtbRequestTempCount + " 】");
    }

    /**
     * A fixed rate of 2, not read from config.
     */
    @Override
    public float mobileNetAdrate() {
        return 2;
    }

    @Override
    public boolean radomRefreshTimeEnable() {
        return false;
    }

    /**
     * The four interval getters return what initAdConfigData read at construction.
     */
    @Override
    public int refreshTime() {
        return mRefresh;
    }


    @Override
    public int refreshTimeBackground() {
        return mBackGroundRefresh;
    }

    @Override
    public int refreshTimeBackgroundForSuccess() {
        return mBackGroundRefresh_success;
    }

    @Override
    public int refreshTimeForSuccess() {
        return mRefresh_success;
    }

    public void setAfterAdLoad(AdLoadListener afterAdLoad) {
        mAfterAdLoad = afterAdLoad;
    }

    public void setLoaderCheckInterface(AdEnableChecker adLoadCheckInterface) {
        this.adLoadCheckInterface = adLoadCheckInterface;
    }

    /**
     * Only a drawer view ties its refresh to the last bid; for example after onSuccess it returns
     * true, and after onFailure it returns false, whatever the AdMob load does.
     */
    @Override
    public boolean userSuccessRefreshTime() {
        if (mCurrentShowWay == DRAWER_WAY) {
            return loadResult;
        } else {
            return false;
        }
    }


    /**
     * The tag added to log lines and debug counters; any show-way value outside the four constants
     * gets the last fallback string.
     */
    @Override
    public String witchAdview() {

        if (mCurrentShowWay == DRAWER_WAY) {
            return "drawer_amazon_admob";
        }
        if (mCurrentShowWay == COV_BOTTON_WAY) {
            return "cov_amazon_admob";
        }
        if (mCurrentShowWay == SERVICE_WAY) {
            return "service_amazon_top_admob";
        }
        if (mCurrentShowWay == SERVICE_BOTTOM_WAY) {
            return "service_amazon_bottom_admob";
        }
        return "serveice amazon_admob";
    }

}
