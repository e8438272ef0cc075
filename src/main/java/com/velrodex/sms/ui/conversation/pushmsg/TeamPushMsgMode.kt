/*
 * Wraps a PushData payload with an id, an UpdateType and two Int/CompareType pairs for Moshi. id,
 * type and data have no defaults, so the JSON must supply them.
 */
package com.velrodex.sms.ui.conversation.pushmsg

import com.velrodex.sms.tp.CompareType
import com.velrodex.sms.tp.UpdateType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamPushMsgMode(
    val id:Int,
    val type:UpdateType,
    val andv:Int = 0,
    val appv:Int = 0,
    val andvn:CompareType = CompareType.UKNOW,
    val appvn:CompareType = CompareType.UKNOW,
    val data:PushData
){
    override fun toString(): String {
        return "TeamPushMsgMode(id=$id, type=$type, andv=$andv, appv=$appv, " +
                "andvn=$andvn, appvn=$appvn, data=$data)"
    }
}
