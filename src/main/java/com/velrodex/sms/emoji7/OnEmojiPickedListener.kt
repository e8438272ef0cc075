package com.velrodex.sms.emoji7

import com.velrodex.sms.emoji5.EmojiWithVariants

/**
 * What the emoji picker (VallaNix) asks its host: the picked emoji, the colours and texts of the
 * panel, the search state and the delete key.
 */
interface OnEmojiPickedListener {
    fun onEmojiPicked(emoji: EmojiWithVariants)

    fun getTextColor(): Int

    fun getHintTextColor(): Int

    fun getHintColor(): Int

    fun getThemeColor(): Int

    fun getRecentTitle(): String

    fun getSearchTitle(): String

    fun onSearchVisibilityChanged(isVisible: Boolean)

    fun onDeleteAction()
}
