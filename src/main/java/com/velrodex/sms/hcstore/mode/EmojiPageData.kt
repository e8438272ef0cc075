/*
 * Holds one page entry that a Moshi-generated adapter reads from JSON, and can be passed around as
 * Serializable.
 */
package com.velrodex.sms.hcstore.mode

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class EmojiPageData(val id: Int, val type: Int, val name: String, val level: Int, val status: Int, val version: String, val size: Long, val cr: String? = null, val hide: Int = 0, val title: String? = null) : Serializable
