/*
 * Shows a fixed list of search-type entries as clickable rows. Each row displays the entry's label
 * and, for known type codes, an icon tinted with the current skin color. Clicking a row passes the
 * bound entry to the supplied listener.
 */
package com.velrodex.sms.conversation6

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.common2.DrawableHelper
import com.velrodex.sms.conversation5.SpecifiedSearchTypeMode
import com.velrodex.sms.hk.ResourceIds
import com.velrodex.sms.ui2.MsgDrawables

/**
 * 专属搜索类型适配器
 */
class SearchTypeAdapter(
    private val lists: List<SpecifiedSearchTypeMode>,
    private val itemClickListener: (SpecifiedSearchTypeMode) -> Any,
) : RecyclerView.Adapter<SearchTypeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTypeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(ResourceIds.LayoutRes2.msg_search_adapter_item, parent, false)
        return SearchTypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchTypeViewHolder, position: Int) {
        val type = lists[position]
        val name = type.label
        // Type codes 1 to 6 each map to one drawable; any other code maps to -1, which means no
        // icon.
        val iconRes = when (type.type) {
            1 -> ResourceIds.DrawableRes2.ic_search_calendar
            2 -> ResourceIds.DrawableRes2.ic_search_file
            3 -> ResourceIds.DrawableRes2.ic_search_time
            4 -> ResourceIds.DrawableRes2.ic_search_failure
            5 -> ResourceIds.DrawableRes2.ic_search_lock
            6 -> ResourceIds.DrawableRes2.ic_search_remind
            else -> -1
        }
        // For an unknown type the image view is not touched at all, and no tint is computed.
        if (iconRes != -1){
            val tintColor = MsgDrawables.getInstance().getSkinColor()
            val icon = ContextCompat.getDrawable(MmsApp.getAppContext(), iconRes)
            holder.iconView.setImageDrawable(DrawableHelper.tintDrawable(icon, tintColor))
        }
        holder.titleView.text = name
        // The entry is stored in the view's tag so the click handler reads the entry bound to this
        // view at click time, not one captured from a position.
        holder.itemView.tag = type
        holder.itemView.setOnClickListener {
            val type = it.tag as SpecifiedSearchTypeMode
            itemClickListener(type)
        }
    }

    override fun getItemCount(): Int = lists.size

}
