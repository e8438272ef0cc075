/*
 * Wraps search results for indexed access, falling back to a single placeholder entry when there
 * are no results.
 */
package com.velrodex.sms.emoji5

import android.util.Log
import androidx.annotation.IntRange

class EmojiSearchItems(private val contentItems: List<HcEmojiViewData>, private val body: PlaceholderText?=null
) {

    /**
     * @return 搜索结果数量；没有搜索结果时，有占位视图则为 1，否则为 0
     */
    val count: Int

    init {
        count = if (contentItems.isEmpty()) {
            if (body != null) 1 else 0
        } else {
            contentItems.size
        }
    }

    fun getContentItem(index: Int): HcEmojiViewData {
        if (index >= contentItems.size) {
            throw IndexOutOfBoundsException();
        }
        return contentItems[index];
    }

    /**
     * When a placeholder exists, any index past the results returns it, so even with results
     * present an out-of-range index returns the body.
     */
    fun getItemAt(@IntRange(from = 0) index: Int): EmojiViewItem {
        if (index < contentItems.size) {
            return contentItems[index]
        }
        body?.let { return it }

        Log.d("EmojiSearchItems","getBodyItem $index" )
        throw IndexOutOfBoundsException();
    }
}
