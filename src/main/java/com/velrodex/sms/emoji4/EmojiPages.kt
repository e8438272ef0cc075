/*
 * Wraps an ordered list of page names for lookup by position and by name, and hands default-page
 * and preview-URL lookups to emoji helpers using the app context.
 */
package com.velrodex.sms.emoji4

import android.content.Context
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.emoji6.EmojiDataHelper
import com.velrodex.sms.emoji6.EmojiPageSelectHelper

class EmojiPages(private val emojiPages: List<String>) {

    companion object {
        const val GOOGLE_PAGE = "google"
        const val SYSTEM_PAGE = "system"
    }

    /**
     * Computed once at construction, so it stays the list size at that time.
     */
    private val pageCount = emojiPages.size

    fun defaultPage(): String {
        val context: Context = MmsApp.getContext()
        return EmojiPageSelectHelper.INSTANCE.getSavedPageName(context)
    }

    fun pageAt(index: Int): String = emojiPages[index]

    fun resolvePage(emojiPageName: String): String =
        EmojiDataHelper.getPreviewListUrl(emojiPageName)

    /**
     * Returns -1 when the name is absent, or the first index if it appears twice.
     */
    fun indexOfPage(emojiPageName: String): Int = emojiPages.indexOf(emojiPageName)

    fun getPageCount(): Int = pageCount
}
