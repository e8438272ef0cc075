/*
 * Holds one emoji's metadata; the variant fields default to null and isBaseEmoji to true, so base
 * entries can leave them out.
 */
package com.velrodex.sms.emoji5

data class EmojiData(
    val groupName: String,
    val baseName: String,
    val baseU: String,
    val animated: Int,
    val directional: Int,
    val couple: Int,
    val capConfig: String,
    val shortCode: String,
    val variantsName: String? = null,
    val variantsU: String? = null,
    val isBaseEmoji: Boolean = true,
    val pageName: String,
)
