/*
 * Hosts a search field above a one-row horizontal emoji grid. Each edit toggles the clear button
 * and starts a background search, and the result is swapped into the grid on the main thread. At
 * construction the recent emojis are loaded off the main thread, and only then is the adapter
 * built on the main thread. emojiList and emojiSearchItems are the state shared by loading,
 * searching and the adapter. Clicks and the back button go to the listener given to
 * setSearchStateListener.
 */
package com.velrodex.sms.emoji8

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.sms.emojipicker.R
import com.velrodex.sms.emoji3.EmojiSearchPickerAdapter
import com.velrodex.sms.emoji5.EmojiSearchItems
import com.velrodex.sms.emoji5.HcEmojiViewData
import com.velrodex.sms.emoji5.ItemType
import com.velrodex.sms.emoji5.PlaceholderText
import com.velrodex.sms.emoji7.DefaultRecentEmojiProvider
import com.velrodex.sms.emoji7.DisplayUtils
import com.velrodex.sms.emoji7.EmojiListLoader
import com.velrodex.sms.emoji7.RecentEmojiProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.EmptyCoroutineContext

class EmojiSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "EmojiSearchView"
    }

    /**
     * Holds a resolved color at construction; configureSearch later overwrites it with whatever
     * value it receives.
     */
    private var backgroundRes: Int = ContextCompat.getColor(context, R.color.white)
    private var hintText: String = "search"
    private var textColor: Int = Color.GRAY
    private var hintTextColor: Int = Color.GRAY
    private var themeColor: Int = ContextCompat.getColor(context, R.color.theme_col);

    private var searchListener: EmojiSearchListener? = null
    private val noResultText = context.getString(R.string.search_emoji_no_result)
    /**
     * The layout manager reads this during init, before any caller can change it; the span lookup
     * and setupAdapter read it later, so they can see a different value.
     */
    var emojiGridColumns = 1
    /**
     * First assigned in setupAdapter and replaced on every search; the span lookup and the
     * adapter's lambda always read the current instance.
     */
    private lateinit var emojiSearchItems: EmojiSearchItems
    /**
     * Cleared and refilled in place by setEmojiList and buildRecentItems, so an EmojiSearchItems
     * already wrapping it sees the new contents.
     */
    private val emojiList = mutableListOf<HcEmojiViewData>()
    private var adapter: EmojiSearchPickerAdapter? = null

    var recentEmojiProvider: RecentEmojiProvider = DefaultRecentEmojiProvider(context)
    /**
     * Runs only the start-up load; searches run on searchScope instead.
     */
    private val scope = CoroutineScope(EmptyCoroutineContext)

    private lateinit var layout: ConstraintLayout
    private lateinit var clearIcon: ImageView
    private lateinit var searchEditText: AppCompatEditText
    private lateinit var recyclerView: RecyclerView

    /**
     * Kept so the next keystroke can cancel a search that has not completed.
     */
    private var searchJob: Job? = null
    private val searchScope = CoroutineScope(Dispatchers.Default)


    init {
        // With this view as the root, inflate attaches the layout and returns this view, so the
        // lookups below search the inflated tree.
        val view = View.inflate(context, R.layout.emoji_search_layout, this)
        layout = ViewCompat.requireViewById(view, R.id.emoji_search_layout)
        view.setBackgroundColor(backgroundRes)


        val backIcon = ViewCompat.requireViewById<ImageButton>(view, R.id.emoji_picker_search_back_btn)
        backIcon.setOnClickListener {
            onBack()
        }
        clearIcon = ViewCompat.requireViewById(view, R.id.emoji_picker_search_clear_iv)
        clearIcon.setOnClickListener {
            clearEditableText()
        }


        searchEditText = ViewCompat.requireViewById(view, R.id.emoji_picker_search_ed)
        searchEditText.imeOptions = 33554432
        searchEditText.hint = hintText
        searchEditText.setHintTextColor(hintTextColor)
        searchEditText.setTextColor(textColor)
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(cs: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            // Every edit, including the clear button and clearSearchText, refreshes the clear icon
            // and starts a new search; an empty string brings back the recent emojis.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateClearIcon()
                searchEmoji(s.toString())
            }
        })


        recyclerView = ViewCompat.requireViewById(view, R.id.emoji_picker_search_body_rcv)
        recyclerView.setPadding(context.resources.getDimensionPixelSize(R.dimen.hc_emoji_picker_emoji_view_padding), 0, 0, 0)
        // The row height is given in dp and converted to pixels for the device density.
        recyclerView.layoutParams.height = DisplayUtils.dpToPx(context, 52F)
        val gridLayoutManager = GridLayoutManager(context, emojiGridColumns, GridLayoutManager.HORIZONTAL, false)
        // In a horizontal grid a span is a row, so placeholder text and category titles fill all
        // emojiGridColumns rows while emojis take one. With the default of 1, every item takes one
        // row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (emojiSearchItems.getItemAt(position).type) {
                    ItemType.PLACEHOLDER_TEXT, ItemType.CATEGORY_TITLE -> emojiGridColumns
                    else -> 1
                }
            }
        }
        recyclerView.setLayoutManager(gridLayoutManager)
        // The load is joined before the main-thread step, so setupAdapter wraps an emojiList that
        // is already filled.
        scope.launch(Dispatchers.Default) {
            launch {
                loadEmojiList()
            }.join()

            launch(Dispatchers.Main) {
                setupAdapter()
                updateClearIcon()
            }
        }
    }

    private fun updateClearIcon() {
        // isNullOrEmpty covers a missing Editable as well as empty text.
        clearIcon.visibility = if (searchEditText.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Refills emojiList from EmojiListLoader.getBaseEmojis, numbering dataIndex from 0 in order,
     * and wraps it with the no-result placeholder; three base emojis would get indices 0, 1 and 2.
     */
    private fun buildRecentItems(): EmojiSearchItems {
        emojiList.clear()
        var baseIndex = 0;
        for (baseEmoji in EmojiListLoader.getBaseEmojis()) {
            emojiList.add(HcEmojiViewData(baseEmoji, dataIndex = baseIndex++))
        }
        val recentItems2 = EmojiSearchItems(emojiList, PlaceholderText(noResultText))
        return recentItems2
    }

    private suspend fun loadEmojiList() {
        setEmojiList(recentEmojiProvider.getRecentEmojis())
    }

    /**
     * Each recent emoji string becomes one HcEmojiViewData built with false as its second
     * argument, keeping the provider's order.
     */
    private fun setEmojiList(emojis: List<String>) {
        emojiList.clear()
        emojiList.addAll(emojis.map { emoji ->
            HcEmojiViewData(emoji, false)
        })
    }

    private fun clearEditableText() {
        val text = searchEditText.text
        text?.clear()
    }

    private fun onBack() {
        searchListener?.onBack()
        DisplayUtils.hideKeyboard(context, searchEditText)
    }

    /**
     * Cancels the previous job if it has not completed, then starts a new one on the default
     * dispatcher, so rapid typing leaves one search per latest query running.
     */
    private fun searchEmoji(query: String) {
        if (searchJob?.isCompleted == false) {
            searchJob?.cancel()
        }
        searchJob = searchScope.launch {
            if (query.isNotEmpty()) {
                // The loader call runs off the main thread; the items are rebuilt and the adapter
                // notified on the main thread, where the RecyclerView reads them.
                EmojiListLoader.loadEmojiBySearch(context, query)
                withContext(Dispatchers.Main) {
                    emojiSearchItems = buildRecentItems()
                    // Hands the adapter a fresh lambda that returns the newest items.
                    adapter?.emojiSearchItems = { emojiSearchItems }
                    adapter?.notifyDataSetChanged()
                }
            } else {
                // Recent emojis are fetched on the worker thread, and emojiList is only changed on
                // the main thread, where the adapter reads it.
                val emojis = recentEmojiProvider.getRecentEmojis()
                withContext(Dispatchers.Main) {
                    setEmojiList(emojis)
                    emojiSearchItems = EmojiSearchItems(emojiList, PlaceholderText(noResultText))
                    // adapter stays null until setupAdapter has run, so a search before then only
                    // updates the fields.
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }


    private fun setupAdapter() {
        // The adapter receives a lambda rather than the items, so later reassignments of
        // emojiSearchItems reach it; clicks are forwarded to the listener.
        emojiSearchItems = EmojiSearchItems(emojiList, PlaceholderText(noResultText))
        adapter = EmojiSearchPickerAdapter(
            context,
            emojiGridColumns,
            1,
            { emojiSearchItems }, themeColor
        ) { _, emoji ->
            searchListener?.onEmojiClicked(emoji)
        }
        // Stable ids must be set before the adapter is attached below; RecyclerView rejects the
        // change once the adapter has observers.
        adapter?.setHasStableIds(true)
        recyclerView.adapter = adapter
    }

    fun requestSearchFocus() {
        // Focusability is enabled first so requestFocus can succeed, then the soft keyboard is
        // shown for the field.
        searchEditText.isFocusable = true
        searchEditText.isFocusableInTouchMode = true
        searchEditText.requestFocus()
        DisplayUtils.showSoftInput(context, searchEditText)
    }

    val isSearchFocused: Boolean
        get() = searchEditText.isFocused

    fun setSearchStateListener(searchListener: EmojiSearchListener) {
        this.searchListener = searchListener
    }

    fun clearSearchText() {
        // Setting null text fires the text watcher, which hides the clear icon and reloads the
        // recent emojis.
        searchEditText.setText(null)
    }

    /**
     * 配置搜索背景、提示语、输入框文本颜色等
     */
    fun configureSearch(
        backgroundRes: Int = R.drawable.search_edit_bound_shape,
        emojiSearchEditTextHintStr: String = "search",
        hintTextColor: Int = Color.GRAY,
        textColor: Int = Color.GRAY,
    ) {
        // Stores each value and applies it at once to the root view and the field, then refreshes
        // the clear icon against the current text.
        this.backgroundRes = backgroundRes
        this.hintText = emojiSearchEditTextHintStr
        this.textColor = textColor
        this.hintTextColor = hintTextColor
        setBackgroundColor(backgroundRes)
        searchEditText.hint = hintText
        searchEditText.setTextColor(textColor)
        searchEditText.setHintTextColor(hintTextColor)
        updateClearIcon()
    }
}
