/*
 * Carries the fields Moshi decodes from the @Json wire names, and every property has a default, so
 * any field may be absent from the JSON.
 */
package com.velrodex.sms.ui.conversation.pushmsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * guideType defaults to 1, while title and content use their property names on the wire.
 */
@JsonClass(generateAdapter = true)
data class PushData(
    @Json(name = "themeName")
    val skinName:String = "",

    @Json(name = "themeTagId")
    val skinTargetId:Int = 0,

    @Json(name = "themeTagName")
    val skinTargetTitle:String = "",

    @Json(name = "type")
    val guideType:Int = 1,

    val title:String = "",

    val content:String = "",

    @Json(name = "banner")
    val bannerUrl:String = "",

    @Json(name = "url")
    val actionUrl:String = "",

    @Json(name = "download")
    val downloadUrl:String = ""
)
