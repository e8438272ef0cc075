/*
 * Drives one AppLovin MAX rewarded ad for the whole app and receives its callbacks itself.
 * initReward creates the ad and starts a load. showReward shows the ad at once if it is ready;
 * otherwise it sets showWhenReady so the next onAdLoaded shows it, creating the ad first when none
 * exists. A new load starts after the ad is hidden or fails to load, and a completed reward goes
 * to AiRewardAdControl.incrementCount. Loads proceed only once the AppLovin SDK reports itself
 * initialized.
 */
package com.velrodex.sms.ui.conversation.utils

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.ui.base.AppLog
import java.lang.ref.WeakReference

class MaxRewardedAdManager : MaxRewardedAdListener {
    private var rewardedAd: MaxRewardedAd? = null
    /**
     * A weak reference, so the singleton does not keep an Activity alive.
     */
    private var activityRef: WeakReference<Activity?>? = null
    /**
     * Set by every showReward call and cleared when an ad is actually shown; onAdLoaded uses it to
     * honour a pending request.
     */
    private var showWhenReady = false
    /**
     * Set once a load is issued. showReward starts its own load only while this is false, and
     * after that new loads come from the listener callbacks.
     */
    private var adLoadRequested = false

    companion object {
        private const val TAG = "MaxRewardedAdManager"
        private const val AD_UNIT_ID = "YOUR_MAX_AD_UNIT_ID"

        @Volatile
        private var instance: MaxRewardedAdManager? = null

        fun getInstance(): MaxRewardedAdManager {
            return instance ?: synchronized(this) {
                instance ?: MaxRewardedAdManager().also { instance = it }
            }
        }

    }

    fun initReward(activity: Activity) {
        AppLog.logMessage(TAG, "initReward start ")
        activityRef = WeakReference<Activity?>(activity)
        rewardedAd = MaxRewardedAd.getInstance(AD_UNIT_ID, activity)
        // The listener is registered before loading so the load's callbacks reach this manager.
        rewardedAd?.setListener(this)
        AppLog.logMessage(TAG, "initReward load ad ")
        loadMaxRewardedAd(activity)
    }

    fun isReady(): Boolean {
        return rewardedAd?.isReady ?: false
    }

    fun loadMaxRewardedAd(activity: Activity? = null) {
        activityRef = WeakReference<Activity?>(activity)
        AppLog.logMessage(TAG, "loadMaxRewardedAd load ad ")


        // Without an initialized SDK nothing is requested and adLoadRequested stays unchanged, so
        // a later showReward can try again.
        if (AppLovinSdk.getInstance(MmsApp.getAppContext()).isInitialized) {
            AppLog.logMessage(TAG, "loadMaxRewardedAd load ad sdk isInitialized")
            if (rewardedAd == null) {
                AppLog.logMessage(TAG, "loadMaxRewardedAd rewardedAd is null")
            } else {
                rewardedAd?.loadAd()
                adLoadRequested = true
            }
        } else {
            AppLog.logMessage(TAG, "loadMaxRewardedAd sdk isUnInitialized")
        }
    }

    fun clearActivity() {
        activityRef = null
    }

    /**
     * Returns true only when the ad was shown now. False means the show is pending, or, with no ad
     * and no activity, nothing happens besides setting showWhenReady.
     */
    fun showReward(activity: Activity? = null): Boolean {
        showWhenReady = true
        val ad = rewardedAd
        if (ad != null) {
            AppLog.logMessage(TAG, "showReward is Ready: ${ad.isReady}")
            if (ad.isReady) {
                showWhenReady = false
                AppLog.logMessage(TAG, "showReward")
                ad.showAd()
                return true
            }
            AppLog.logMessage(TAG, "showReward rewardedAd is nuReady")
            if (!adLoadRequested) {
                AppLog.logMessage(TAG, "showReward rewardedAd not loaded\uff0cstart new load")
                loadMaxRewardedAd(activity)
            }
        } else {
            val initRewardAction = {
                AppLog.logMessage(TAG, "showReward rewardedAd is init")
                activity?.let {
                    AppLog.logMessage(TAG, "showReward rewardedAd start init")
                    initReward(it)
                }
            }
            initRewardAction()
        }
        return false
    }

    override fun onAdClicked(maxAd: MaxAd) {
        AppLog.logMessage(TAG, "Max onAdClicked")
    }

    override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
        AppLog.logMessage(TAG, "Max onAdDisplayFailed code: ${maxError.code} MSG: ${maxError.message}")
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        AppLog.logMessage(TAG, "Max onAdDisplayed")
    }

    override fun onAdHidden(maxAd: MaxAd) {
        AppLog.logMessage(TAG, "Max onAdHidden")
        // Starts loading the next ad as soon as one is closed, without an activity.
        loadMaxRewardedAd()
    }

    override fun onAdLoadFailed(p0: String, maxError: MaxError) {
        AppLog.logMessage(TAG, "Max onAdLoadFailed code: ${maxError.code} MSG: ${maxError.message}")
        // Retries at once after every failure, with no delay or limit.
        loadMaxRewardedAd()
    }

    override fun onAdLoaded(p0: MaxAd) {
        AppLog.logMessage(TAG, "Max onAdLoaded")
        // Fulfils a request made while the ad was not ready. Calling showReward without an
        // activity works here because the ad already exists.
        if (showWhenReady) {
            showReward()
        }
    }

    override fun onUserRewarded(maxAd: MaxAd, p1: MaxReward) {
        AppLog.logMessage(TAG, "Max onUserRewarded")
        // Each completed reward adds one to today's allowance.
        AiRewardAdControl.getInstance().incrementCount()
    }

}
