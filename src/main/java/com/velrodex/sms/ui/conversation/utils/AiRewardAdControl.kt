/*
 * Tracks a per-day AI usage allowance and keeps it across restarts as Moshi JSON, encrypted with
 * AesGcmUtil and stored in AppPrefs under CONFIG_KEY. The allowance is the user's level plus
 * rewards earned today, minus the count that addReward raises. incrementCount adds an earned
 * reward, and markRewarded sets a flag. Each of these three mutators first swaps in a fresh record
 * if the stored date is not today, then saves, and loading applies the same rollover. One shared
 * instance comes from getInstance.
 */
package com.velrodex.sms.ui.conversation.utils

import com.velrodex.nextsms.MmsApp
import com.velrodex.nextsms.views.hcautz
import com.velrodex.sms.contact.AesGcmUtil
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.ui.conversation.mode.AiRewardMode
import com.velrodex.sms.util.AppPrefs
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.Calendar

class AiRewardAdControl {

    companion object {
        private const val TAG = "AiRewardAdControl"
        private const val CONFIG_KEY = "key_config_ai_reward"

        private const val BASE_LEVEL = 1
        private const val DEFAULT_LEVEL = 1
        private const val PLUS_LEVEL = 3
        private const val VIP_LEVEL = 4

        private const val REWARD_TYPE_DEFAULT = 1
        const val PUBLIC_LEVEL_DEFAULT = DEFAULT_LEVEL
        const val PUBLIC_LEVEL_PLUS = PLUS_LEVEL

        private const val MAX_FREE_COUNT = 15
        private const val LOW_COUNT_LIMIT = 10
        private const val DEFAULT_STEP = 1

        /**
         * Double-checked singleton: the volatile read lets later callers skip the lock, and the
         * second null check inside it stops two threads from each creating an instance.
         */
        @Volatile
        private var instance: AiRewardAdControl? = null

        fun getInstance(): AiRewardAdControl {
            return instance ?: synchronized(this) {
                instance ?: AiRewardAdControl().also { instance = it }
            }
        }
    }

    /**
     * Today's record. It is replaced as a whole on day rollover, so any reference to an older
     * AiRewardMode goes stale.
     */
    private var rewardMode: AiRewardMode

    // When non-zero, replaces the level of a logged-in user
    var rewardCount = 0

    init {
        rewardMode = loadLocalData()
    }

    /**
     * Compares calendar year, month and day in the device's default time zone, so two times a
     * minute apart across local midnight count as different days.
     */
    private fun isSameDay(time1: Long, time2: Long): Boolean {
        val cal1 = Calendar.getInstance().apply { timeInMillis = time1 }
        val cal2 = Calendar.getInstance().apply { timeInMillis = time2 }
        return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] &&
                cal1[Calendar.MONTH] == cal2[Calendar.MONTH] &&
                cal1[Calendar.DAY_OF_MONTH] == cal2[Calendar.DAY_OF_MONTH]
    }

    /**
     * A missing pref, a decryption error or a parse error all end in a fresh record dated now, so
     * construction never throws from here. A stored record from an earlier day is discarded rather
     * than reused.
     */
    private fun loadLocalData(): AiRewardMode {
        try {
            val data = AppPrefs.getStringPref(CONFIG_KEY)
            if (data != null) {
                val local = AesGcmUtil.decryptText(data)
                val moshi = Moshi.Builder().build()
                val adapter: JsonAdapter<AiRewardMode> = moshi.adapter(AiRewardMode::class.java)
                val mode = adapter.fromJson(local)
                if (mode != null && !isSameDay(
                        mode.date,
                        System.currentTimeMillis()
                    )
                ) {
                    AppLog.logMessage(TAG, "loadLocalData has yesterday data,use new")

                    return AiRewardMode(System.currentTimeMillis())
                }
                AppLog.logMessage(TAG, "loadLocalData local:$local mode: $mode")

                return mode ?: AiRewardMode(System.currentTimeMillis())
            } else {
                return AiRewardMode(System.currentTimeMillis())
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return AiRewardMode(System.currentTimeMillis())
        }
    }

    /**
     * Failures are only printed, and the in-memory record keeps its update even when the write
     * fails.
     */
    private fun saveToLocal() {
        try {
            val moshi = Moshi.Builder().build()
            val adapter: JsonAdapter<AiRewardMode> = moshi.adapter(AiRewardMode::class.java)

            val local = adapter.toJson(rewardMode)
            AppLog.logMessage(TAG, "updateToLocal json:$local")
            val encryptData = AesGcmUtil.encryptText(local)
            AppPrefs.saveStringPref(CONFIG_KEY, encryptData, null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: a logged-out user at level 1 with 2 rewards today and 0 spent has remaining 3, so a
     * cost of 1 returns true. Without the rewardCount override, a remaining count of 15 or more
     * returns false whatever the cost.
     */
    fun canShowAd(cost: Int = DEFAULT_STEP): Boolean {
        val remaining = getRemainingCount()
        return if (rewardCount != 0) {
            cost <= remaining
        } else {
            cost <= remaining && remaining < MAX_FREE_COUNT
        }
    }

    /**
     * True for 0 through 9 rewards earned today, read from the record without a day check.
     */
    fun isRewardLow(): Boolean {
        val count = rewardMode.rewardCount
        return count in 0 until LOW_COUNT_LIMIT
    }

    /**
     * Clamped at 0, so a spent count above the total never yields a negative result. It reads
     * rewardMode as held, without a rollover check.
     */
    fun getRemainingCount(): Int {
        MmsApp.getAppContext()
        val total = getUserLevel() + rewardMode.rewardCount
        val remaining = total - rewardMode.deviceOfCount
        return if (remaining < 0) 0 else remaining
    }

    fun getTodayCount(): Int {
        return rewardMode.rewardCount
    }

    /**
     * Logged-out users get DEFAULT_LEVEL. Logged-in users get the rewardCount override if it is
     * non-zero, otherwise VIP_LEVEL for members, otherwise BASE_LEVEL.
     */
    fun getUserLevel(): Int {
        val context = MmsApp.getAppContext()
        return if (hcautz.getInstance().isLogined(context)) {
            when {
                rewardCount != 0 -> rewardCount
                hcautz.getInstance().isVipMember(context) -> VIP_LEVEL
                else -> BASE_LEVEL
            }
        } else {
            DEFAULT_LEVEL
        }
    }

    /**
     * Set by markRewarded and cleared only when a new day's record replaces the current one.
     */
    fun isRewardGranted(): Boolean {
        return rewardMode.preloading == 1
    }

    /**
     * Raises the count that getRemainingCount subtracts, so each unit lowers the remaining count
     * by one until it reaches 0.
     */
    fun addReward(amount: Int = DEFAULT_STEP) {
        if (!isSameDay(
                rewardMode.date,
                System.currentTimeMillis()
            )
        ) {
            rewardMode = AiRewardMode(System.currentTimeMillis())
        }
        rewardMode.deviceOfCount = rewardMode.deviceOfCount + amount
        saveToLocal()
    }

    fun markRewarded() {
        // Returning early when the flag is already set avoids rewriting prefs on repeat calls.
        if (rewardMode.preloading == 1) {
            return
        }
        if (!isSameDay(
                rewardMode.date,
                System.currentTimeMillis()
            )
        ) {
            rewardMode = AiRewardMode(System.currentTimeMillis())
        }
        rewardMode.preloading = 1
        saveToLocal()
    }

    /**
     * The ad listener calls this when a user is rewarded, and each call adds one to today's total.
     */
    fun incrementCount() {
        if (!isSameDay(
                rewardMode.date,
                System.currentTimeMillis()
            )
        ) {
            rewardMode = AiRewardMode(System.currentTimeMillis())
        }
        rewardMode.rewardCount = rewardMode.rewardCount + 1
        saveToLocal()
    }
}
