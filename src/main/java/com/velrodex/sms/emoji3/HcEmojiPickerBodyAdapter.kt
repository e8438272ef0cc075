/*
 * Backs the main emoji picker grid from a provider lambda that is read again on every count, type,
 * id and bind. Title and placeholder rows inflate the category layout, while emoji rows use
 * HcEmojiViewHolder cells whose square size is computed once from the parent: width divided by
 * spanCount in portrait, height divided by spanCount in landscape, with 40 dp used if that gives
 * zero. A click passes the emoji to the listener. Picking a skin-tone variant from the long-click
 * popup saves it and rewrites every matching item in the list in place, then notifies only those
 * positions.
 */
package com.velrodex.sms.emoji3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.sms.emojipicker.R
import com.velrodex.sms.emoji5.CategoryTitle
import com.velrodex.sms.emoji5.EmojiPopViewHelper
import com.velrodex.sms.emoji5.EmojiItemExtensions
import com.velrodex.sms.emoji5.EmojiPickerItems
import com.velrodex.sms.emoji5.EmojiWithVariants
import com.velrodex.sms.emoji5.HcEmojiViewData
import com.velrodex.sms.emoji5.ItemType
import com.velrodex.sms.emoji5.PlaceholderText
import com.velrodex.sms.emoji7.DisplayUtils
import com.velrodex.sms.emoji7.EmojiListLoader
import com.velrodex.sms.emoji7.EmojiSkinVariantProvider
import com.velrodex.sms.emoji8.HcEmojiView

internal class HcEmojiPickerBodyAdapter(
    private val context: Context,
    private val spanCount: Int,
    private val density: Float,
    @ColorInt private val textColor: Int,
    private val emojiSkinVariantProvider: EmojiSkinVariantProvider,
    var emojiPickerItemsProvider: () -> EmojiPickerItems,

    private val onEmojiPickedListener: (adapter: HcEmojiPickerBodyAdapter, emoji: EmojiWithVariants) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TAG = "HcEmojiBodyAdapter"
    }

    private val inflater = LayoutInflater.from(context)
    /**
     * 5 dp in pixels; used as the size of the hidden title view in landscape.
     */
    private val categorySpacing = DisplayUtils.dpToPx(context, 5f)
    /**
     * Null until the first onCreateViewHolder, then cached so all cells share one size.
     */
    private var cellWidth: Int? = null
    private var cellHeight: Int? = null


    override fun getItemCount(): Int = emojiPickerItemsProvider().itemCount


    private fun inflateViewHolder(
        @LayoutRes viewId: Int,
        parent: ViewGroup,
        onBindView: ((view: View) -> Unit)? = null
    ): CategoryViewHolder =
        CategoryViewHolder(inflater.inflate(viewId, parent, false).apply {


            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            onBindView?.invoke(this)
        })


    override fun getItemId(position: Int): Long {
        // Item hash in the high 32 bits, position in the low 32 bits
        val itemHashCode = emojiPickerItemsProvider().getItem(position).hashCode()
        // Example: hash 18 at position 3 gives 18 shl 32 plus 3; the mask keeps only the low 32
        // bits of the position, so equal items at different positions get different ids.
        return (itemHashCode.toLong()) shl 32 or (position.toLong() and (0xFFffFFffL))
    }

    override fun getItemViewType(position: Int): Int {
        return emojiPickerItemsProvider().getItem(position).viewType
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Example: a landscape parent 600 px tall with no padding and spanCount 5 gives 120 by 120
        // px cells.
        if (DisplayUtils.isLandscape(context)) {
            // Computed only on the first call; later calls reuse the cached height and copy it
            // into the width.
            if (cellHeight == null) {
                cellHeight = getAvailableHeight(parent) / spanCount;
            }
            cellWidth = cellHeight


        } else {
            if (cellWidth == null) {
                cellWidth = (getAvailableWidth(parent)) / spanCount;
            }
            cellHeight = cellWidth
        }
        // A parent not yet measured reports 0, which would make zero-sized cells; 40 dp is used
        // instead and then stays cached.
        if (cellWidth != null && cellWidth == 0) {
            cellWidth = DisplayUtils.dpToPx(context, 40f)
            cellHeight = cellWidth
        }

        return when (EmojiItemExtensions.fromIndex(viewType)) {
            ItemType.CATEGORY_TITLE ->

                inflateViewHolder(R.layout.hc_emoji_category_view, parent)

            ItemType.PLACEHOLDER_TEXT ->

                inflateViewHolder(R.layout.hc_emoji_category_view, parent)

            ItemType.EMOJI ->

                HcEmojiViewHolder(
                    context,
                    cellWidth!!,
                    cellHeight!!,
                    textColor,
                    inflater,
                    emojiSkinVariantProvider,
                    onEmojiClickListener = { emoji ->
                        onEmojiPickedListener.invoke(this@HcEmojiPickerBodyAdapter, emoji)
                    },
                    onEmojiSkinVariantSelected = { picked ->
                        // Apply the picked variant to every emoji sharing its base emoji
                        val baseEmoji = EmojiListLoader.getVariantMap()[picked]!![0]
                        this@HcEmojiPickerBodyAdapter.emojiPickerItemsProvider().forEachIndexed { i, item ->
                            if (item is HcEmojiViewData) {
                                // Only items that have variants and share the picked emoji's base
                                // are replaced; notifyItemChanged rebinds just those cells, so
                                // every copy of that emoji in the list shows the new skin tone.
                                if (EmojiListLoader.getVariantMap()[item.emoji]?.get(0) == baseEmoji && item.hasVariants) {
                                    item.emoji = picked
                                    this@HcEmojiPickerBodyAdapter.notifyItemChanged(i)
                                }
                            }
                        }
                    }
                )


        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = emojiPickerItemsProvider().getItem(position)
        when (item.type) {
            ItemType.CATEGORY_TITLE, ItemType.PLACEHOLDER_TEXT -> {
                val categoryTv =
                    ViewCompat.requireViewById<TextView>(holder.itemView, R.id.emoji_category_tv)
                categoryTv.setTextColor(textColor)

                // In landscape the title is hidden and shrunk to a small square, so it takes
                // almost no room in the grid.
                if (DisplayUtils.isLandscape(categoryTv.context)) {
                    categoryTv.layoutParams =
                        ViewGroup.LayoutParams(categorySpacing, categorySpacing)
                    categoryTv.visibility = View.GONE
                } else {
                    categoryTv.visibility = View.VISIBLE
                }
                if (item.type == ItemType.CATEGORY_TITLE)
                    categoryTv.text = (item as CategoryTitle).titleValue
                else{
                    // Set after the shared textColor call so placeholders get their own colour;
                    // recycled views get textColor back on their next title bind.
                    categoryTv.setTextColor(ContextCompat.getColor(categoryTv.context, R.color.c4))
                    categoryTv.text = (item as PlaceholderText).textValue
                }
            }

            ItemType.EMOJI -> {

                (holder as HcEmojiViewHolder).apply {
                    bindEmoji((item as HcEmojiViewData).emoji)
                }

            }
        }
    }


    private fun getAvailableEmojiHeight(parent: ViewGroup): Int =
        parent.measuredHeight
            .minus(context.resources.getDimensionPixelSize(R.dimen.hc_emoji_picker_category_name_height) * 2)
            .minus(context.resources.getDimensionPixelSize(R.dimen.hc_emoji_picker_category_name_padding_top))

    /**
     * Subtracts vertical padding from the measured height; used for the landscape cell size.
     */
    private fun getAvailableHeight(parent: ViewGroup): Int =
        parent.measuredHeight - parent.paddingTop - parent.paddingBottom

    /**
     * Subtracts horizontal padding from the measured width; used for the portrait cell size.
     */
    private fun getAvailableWidth(parent: ViewGroup): Int {
        return parent.measuredWidth - parent.paddingLeft - parent.paddingRight
    }

    /**
     * An emoji cell: a click picks the emoji; a long click on an emoji with skin-tone variants shows
     * them in a popup, and the picked variant is stored for its base emoji.
     */
    class HcEmojiViewHolder(
        private val context: Context,
        private val width: Int,
        private val height: Int,
        @ColorInt private val textColor: Int,
        inflater: LayoutInflater,
        private val emojiSkinVariantProvider: EmojiSkinVariantProvider,
        private val onEmojiClickListener: (EmojiWithVariants) -> Unit,
        private val onEmojiSkinVariantSelected: (String) -> Unit
    ) : RecyclerView.ViewHolder(HcEmojiView(context)) {
        private val emojiView: HcEmojiView = itemView as HcEmojiView
        /**
         * Set by bindEmoji before any click or long click can read it.
         */
        private lateinit var emojiViewItem: EmojiWithVariants

        init {
            emojiView.layoutParams = ViewGroup.LayoutParams(width, height)
            emojiView.isClickable = true
            emojiView.themeSkinCol = textColor
            emojiView.setOnClickListener { onEmojiClickListener(emojiViewItem) }
            emojiView.setOnLongClickListener { showVariants() }
        }

        fun bindEmoji(emoji: String) {
            // An emoji that is not a key in the map gets an empty variant list.
            val variants = EmojiListLoader.getVariantMap()[emoji] ?: emptyList()
            emojiViewItem = EmojiWithVariants(emoji, variants)
            emojiView.emoji = emoji
            // Long click is enabled only when variants exist; showVariants also returns false on
            // an empty list.
            emojiView.isLongClickable = variants.isNotEmpty()
        }

        private fun showVariants(): Boolean {
            val variants = emojiViewItem.variants
            if (variants.isEmpty()) return false
            val popup = PopupWindow(context)
            // The popup grid uses the same cell size and colour as the list cells.
            popup.contentView = EmojiPopViewHelper(context).buildEmojiGrid(
                GridLayout(context), width, height, textColor, variants
            ) { view ->
                val picked = (view as HcEmojiView).emoji.toString()
                // The first variant is the base emoji the choice is remembered for.
                emojiSkinVariantProvider.saveVariant(variants[0], picked)
                // Order: save the choice, update matching list items, report the pick as a click,
                // then dismiss the popup.
                onEmojiSkinVariantSelected(picked)
                onEmojiClickListener(EmojiWithVariants(picked, variants))
                popup.dismiss()
            }
            popup.isOutsideTouchable = true
            // The -2 times height offset moves the popup up from below the cell so it opens above
            // it.
            popup.showAsDropDown(emojiView, 0, -2 * emojiView.height)
            // Returning true consumes the long click, so no ordinary click follows it.
            return true
        }
    }

    class CategoryViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

    }
}
