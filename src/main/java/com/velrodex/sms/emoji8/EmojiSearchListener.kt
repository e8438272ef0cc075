package com.velrodex.sms.emoji8

import com.velrodex.sms.emoji5.EmojiWithVariants

/** Told by EmojiSearchView when an emoji of the results is tapped and when the search is left. */
interface EmojiSearchListener {
    fun onEmojiClicked(hcEmojiViewItem: EmojiWithVariants)

    fun onBack()
}
