/*
 * Builds and runs a FrameLayout emoji picker: a row of group tabs, a scrolling grid of emoji
 * sections with the recent section first, a search panel and a hold-to-repeat delete key.
 * Construction calls initData, which loads the page's emoji lists on an IO coroutine, refreshes
 * the recent list and then calls showEmojiPickerView on the main thread. showEmojiPickerView
 * inflates the layout again and wires both adapters to one EmojiPickerItems. Picks and deletions
 * go to the OnEmojiPickedListener. Picks also set needRefreshRecent, and refreshRecent uses that
 * flag to rewrite the recent section in place with range notifications.
 */
package com.vallanix.emoji

import android.content.Context
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.sms.emoji3.HcEmojiPickerBodyAdapter
import com.velrodex.sms.emojipicker.R
import com.velrodex.sms.emoji5.CategoryTitle
import com.velrodex.sms.emoji5.EmojiPickerItems
import com.velrodex.sms.emoji5.HcEmojiViewData
import com.velrodex.sms.emoji5.EmojiWithVariants
import com.velrodex.sms.emoji5.HcItemGroup
import com.velrodex.sms.emoji5.ItemType
import com.velrodex.sms.emoji5.PlaceholderText
import com.velrodex.sms.emoji8.EmojiSearchListener
import com.velrodex.sms.emoji8.EmojiSearchView
import com.velrodex.sms.emoji7.DisplayUtils
import com.velrodex.sms.emoji7.EmojiListLoader
import com.velrodex.sms.emoji7.EmojiSkinCallback
import com.velrodex.sms.emoji7.EmojiSkinVariantProvider
import com.velrodex.sms.emoji7.DefaultRecentEmojiProvider
import com.velrodex.sms.emoji7.OnEmojiPickedListener
import com.velrodex.sms.emoji7.RecentEmojiProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.min

/**
 * Property initializers and the init block run in source order, so initData runs before
 * showEmojiSearchView and deleteScope are assigned. This is harmless only because initData does
 * nothing but launch a coroutine, and every view is built later on the main thread.
 */
class VallaNix @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    // 长按删除是否已结束
    var deleteActionFinish = false

    private var emojiGridRowsValue: Float? = null

    var emojiGridRows: Float
        // Rows on emoji main panel, -1 when not set
        get() = emojiGridRowsValue ?: -1f
        set(value) {
            if (value > 0) { // 只有正值会被使用
                emojiGridRowsValue = value
            } else {
                emojiGridRowsValue = null
            }

            // Before the first layout nothing is rebuilt; the next showEmojiPickerView call passes
            // the stored value to the body adapter.
            if (isLaidOut) {
                showEmojiPickerView()
            }
        }

    /**
     * Read once from the configuration at construction; it changes only through
     * isOrientationLandscape.
     */
    private var isLandscape: Boolean = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    var emojiPageName: String = DisplayUtils.getEmojiPageName(context)
        set(value) {
            // Only a real change reloads, because initData clears the DisplayUtils cache and
            // rebuilds the whole picker.
            if (value != field) {
                Log.d("VallaNix", "different emojipage:$value")
                field = value // 仅在新值不同时更新
                initData() // 重新加载数据
            } else {
                Log.d("VallaNix", "the same emojipage:$value")
            }
        }

    /**
     * In tablet mode the grid scrolls horizontally, so this count is the number of rows, not
     * columns.
     */
    var emojiGridColumns = DEFAULT_GRID_COLUMNS // 默认每行显示的小项数量
        // Columns on emoji main panel
        set(value) {
            // A value of zero or less falls back to 9 rather than being rejected. When the view is
            // laid out, every assignment rebuilds the picker, including the one made inside
            // initData.
            if (value > 0) field = value
            else field = DEFAULT_GRID_COLUMNS
            if (isLaidOut) {
                showEmojiPickerView()
            }
        }

    /**
     * The context has no dispatcher, so launches without one run on Dispatchers.Default, and
     * refreshRecent reads the provider off the main thread.
     */
    private val scope = CoroutineScope(EmptyCoroutineContext)
    /**
     * The same list instance is handed to the recent HcItemGroup. refreshRecent clears and refills
     * it on the main thread instead of building a new group.
     */
    private val recentEmojiList: MutableList<HcEmojiViewData> = mutableListOf()
    private var recentEmojiProvider: RecentEmojiProvider =
        DefaultRecentEmojiProvider(context)
    private var emojiProvider = EmojiSkinVariantProvider(context)

    /**
     * Set true after every pick, provider change or reinitialize. Only refreshRecent clears it,
     * and only after it has notified a built adapter.
     */
    private var needRefreshRecent = true

    /**
     * True on tablets; showEmojiPickerView computes it again on each build.
     */
    private var isGridHorizontal: Boolean = DisplayUtils.isTablet(context)

    var selectGroupIndex = -1
        set(value) {
            // Repeating the same index does nothing. The title text changes only after
            // showEmojiPickerView has created horizontalGroupTitle.
            if (value != field) {
                field = value
                if (::horizontalGroupTitle.isInitialized) {
                    Log.d("VallaNix", "刷新 分组的标题")
                    horizontalGroupTitle.text = emojiPickerItems.getGroupTitle(field)
                }
            }
        }

    // 定义一个监听器接口和属性
    private var onEmojiPickedListener: OnEmojiPickedListener = DefaultEmojiPickedListener()

    init {
        initData()
        // A change of skin variant rebuilds the item list through refreshEmojiData, which needs
        // bodyAdapter to exist already.
        emojiProvider.setCallback(object : EmojiSkinCallback {
            override fun onVariantChanged() {
                refreshEmojiData()
            }
        })
    }

    var showEmojiSearchView = true

    // 长按删除所用的协程作用域
    private var deleteScope = CoroutineScope(Dispatchers.IO)

    private var deleteJob: Job? = null

    private lateinit var emojiPickerItems: EmojiPickerItems
    private lateinit var mRecentItemGroup: HcItemGroup

    private lateinit var emojiHeaderAdapter: HcEmojiHeaderAdapter
    private lateinit var bodyAdapter: HcEmojiPickerBodyAdapter
    private lateinit var bodyLayoutManager: GridLayoutManager

    private lateinit var headerRecyclerView: RecyclerView
    private lateinit var bodyRecyclerView: RecyclerView
    private lateinit var horizontalGroupTitle: TextView


    private fun updateSelectGroup(value: Int) {
        // Phones show no group title, so only tablet mode keeps selectGroupIndex in step.
        if (isGridHorizontal) selectGroupIndex = value
    }

    /**
     * Each call rebuilds everything: items, layout manager, both adapters and the inflated views.
     * Any earlier references to views or adapters become stale.
     */
    private fun showEmojiPickerView() {
        emojiPickerItems = createEmojiPickerItems()

        Log.d("VallaNix", "showEmojiPickerView ALL emoji ${emojiPickerItems.itemCount}")
        isGridHorizontal = DisplayUtils.isTablet(getContext())
        // data init
        bodyLayoutManager = GridLayoutManager(
            context,
            emojiGridColumns,
            if (isGridHorizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL,
            false
        )
        // Titles and placeholders span the full width so each section starts on its own line. With
        // 9 columns a CATEGORY_TITLE takes all 9 spans and each emoji takes 1.
        bodyLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (emojiPickerItems.getItem(position).type) {
                    ItemType.CATEGORY_TITLE -> emojiGridColumns
                    ItemType.PLACEHOLDER_TEXT -> emojiGridColumns
                    else -> 1
                }
            }

        }
        emojiHeaderAdapter = HcEmojiHeaderAdapter(
            getContext(), emojiPickerItems, onEmojiPickedListener.getThemeColor()
        ) { it ->
            val position = emojiPickerItems.countItemsBefore(it)
            // 点击最近分组时刷新最近数据
            if (position == emojiPickerItems.getItemRangeOfGroup(mRecentItemGroup).first) {
                // Tapping the recent tab refreshes it, but refreshRecent returns at once unless
                // needRefreshRecent is set.
                scope.launch {
                    refreshRecent()
                }
            }
            emojiHeaderAdapter.updateSelectedGroup(it)
            updateSelectGroup(it)
            bodyLayoutManager.scrollToPositionWithOffset(position, 0)
            invalidate()
        }

        // Clearing first stops a rebuild from stacking a second copy of the layout inside this
        // FrameLayout.
        removeAllViews()
        // init view
        val view = View.inflate(getContext(), R.layout.hc_emoji_picker, this)

        val emojiRecentSearchView =
            ViewCompat.requireViewById<EmojiSearchView>(view, R.id.hcemoji_picker_search_ly)
        emojiRecentSearchView.setVisibility(View.GONE)
        // The search view keeps this provider instance until the next rebuild, even if
        // setRecentEmojiProvider swaps the field.
        emojiRecentSearchView.recentEmojiProvider = this.recentEmojiProvider
        // 配置搜索视图颜色
        emojiRecentSearchView.configureSearch(
            onEmojiPickedListener.getHintColor(),
            onEmojiPickedListener.getSearchTitle(),
            onEmojiPickedListener.getHintTextColor(),
            onEmojiPickedListener.getTextColor()
        )
        emojiRecentSearchView.setSearchStateListener(object : EmojiSearchListener {
            // Picks made from search are recorded as recent and mark the recent section stale,
            // just like picks from the grid.
            override fun onEmojiClicked(hcEmojiViewItem: EmojiWithVariants) {
                onEmojiPickedListener.onEmojiPicked(hcEmojiViewItem)
                emojiRecentSearchView.recentEmojiProvider.addRecent(hcEmojiViewItem.emoji) //针对search tab
                needRefreshRecent = true
            }

            override fun onBack() {
                setSearchViewVisible(false)
            }
        })

        recentSearchView = emojiRecentSearchView


        // 横向模式下的分组标题
        horizontalGroupTitle = ViewCompat.requireViewById(view, R.id.hcemoji_horizontal_tv)
        horizontalGroupTitle.setTextColor(onEmojiPickedListener.getThemeColor())
        horizontalGroupTitle.visibility = if (isGridHorizontal) VISIBLE else GONE

        // search_layout
        searchImageView = ViewCompat.requireViewById(view, R.id.hcmemoji_picker_search_iv)
        searchImageView.visibility = if (showEmojiSearchView) VISIBLE else GONE
        searchImageView.setImageResource(R.drawable.search)
        // Toggles search on and off, reading the panel's current visibility.
        searchImageView.setOnClickListener {
            setSearchViewVisible(!(recentSearchView?.visibility == VISIBLE))
        }

        // delete 按钮
        deleteImageView = ViewCompat.requireViewById(view, R.id.hcmemoji_picker_del_iv)
        deleteImageView.setImageResource(R.drawable.ic_emoji_delete_normal)
        deleteImageView.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // Pressing starts the repeating delete job. Lifting or cancelling only sets
                    // the flag, and the loop checks it before each wait.
                    MotionEvent.ACTION_DOWN -> startDeleteAction()
                    MotionEvent.ACTION_UP -> {
                        deleteActionFinish = true
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        deleteActionFinish = true
                    }
                }
                // Consuming every event lets this view keep receiving the stream, so the UP or
                // CANCEL that stops the loop arrives here.
                return true
            }
        })


        // header tab
        val headerRecyclerView =
            ViewCompat.requireViewById<RecyclerView>(view, R.id.hcemoji_picker_header_rcv)
        val headerLayoutManager = object : LinearLayoutManager(
            headerRecyclerView.context,
            RecyclerView.HORIZONTAL,
            false
        ) {
            // Each tab gets an equal share of the width in place of the holder's 36dp width. For
            // example, 1080px with no padding and 10 groups gives 108px per tab; integer division
            // drops any remainder.
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                // 每个分组标签平分可用宽度
                val itemCount = emojiPickerItems.groupCount
                lp?.let {
                    it.width =
                        (width - paddingStart - paddingEnd) / itemCount
                }
                return true
            }
        };
        headerRecyclerView.layoutManager = headerLayoutManager
        headerRecyclerView.adapter = emojiHeaderAdapter

        // 保存引用
        this.headerRecyclerView = headerRecyclerView;


        val scrollRecyclerView =
            ViewCompat.requireViewById<RecyclerView>(view, R.id.hcemoji_picker_body_rcv)
        // padding
        var paddingSidesPx =
            if (isGridHorizontal) 0 else scrollRecyclerView.context.resources.getDimensionPixelSize(
                R.dimen.hc_emoji_picker_emoji_view_padding
            )
        // Tablet mode uses no side padding; the vertical grid gets the dimension on both sides.
        scrollRecyclerView.setPadding(paddingSidesPx, 0, paddingSidesPx, 0)


        // height
        scrollRecyclerView.layoutParams.height =
            DisplayUtils.dpToPx(scrollRecyclerView.context, getEmojiBodyViewHeight().toFloat())

        // Set up layout manager
        scrollRecyclerView.layoutManager = bodyLayoutManager

        // Set up adapter
        bodyAdapter = createBodyAdapter()
        // Stable ids depend on the body adapter returning a distinct getItemId for each item.
        bodyAdapter.setHasStableIds(true)
        scrollRecyclerView.adapter = bodyAdapter
        scrollRecyclerView.setHasFixedSize(true)

        // 添加滚动监听器以更新選中的head
        scrollRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 获取当前可见的第一个项目的位置
                val firstVisibleKey =
                    bodyLayoutManager.findFirstCompletelyVisibleItemPosition()

                // 根据可见的第一个项目位置来更新选中的 header
                val groupIndex = emojiPickerItems.getGroupIndexForItem(firstVisibleKey)

                emojiHeaderAdapter.updateSelectedGroup(groupIndex)
                updateSelectGroup(groupIndex)


                // The recent section is rewritten only while the first fully visible item lies
                // outside its range, so entries do not shift under a user who is looking at them.
                if (needRefreshRecent) {
                    // 检查是否需要刷新最近的数据
                    val rect = emojiPickerItems.getItemRangeOfGroup(mRecentItemGroup) // 获取最近组的范围
                    val start = rect.first
                    val end = rect.last

                    val firstVisiblePosition =
                        bodyLayoutManager.findFirstCompletelyVisibleItemPosition()

                    // 如果第一个可见位置不在最近范围内
                    if (start > firstVisiblePosition || firstVisiblePosition > end) {
                        scope.launch {
                            refreshRecent()
                        }
                    }
                }

            }
        })
        // 保存引用
        this.bodyRecyclerView = scrollRecyclerView

        // 默认选择第一个项目
        updateSelectGroup(0)
        // On tablets the grid opens at the first category instead of the recent section. If the
        // recent group spans 5 positions, countItemsBefore(1) is 5 and the grid scrolls to
        // position 5, while the selected group is still set to 0.
        if (isGridHorizontal) setSelectGroup(emojiPickerItems.countItemsBefore(1))
    }


    private fun setSelectGroup(position: Int) {
        // An offset of 0 puts that position flush at the start edge of the grid.
        bodyLayoutManager.scrollToPositionWithOffset(position, 0)
    }


    private lateinit var searchImageView: ImageView
    private var recentSearchView: EmojiSearchView? = null

    private lateinit var deleteImageView: ImageView

    private fun getEmojiBodyViewHeight(): Int {
        return if (isLandscape) LANDSCAPE_BODY_HEIGHT else PORTRAIT_BODY_HEIGHT
    }

    private fun createBodyAdapter(): HcEmojiPickerBodyAdapter {

        // The adapter gets a lambda instead of the list, so each call reads the current
        // emojiPickerItems. This is why refreshEmojiData can swap the field and just call
        // notifyDataSetChanged.
        return HcEmojiPickerBodyAdapter(
            getContext(),
            emojiGridColumns,
            emojiGridRows,
            onEmojiPickedListener.getThemeColor(),
            emojiProvider,
            { emojiPickerItems }
        ) { _, it ->

            onEmojiPickedListener.onEmojiPicked(it)
            // The grid's callback writes to the current provider field; the search view writes to
            // the provider it was given at build time.
            recentEmojiProvider.addRecent(it.emoji)
            needRefreshRecent = true
        }

    }


    private fun createEmojiPickerItems(): EmojiPickerItems {
        // The recent group always comes first; the category groups follow in the order
        // EmojiListLoader returns them.
        val list = buildList {
            add(
                HcItemGroup(
                    R.drawable.ic_launcher_foreground,
                    DisplayUtils.buildIconFilePath("recently", emojiPageName),
                    CategoryTitle(onEmojiPickedListener.getRecentTitle()),
                    recentEmojiList,
                    maxItems = emojiGridColumns * recentRows,
                    footerItem = PlaceholderText(getContext().getString(R.string.str_emoji_no_recent_data))
                ).also {
                    // Each rebuild points mRecentItemGroup at the new group, so range lookups in
                    // refreshRecent and the scroll listener match the current items.
                    mRecentItemGroup = it
                }
            )

            for ((index, emojiList) in EmojiListLoader.getCategories().withIndex()) {
                Log.d(
                    "VallaNix",
                    "body emoji group:${emojiList.categoryName} count: ${emojiList.emojiDataList.size}"
                )
                add(
                    HcItemGroup(
                        R.drawable.ic_launcher_foreground,
                        DisplayUtils.buildIconFilePath(emojiList.headIconName, emojiPageName),
                        CategoryTitle(emojiList.categoryName),
                        emojiList.emojiDataList.mapIndexed { idx, item ->
                            HcEmojiViewData(
                                emojiProvider.resolveVariant(item.emoji),
                                dataIndex = idx + index
                            )
                        } // 将列表中的每个 EmojiWithVariants 转换为 HcEmojiViewData
                    )
                )
            }
        }
        return EmojiPickerItems(list)
    }


    private fun initData() {

        val context: Context = getContext()
        Log.d("VallaNix", "init Emoji data");
        // The cache is cleared before reloading so a new emojiPageName does not reuse files from
        // the old page.
        DisplayUtils.clearCache();
        // 根据屏幕方向和设备类型设置列数
        emojiGridColumns = if (DisplayUtils.isTablet(context)) {
            // The columns depend on device type and orientation: 3 on a landscape tablet, 6 on a
            // portrait tablet, 18 on a landscape phone and 9 on a portrait phone.
            if (isLandscape) LANDSCAPE_COLUMNS else TABLET_PORTRAIT_COLUMNS
        } else {
            if (isLandscape) TABLET_LANDSCAPE_COLUMNS else DEFAULT_GRID_COLUMNS
        }

        scope.launch(Dispatchers.IO) {
            Log.d("VallaNix", "Load Emoji data " + emojiPageName)
            // join makes refreshRecent wait until loading has finished.
            launch {
                EmojiListLoader.loadEmojis(
                    context,
                    emojiPageName
                )
            }.join()
            // 刷新最近使用的数据
            refreshRecent()
            // The views are built on the main thread only after the emoji data and the recent list
            // are ready.
            launch(Dispatchers.Main) {
                showEmojiPickerView() // 刷新上面的布局
            }
        }


    }


    var isOrientationLandscape: Boolean
        get() {
            return isLandscape
        }
        set(value) {
            // Storing the value rebuilds nothing: body height is read at the next
            // showEmojiPickerView and columns at the next initData.
            isLandscape = value
        }

    // 定义一个默认的实现
    private class DefaultEmojiPickedListener : OnEmojiPickedListener {
        /**
         * Used until setOnEmojiPickedListener runs. Picks and deletions are ignored, and colours
         * and titles use these fixed defaults.
         */
        override fun onEmojiPicked(emoji: EmojiWithVariants) {
        }

        override fun getTextColor(): Int {
            return Color.BLACK
        }

        override fun getHintTextColor(): Int {
            return Color.GRAY
        }

        override fun getHintColor(): Int {
            return Color.GRAY
        }

        override fun getThemeColor(): Int {
            return Color.BLUE
        }


        override fun getRecentTitle(): String {
            return "recent"
        }

        override fun getSearchTitle(): String {
            return "search"
        }

        override fun onSearchVisibilityChanged(isVisible: Boolean) {
        }

        override fun onDeleteAction() {
        }
    }

    fun setRecentEmojiProvider(rencentEmojiProvider: RecentEmojiProvider) {
        // Picks from the grid go to the new provider right away, and the coroutine reloads the
        // recent section from it.
        this.recentEmojiProvider = rencentEmojiProvider
        this.scope.launch {
            needRefreshRecent = true
            refreshRecent()
        }
    }

    /**
     * Works only while the provider is an DefaultRecentEmojiProvider; any other type throws
     * ClassCastException.
     */
    fun clearRecent() {
        (recentEmojiProvider as DefaultRecentEmojiProvider).clearAll()
    }

    fun setSearchViewVisible(show: Boolean) {
        // The listener hears the change before any view changes. Every call clears the search
        // text, whether it opens or closes the panel.
        onEmojiPickedListener.onSearchVisibilityChanged(show)

        recentSearchView?.clearSearchText()
        recentSearchView?.visibility =
            if (show) View.VISIBLE else View.GONE

        // Needs a built picker: headerRecyclerView, bodyRecyclerView and searchImageView are
        // lateinit and are set only by showEmojiPickerView.
        headerRecyclerView.visibility = if (show) View.GONE else View.VISIBLE
        bodyRecyclerView.visibility = if (show) View.GONE else View.VISIBLE
        searchImageView.visibility = if (show) View.GONE else View.VISIBLE
        if (show) recentSearchView?.requestSearchFocus()
    }


    /**
     * Suspends and may be called from any dispatcher. The provider is read on the caller's thread,
     * and list edits and notifications happen on the main thread.
     */
    suspend fun refreshRecent() {

        if (needRefreshRecent == false) {
            Log.d("VallaNix", "needn't refreshRecent")
            return
        }
        val recentList =
            recentEmojiProvider.getRecentEmojis()
        // 在前台使用UI Thread
        withContext(Dispatchers.Main) {
            // Checked again on the main thread, where these blocks run one at a time.
            if (needRefreshRecent == false) return@withContext
            // 记录刷新前最近分组的数量
            val recentCount = if (::mRecentItemGroup.isInitialized) mRecentItemGroup.itemCount else 0
            recentEmojiList.clear()
            recentEmojiList.addAll(
                recentList.mapIndexed { index, item ->
                    Log.d("VallaNix", "init recent data index: $index")
                    HcEmojiViewData(
                        item,
                        false,
                        index
                    )
                })

            // 根据增加/移除的数量，采用原生 notify* 方法。

            if (::emojiPickerItems.isInitialized) {

                var rect = emojiPickerItems.getItemRangeOfGroup(mRecentItemGroup) // 获取最近组的范围
                // Only the change in size is inserted or removed, at the end of the section. For
                // example, if the group starts at 0 and grows from 3 to 5, positions 3 and 4 are
                // inserted and positions 0 to 2 are marked changed.
                if (this@VallaNix.mRecentItemGroup.itemCount > recentCount) {
                    this@VallaNix.bodyAdapter.notifyItemRangeInserted(
                        rect.first + recentCount,
                        this@VallaNix.mRecentItemGroup.itemCount - recentCount
                    )
                } else if (this@VallaNix.mRecentItemGroup.itemCount < recentCount) {
                    // If the group shrinks from 5 to 2, the three positions starting at 2 are
                    // removed and positions 0 and 1 are marked changed.
                    this@VallaNix.bodyAdapter.notifyItemRangeRemoved(
                        rect.first + mRecentItemGroup.itemCount,
                        recentCount - mRecentItemGroup.itemCount
                    )
                }
                // Items kept in both lists are rebound, since their contents may have moved within
                // the section.
                this@VallaNix.bodyAdapter.notifyItemRangeChanged(
                    rect.first,
                    min(this@VallaNix.mRecentItemGroup.itemCount, recentCount)
                )
                // The flag is cleared only after notifications, so a refresh that runs before the
                // picker is built still lets a later refresh happen.
                needRefreshRecent=false

            }
        }

    }

    fun refreshEmojiData() {
        // The enabled state is read again from DisplayUtils before rebuilding, so each item
        // resolves its variant with the current setting.
        emojiProvider.enabled = DisplayUtils.isSameSkinEnabled(context)
        emojiPickerItems = createEmojiPickerItems()
        // The header adapter keeps the EmojiPickerItems it was built with; only the body sees the
        // new instance.
        bodyAdapter.notifyDataSetChanged()
    }

    fun reinitialize() {
        // Forcing the flag makes the reload also refresh the recent section from the provider.
        needRefreshRecent = true
        initData()
    }


    fun setEmojiSearchIconState(isEnabled: Boolean) {
        // The stored value applies to later rebuilds; a picker that is already built is updated
        // right away.
        showEmojiSearchView = isEnabled
        if (::searchImageView.isInitialized) {
            searchImageView.visibility = if (isEnabled) View.VISIBLE else View.GONE
        }

    }

    fun setOnEmojiPickedListener(emojipickedListener: OnEmojiPickedListener) {
        // Callbacks read this property when they fire, so picks and deletions reach the new
        // listener at once. Colours and titles apply at the next showEmojiPickerView.
        this.onEmojiPickedListener = emojipickedListener
    }


    fun isSearchViewShowing(): Boolean {
        // Returns false before the picker is first built, because recentSearchView is still null.
        return recentSearchView?.visibility == View.VISIBLE
    }

    // 按住删除键时每隔 250ms 触发一次删除，直到松开
    fun startDeleteAction() {
        deleteActionFinish = false
        deleteJob = deleteScope.launch {
            // The flag is checked only before each wait, so the wait is followed by one delete
            // even if the key was released during it. A short tap deletes once, 250ms later;
            // holding for a second deletes about four times.
            while (!deleteActionFinish) {
                delay(250)
                withContext(Dispatchers.Main) {
                    onEmojiPickedListener.onDeleteAction() // 在UI线程上执行删除操作
                }
            }
        }
    }

    /**
     * The tab row over the grid: one icon per group (the page's icon file when it has one, else the
     * group's icon), the selected one tinted with the theme colour; a tap reports the group index.
     */
    private class HcEmojiHeaderAdapter(
        private val context: Context,
        private val emojiPickerItems: EmojiPickerItems,
        private val themeColor: Int,
        private val onGroupClick: (Int) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Group 0, the recent section, starts selected.
         */
        private var selectedGroup = 0

        fun updateSelectedGroup(groupIndex: Int) {
            // An unchanged index notifies nothing. Otherwise the old and new tabs are rebound so
            // that only one is tinted.
            if (groupIndex == selectedGroup) return
            val old = selectedGroup
            selectedGroup = groupIndex
            notifyItemChanged(old)
            notifyItemChanged(groupIndex)
        }

        override fun getItemCount(): Int = emojiPickerItems.groupCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val iconView = ImageView(context)
            val size = DisplayUtils.dpToPx(context, 36f)
            // The width is replaced by the layout manager's equal share; only the 36dp height
            // remains.
            iconView.layoutParams = RecyclerView.LayoutParams(size, size)
            iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            return object : RecyclerView.ViewHolder(iconView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val iconView = holder.itemView as ImageView
            val iconPath = emojiPickerItems.getGroupSubtitle(position)
            // decodeFile returns null for a missing or unreadable file, and the group's drawable
            // resource is then used.
            val bitmap = if (iconPath != null) BitmapFactory.decodeFile(iconPath) else null
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap)
            } else {
                iconView.setImageResource(emojiPickerItems.getGroupIconRes(position))
            }
            // The tint is cleared on unselected tabs because recycled holders may still carry it.
            if (position == selectedGroup) iconView.setColorFilter(themeColor) else iconView.clearColorFilter()
            // The position is read at tap time, so the callback gets the holder's current
            // position, not the one it was bound at.
            iconView.setOnClickListener { onGroupClick(holder.bindingAdapterPosition) }
        }
    }

    companion object {
        /**
         * The picker uses 9 when the columns are set to zero or less, and on portrait phones.
         */
        const val DEFAULT_GRID_COLUMNS = 9 // 默认每行显示的小项数量
        const val TABLET_PORTRAIT_COLUMNS = 6
        const val TABLET_LANDSCAPE_COLUMNS = 18
        const val LANDSCAPE_COLUMNS = 3
        /**
         * Multiplied by the column count, this gives the recent group's item cap.
         */
        const val recentRows: Int = 4
        /**
         * Both heights are in dp and are converted to pixels when the grid is sized.
         */
        const val PORTRAIT_BODY_HEIGHT = 280 // 正常emoji面板体高度（dp）
        const val LANDSCAPE_BODY_HEIGHT = 148 // 横屏下emoji面板体高度（dp）
        const val GOOGLE_PAGE: String = "google"
        const val SYSTEM_PAGE: String = "system"
        private const val TAG = "VallaNix"
    }
}
