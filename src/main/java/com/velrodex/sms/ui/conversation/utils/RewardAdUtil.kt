/*
 * Loads and shows a Google Mobile Ads rewarded interstitial, or a plain rewarded ad when
 * useInterstitial is false, and counts each earned reward in AiRewardAdControl. A call to showAd
 * marks a show as pending and shows the cached ad, or starts a load if none is cached. The load
 * callback then either shows the ad because the show is still pending, or toasts a failure. After
 * a reward, a dismissal or a failed show, the cached ad is cleared and a new load starts, using
 * the activity held weakly in activityRef. All callers share one instance, reached through
 * INSTANCE.
 */
package com.velrodex.sms.ui.conversation.utils

import android.app.Activity
import android.widget.Toast
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.res.R
import java.lang.ref.WeakReference

class RewardAdUtil {
    /**
     * Cached plain rewarded ad. It is null until a load succeeds, and is cleared on reward,
     * dismissal, failure to show and release.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Held weakly because the instance is process-wide. The shared full-screen callback uses it to
     * reload after an ad closes, and skips the reload if the activity has been collected.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Set to true when a load fails and reset to false when a new load starts.
     */
    private var needReload = false
    /**
     * Checked by both load methods to refuse a second request. Both load callbacks reset it to
     * false.
     */
    private var loading = false
    private var rewardedInterstitialAd: RewardedInterstitialAd? = null
    /**
     * True from a showAd call until an ad is actually shown. If it is still set when a load
     * finishes, a success shows the ad at once and a failure toasts the user.
     */
    private var showPending = false

    // Rewarded interstitial ads are used instead of plain rewarded ads.
    private var useInterstitial = true

    /**
     * The guard returns early when an ad is already cached, so a second call cannot replace an ad
     * that has not been shown.
     */
    private fun loadAdmobRewardAd(activity: Activity) {
        if (loading || rewardedAd != null) {
            AppLog.logMessage(TAG, "广告已在加载中或已加载完成")
            return
        }
        needReload = false
        AppLog.logMessage(TAG, "loadAdmobRewardAd 加载admob 广告")
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            activity,
            REWARDED_AD_UNIT_ID,
            adRequest,
            object : RewardedAdLoadCallback() {
                // The cache is dropped so that isAdReady reports false. The toast appears only
                // when the user asked to see the ad, not on a background preload.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    rewardedAd = null
                    needReload = true
                    loading = false
                    if (showPending) {
                        Toast.makeText(
                            MmsApp.getAppContext(),
                            R.string.str_reward_ad_load_fail,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    AppLog.logMessage(
                        TAG,
                        "admob onAdFailedToLoad加载失败:" + adError.code + "  " + adError.message
                    )
                }

                // Calls showAd again with the activity captured at load time, so an ad the user
                // was waiting for appears as soon as it arrives.
                override fun onAdLoaded(ad: RewardedAd) {
                    super.onAdLoaded(ad)
                    AppLog.logMessage(TAG, "admob 加载完成")
                    rewardedAd = ad
                    loading = false
                    if (showPending) {
                        showAd(activity)
                    }
                }
            })
    }

    /**
     * Clears the used ad before loadAd, because the load guard would refuse while rewardedAd is
     * non-null.
     */
    private fun onRewardEarned(activity: Activity, rewardItem: RewardItem) {
        val rewardAmount = rewardItem.amount
        val rewardType = rewardItem.type
        AiRewardAdControl.getInstance().incrementCount()
        AppLog.logMessage(TAG, "admob User earned the reward.")
        this.rewardedAd = null
        loadAd(activity)
    }


    /**
     * showPending is set before either branch. If no ad is cached, the later load callback
     * completes the show. In the plain rewarded branch, the full-screen callback is attached here,
     * just before show.
     */
    fun showAd(activity: Activity) {
        activityRef = WeakReference(activity)
        showPending = true
        if (useInterstitial) {
            showInterstitial(activity)
            AppLog.logMessage(TAG, "show Interstitial Ad")
        } else {
            if (rewardedAd != null) {
                showPending = false
                rewardedAd?.fullScreenContentCallback = fullScreenCallback

                rewardedAd?.show(activity) { rewardItem ->
                    onRewardEarned(activity, rewardItem)
                } ?: AppLog.logMessage(TAG, "admob The rewarded ad wasn't ready yet.")
            } else {
                AppLog.logMessage(TAG, "admob unReady.")
                if (needReload || rewardedAd == null) {
                    loadAd(activity)
                }
            }
        }
    }


    /**
     * Checks only the cache that matches the current mode, so an ad loaded in the other mode does
     * not count.
     */
    fun isAdReady(): Boolean {
        if (useInterstitial) {
            return rewardedInterstitialAd != null
        } else {
            return rewardedAd != null
        }
    }


    /**
     * Remembers the activity for later reloads, then forwards to the loader for the current mode.
     */
    fun loadAd(activity: Activity) {
        activityRef = WeakReference(activity)
        if (useInterstitial) {
            AppLog.logMessage(TAG, "load Interstitial Ad")
            loadRewardedInterstitial(activity)
        } else {
            loadAdmobRewardAd(activity)
        }
    }


    /**
     * Detaches the shared callback before dropping each ad, so a later dismissal cannot trigger a
     * reload. It does not reset showPending or needReload.
     */
    fun release() {
        if (rewardedAd != null) {
            rewardedAd!!.fullScreenContentCallback = null
            rewardedAd = null
        }
        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd!!.fullScreenContentCallback = null
        }
        rewardedInterstitialAd = null
        activityRef = null
    }

     /**
      * The load runs on the application context. The activity is kept only so the success callback
      * can show the ad.
      */
     fun loadRewardedInterstitial(activity: Activity) {
        activityRef = WeakReference(activity)
        if (loading || rewardedInterstitialAd != null) {
            AppLog.logMessage(TAG, "loadRewardInterstitialAd 广告已在加载中或已加载完成")
            return
        }
        needReload = false
        AppLog.logMessage(TAG, "loadRewardInterstitialAd 加载admob 广告")
        RewardedInterstitialAd.load(
            MmsApp.getAppContext(),
            RE_INTER_AD_UNIT_ID,
            AdRequest.Builder().build(),
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    AppLog.logMessage(TAG, "loadRewardInterstitialAd Ad was loaded.")
                    rewardedInterstitialAd = ad
                    loading = false

                    // Here the callback is attached at load time, so dismissal and show failures
                    // reach fullScreenCallback even though showInterstitial never sets it.
                    rewardedInterstitialAd?.fullScreenContentCallback = fullScreenCallback
                    if (showPending) {
                        showAd(activity)
                    }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    AppLog.logMessage(TAG, adError.toString())
                    rewardedInterstitialAd = null
                    needReload = true
                    loading = false
                    if (showPending) {
                        Toast.makeText(
                            MmsApp.getAppContext(),
                            R.string.str_reward_ad_load_fail,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    AppLog.logMessage(
                        TAG,
                        "loadRewardInterstitialAd onAdFailedToLoad加载失败:" + adError.code + "  " + adError.message
                    )
                }
            })
    }

    /**
     * One callback object is shared by both ad types, which is why each handler clears both
     * caches.
     */
    private val fullScreenCallback = object : FullScreenContentCallback() {
        override fun onAdClicked() {
            AppLog.logMessage(TAG, "admob Ad was clicked.")
        }

        // Both caches are cleared and a new ad is fetched, so the next showAd finds a fresh one if
        // the activity is still alive.
        override fun onAdDismissedFullScreenContent() {
            AppLog.logMessage(TAG, "admob 广告被关闭.")
            rewardedAd = null
            rewardedInterstitialAd = null

            activityRef?.get()?.let { activity ->
                loadAd(activity)
            }
        }

        // Handled the same way as a dismissal: the failed ad is discarded and a replacement load
        // starts.
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            AppLog.logEverywhere(TAG, "admob onAdFailedToShowFullScreenContent广告加载失败: " + adError.code + "  " + adError.message)
            rewardedAd = null
            rewardedInterstitialAd = null
            activityRef?.get()?.let { activity ->
                loadAd(activity)
            }
        }

        override fun onAdImpression() {
            AppLog.logMessage(TAG, "admob Ad recorded an impression.")
        }

        override fun onAdShowedFullScreenContent() {
            AppLog.logMessage(TAG, "admob 广告展示.")
        }
    }

    /**
     * showPending is cleared only when an ad exists. Otherwise it stays set, so the load started
     * here shows the ad once it arrives.
     */
    private fun showInterstitial(activity: Activity) {
        activityRef = WeakReference(activity)
        rewardedInterstitialAd?.let { ad ->
            showPending = false
            ad.show(activity) { rewardItem ->
                onInterstitialRewardEarned(activity, rewardItem)
            }
        } ?: run {
            AppLog.logMessage(TAG, "InterstitialRewardAd unReady.")
            loadAd(activity)
        }
    }

    /**
     * Clears the used ad before reloading, so the guard in loadRewardedInterstitial lets the new
     * request through.
     */
    private fun onInterstitialRewardEarned(activity: Activity, rewardItem: RewardItem) {
        val rewardAmount = rewardItem.amount
        val rewardType = rewardItem.type
        AiRewardAdControl.getInstance().incrementCount()
        AppLog.logMessage(TAG, "InterstitialRewardAd User earned the reward.")
        rewardedInterstitialAd = null
        loadAd(activity)
    }

    companion object {
        private const val TAG = "AdTestUtil"

        private const val REWARDED_AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID"
        private const val RE_INTER_AD_UNIT_ID = "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID"


        @Volatile
        private var instance: RewardAdUtil? = null
        /**
         * Java callers see this property through getInstance().
         */
        @get:JvmName("getInstance")
        val INSTANCE: RewardAdUtil
            get() {
                if (instance == null) {
                    synchronized(this) {
                        if (instance == null) {
                            instance = RewardAdUtil()
                        }
                    }
                }
                return instance!!
            }
    }
}
