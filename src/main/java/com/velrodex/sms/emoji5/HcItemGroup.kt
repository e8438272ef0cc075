/*
 * Presents a category as a flat list: a title at index 0, then its emojis capped by maxItems, or a
 * placeholder footer when it has none.
 */
package com.velrodex.sms.emoji5

import android.util.Log
import androidx.annotation.DrawableRes

class HcItemGroup(
    @DrawableRes val iconRes: Int,
    val title: String? = null,
    val titleItem: CategoryTitle,
    private val contentItems: List<HcEmojiViewData>,
    private val maxItems: Int? = null,
    private val footerItem: PlaceholderText? = null,
) {

    fun getItemAt(index: Int): EmojiViewItem {
        if (index==0)  return titleItem

        val listIndex = index - 1;
        if (listIndex < contentItems.size) {
            return contentItems[listIndex]
        }

        // listIndex can be 0 here only when contentItems is empty, so the footer can only sit at
        // index 1.
        if (listIndex==0 && footerItem!=null)  return footerItem

        Log.d(TAG,"get emoji on error index: $index" )
        throw IndexOutOfBoundsException();
    }

    fun getItems() = List(itemCount) {
        getItemAt(it)
    }

    /**
     * Counts the title plus the content: 8 emojis with maxItems 5 give 6, and no emojis with a
     * footer give 2.
     */
    val itemCount: Int get() = 1+(if (contentItems.isEmpty()) {
        if (footerItem != null) 1 else 0
    } else if (maxItems != null && contentItems.size > maxItems) {
        maxItems;
    } else {
        contentItems.size
    })

    companion object {
        private const val TAG = "HcItemGroup"
    }
}
