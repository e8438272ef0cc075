/*
 * Stand-ins for the com.zenrovio sticker SDK UI kit's pack tabs (absent from the source with their
 * layouts, not served): the pager state over the owned packs (a pack's tag is its id), the bottom tab
 * list (one text row a pack) and the sticker list of the live sticker search (one text row a sticker).
 */
package com.zenrovio.mojitokuikit.ui.tab

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import com.zenrovio.mojitokcore.schema.response.data.MJTStickerPack

class MJTBaseFragmentPagerAdapter(val fragment: Fragment) {
    private var items: List<MJTStickerPack> = emptyList()
    private var currentItem = -1

    val selectedTag: String?
        get() = items.getOrNull(currentItem)?.id

    fun setItems(packs: List<MJTStickerPack>) {
        items = packs
    }

    fun indexOfTag(tag: String): Int? = items.indexOfFirst { it.id == tag }.takeIf { it >= 0 }

    fun setCurrentItem(index: Int) {
        currentItem = index
    }
}

class TextRowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

class TabAdapter(val fragment: Fragment, private val packs: List<MJTStickerPack>) : RecyclerView.Adapter<TextRowHolder>() {
    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private var selectedPosition = 0
    private var listener: OnItemClickListener? = null

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TextRowHolder(TextView(parent.context))

    override fun getItemCount() = packs.size

    override fun onBindViewHolder(holder: TextRowHolder, position: Int) {
        holder.text.text = packs[position].id
        holder.text.isSelected = position == selectedPosition
        holder.text.setOnClickListener {
            selectedPosition = holder.bindingAdapterPosition
            listener?.onItemClick(selectedPosition)
            notifyDataSetChanged()
        }
    }
}

class g(val fragment: Fragment, private val stickers: List<MJTSticker>) : RecyclerView.Adapter<TextRowHolder>() {
    private var listener: TabAdapter.OnItemClickListener? = null

    fun a(listener: TabAdapter.OnItemClickListener) {
        this.listener = listener
    }

    fun sticker(position: Int) = stickers[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TextRowHolder(TextView(parent.context))

    override fun getItemCount() = stickers.size

    override fun onBindViewHolder(holder: TextRowHolder, position: Int) {
        holder.text.text = stickers[position].id
        holder.text.setOnClickListener { listener?.onItemClick(holder.bindingAdapterPosition) }
    }
}
