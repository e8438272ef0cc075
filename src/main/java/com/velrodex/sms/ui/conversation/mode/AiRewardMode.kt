/*
 * Holds a Moshi-serialized date plus three mutable counters, each counter defaulting to 0 when
 * absent from the JSON.
 */
package com.velrodex.sms.ui.conversation.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiRewardMode(
    @Json(name = "date") val date: Long,
    @Json(name = "rewardCount") var rewardCount: Int = 0,
    @Json(name = "deviceOfCount") var deviceOfCount: Int = 0,
    @Json(name = "preloading") var preloading: Int = 0
) {
    /**
     * Prints the preloading field under the label preloadingEnable.
     */
    override fun toString(): String {
        return "AiRewardMode(date=$date, rewardCount=$rewardCount, deviceOfCount=$deviceOfCount, preloadingEnable=$preloading)"
    }
}
