package com.velrodex.sms.emoji7

/**
 * Told by EmojiSkinVariantProvider when a skin-tone choice changed the shared variant index.
 */
interface EmojiSkinCallback {
    fun onVariantChanged()
}
