/*
 * Binds rows of a conversation-search cursor into contact list items and can cap how many rows are
 * shown. The base cursor adapter supplies the rows. createItemViewHolder inflates each row, and
 * bindItem passes the current cursor row to SearchResultHolder together with the keyword, click
 * listener, activity type and skin. bindItem takes those values from the optional Listener. The
 * listener is read again on every bind and count, so it can be set after construction.
 */
package com.velrodex.sms.search

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.ViewGroup
import com.velrodex.sms.base.ThemeResources
import com.velrodex.sms.conversation3.ConversationHeader
import com.velrodex.sms.listitem.ItemSelectionListener
import com.velrodex.sms.listitem.ListItemContactView
import com.velrodex.sms.res.ResourceIds
import com.velrodex.sms.holders.SearchResultHolder
import com.velrodex.sms.skin.SkinHost
import com.velrodex.sms.ui2.CursorRecyclerAdapter

class SearchContactAdapter(private val context: Context, private val initialCursor: Cursor?) : CursorRecyclerAdapter<SearchResultHolder>(
    context, initialCursor, 0
) {
    /**
     * Optional. While it is null, rows bind with no keyword, no click listener, activity type -1
     * and a new ThemeResources skin.
     */
    var listener: Listener? = null

    interface Listener {
        val maxCount: Int

        val itemListener: ItemSelectionListener<*, *>

        val keyword: String?

        val activityType: Int

        val skinHost: SkinHost
    }

    override fun bindItem(holder: SearchResultHolder, context: Context?, cursor: Cursor) {
        val keyword: String? = listener?.keyword
        val activityType = if (listener != null) listener!!.activityType else -1
        val itemListener =
            if (listener != null) listener!!.itemListener else null
        val skinHost: SkinHost = listener?.skinHost ?: ThemeResources()
        if (holder.itemView is ListItemContactView) {
            val v = holder.itemView as ListItemContactView
            v.setSkinInf(skinHost)
        }
        holder.bindData(context, cursor, keyword, itemListener, activityType)
    }

    override fun createItemViewHolder(context: Context?, parent: ViewGroup?, viewType: Int): SearchResultHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(ResourceIds.LayoutRes2.listitem_two_contact, parent, false)
        return SearchResultHolder(itemView)
    }

    /**
     * A positive maxCount caps the list: 25 cursor rows with maxCount 5 show 5 rows. A maxCount of
     * zero or less shows every row.
     */
    override fun getItemCount(): Int {
        if (listener != null) {
            val maxCount = listener!!.maxCount
            if (maxCount > 0) {
                return Math.min(super.getItemCount(), maxCount)
            }
        }
        return super.getItemCount()
    }
}
