/*
 * Lists emoji search results from a provider lambda that is called again for every count, type, id
 * and bind, so the adapter always shows whatever result set the provider returns at that moment.
 * Placeholder and category-title rows are inflated from the same empty-view layout and show text
 * from a PlaceholderText, while emoji rows are square HcEmojiView cells 40 dp wide. Clicking an
 * emoji cell hands the listener this adapter together with an EmojiWithVariants that carries no
 * variants, and long clicks are turned off.
 */
package com.velrodex.sms.emoji3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.sms.emojipicker.R
import com.velrodex.sms.emoji5.EmojiItemExtensions
import com.velrodex.sms.emoji5.EmojiSearchItems
import com.velrodex.sms.emoji5.EmojiWithVariants
import com.velrodex.sms.emoji5.HcEmojiViewData
import com.velrodex.sms.emoji5.ItemType
import com.velrodex.sms.emoji5.PlaceholderText
import com.velrodex.sms.emoji7.DisplayUtils
import com.velrodex.sms.emoji8.HcEmojiView

class EmojiSearchPickerAdapter(
    private val context: Context,
    private val spanCount: Int = 1,
    private val rowCount: Int = 1,
    var emojiSearchItems: () -> EmojiSearchItems,
    private val themeColor: Int = ContextCompat.getColor(context, R.color.theme_col),


    private val onEmojiPickedListener: (adapter: EmojiSearchPickerAdapter, emoji: EmojiWithVariants) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Both sizes are set at the start of onCreateViewHolder before any emoji holder is built, so
     * the non-null assertions below hold.
     */
    private var emojiWidth: Int? = null
    private var emojiHeight: Int? = null


    override fun getItemCount(): Int = emojiSearchItems().count


    private fun inflateViewHolder(
        @LayoutRes viewId: Int,
        parent: ViewGroup,
        onBindView: ((view: View) -> Unit)? = null
    ): SearchEmptyViewHolder =
        SearchEmptyViewHolder(inflater.inflate(viewId, parent, false).apply {


            // Replaces the params from inflation with MATCH_PARENT both ways, so an empty-state
            // row fills the list.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            onBindView?.invoke(this)
        })



    override fun getItemId(position: Int): Long {
        // The id is the item's hashCode widened to Long, so equal items get equal ids regardless
        // of position.
        return emojiSearchItems().getItemAt(position).hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // This index is mapped back to an ItemType by fromIndex in onCreateViewHolder.
        return emojiSearchItems().getItemAt(position).viewType
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // 40 dp is converted to pixels on every holder creation; height copies width so cells are
        // square.
        emojiWidth = DisplayUtils.dpToPx(context, 40f)
        emojiHeight = emojiWidth
        return when (EmojiItemExtensions.fromIndex(viewType)) {
            ItemType.PLACEHOLDER_TEXT ->
                inflateViewHolder(R.layout.emoji_search_empty_view, parent)

            ItemType.CATEGORY_TITLE -> {

                inflateViewHolder(R.layout.emoji_search_empty_view, parent)
            }

            ItemType.EMOJI ->

                EmojiSearchViewHolder(
                    context,
                    emojiWidth!!,
                    emojiHeight!!,
                    themeColor
                ) { emoji ->
                    onEmojiPickedListener.invoke(this@EmojiSearchPickerAdapter, emoji)
                }


        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = emojiSearchItems().getItemAt(position)
        when (item.type) {
            ItemType.CATEGORY_TITLE, ItemType.PLACEHOLDER_TEXT -> {
                // requireViewById throws if the inflated layout lacks this TextView.
                val emptyTv = ViewCompat.requireViewById<TextView>(holder.itemView, R.id.emoji_search_empty_tv)
                emptyTv.visibility = View.VISIBLE
                // Both text-row types read their text through a PlaceholderText cast.
                emptyTv.text = (item as PlaceholderText).textValue
            }

            ItemType.EMOJI -> {

                (holder as EmojiSearchViewHolder).apply {
                    // Rebinding replaces the holder's emoji item, so a later click reports the
                    // newly bound emoji.
                    bindEmoji((item as HcEmojiViewData).emoji)
                }

            }
        }
    }


    private fun getAvailableHeight(parent: ViewGroup): Int =
        parent.measuredHeight - parent.paddingTop - parent.paddingBottom

    /**
     * Holds one HcEmojiView created in code; the click callback is invoked with this holder as its
     * receiver.
     */
    class EmojiSearchViewHolder(
        private val context: Context,
        width: Int,
        height: Int,
        private val themeColor: Int,
        private val onEmojiPicked: EmojiSearchViewHolder.(emoji: EmojiWithVariants) -> Unit
    ) : RecyclerView.ViewHolder(HcEmojiView(context)) {



        private val emojiView: HcEmojiView =
            this.itemView as HcEmojiView


       /**
        * Set by bindEmoji, which must run before the first click, since the click handler reads
        * it.
        */
       private lateinit var  emojiViewItem : EmojiWithVariants

        init {
            with(emojiView) {
                layoutParams = ViewGroup.LayoutParams(width, height)
                isClickable = true
                themeSkinCol = themeColor
                setOnClickListener {

                    onEmojiPicked(this@EmojiSearchViewHolder, emojiViewItem)
                }

            }
        }

        /**
         * Search results carry an empty variant list.
         */
        private fun createEmojiViewItem(emoji: String) = EmojiWithVariants(emoji, listOf())

        fun bindEmoji(emoji: String) {
            emojiViewItem = createEmojiViewItem(emoji)
            emojiView.emoji = emoji
            // Reset on every bind because recycled views may have had long click enabled.
            emojiView.isLongClickable = false
        }

    }

    class SearchEmptyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

    }


}
