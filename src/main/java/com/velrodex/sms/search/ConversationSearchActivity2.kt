/*
 * Runs a search screen over messages and conversations, in the mode given by the "act_type" extra
 * (2 by default). Each edit of the chip editor calls SearchViewModel.startSearch, and the view
 * model's two cursor LiveData feed the message and conversation adapters. Those adapters are moved
 * between the grouped lists and the single-section lists according to the view model's emptyState,
 * and updateResultVisibility then picks the view to show: the type-selection grid, the empty view,
 * the grouped scroll view or the single sections. Taps open items through a different helper for
 * each mode, and in mode 4 restore or delete actions run the search again. onCreate must create
 * the views, the listeners and the view model before any text reaches the editor.
 */
package com.velrodex.sms.search

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.sms.base.NightModeManager
import com.velrodex.sms.base.SkinActivity
import com.velrodex.sms.base.ThemeColors
import com.velrodex.sms.chip.ChipEditText
import com.velrodex.sms.conversation3.ConversationHeader
import com.velrodex.sms.conversation5.SpecifiedSearchTypeMode
import com.velrodex.sms.conversation5.ScheduleTask
import com.velrodex.sms.conversation5.ScheduledSendInfo
import com.velrodex.sms.conversation6.ConversationUtil
import com.velrodex.sms.conversation6.MessageRecycleUtil
import com.velrodex.sms.conversation6.SearchTypeAdapter
import com.velrodex.sms.gallery.AttachmentAlbumActivity
import com.velrodex.sms.listitem.ContactListItemView
import com.velrodex.sms.listitem.ItemSelectionListener
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.msgitem.MsgItemView
import com.velrodex.sms.store.popup.MenuModel
import com.velrodex.sms.resources.ResourceIds
import com.velrodex.sms.search2.SearchViewModel
import com.velrodex.sms.ui.privacy.PrivacyConversationList
import com.velrodex.sms.ui2.CommonFragmentActivity
import com.velrodex.sms.ui2.ConversationListUtil
import com.velrodex.sms.ui2.MessageItem
import com.velrodex.sms.ui2.MessageRecyclerAdapter
import com.velrodex.sms.ui2.MessageUtils
import com.velrodex.sms.ui2.MsgDrawables
import com.velrodex.sms.util.AppUtils

/**
 * Acts as the ItemSelectionListener for conversation rows through SearchContactAdapter's listener,
 * and as the RestoreCallback passed to restoreWithVipCheck, so a finished restore comes back
 * through onRestored.
 */
class ConversationSearchActivity2 : SkinActivity(), ItemSelectionListener<ConversationHeader<*>, ContactListItemView>, MessageRecycleUtil.RestoreCallback {
    private lateinit var searchChipEditText: ChipEditText
    private lateinit var searchLayout: ConstraintLayout
    private lateinit var clearButton: ImageView
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var messageSearchResultLayout: ConstraintLayout
    private lateinit var conversationSearchResultLayout: ConstraintLayout
    private lateinit var messageGroupTitleTextView: AppCompatTextView
    private lateinit var conversationGroupTitleTextView: AppCompatTextView
    private lateinit var messageResultRecyclerView: RecyclerView
    private lateinit var conversationResultRecyclerView: RecyclerView
    private lateinit var singleMessageResultLayout: ConstraintLayout
    private lateinit var singleMessageRecyclerView: RecyclerView
    private lateinit var singleMessageTitleTextView: AppCompatTextView
    private lateinit var singleConversationResultLayout: ConstraintLayout
    private lateinit var singleConversationRecyclerView: RecyclerView
    private lateinit var singleConversationTitleTextView: AppCompatTextView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var specifiedRecyclerView: RecyclerView
    private var listAdapter: MessageRecyclerAdapter? = null
    private lateinit var conversationAdapter: SearchContactAdapter
    private lateinit var messageAdapter: SearchResultAdapter
    // 2: 普通会话, 3: 私密会话, 4: 回收站
    private var searchType: Int = 0
    /**
     * Assigned only inside initAdapters. performSearch and every visibility helper read it, so any
     * text change before initAdapters runs would fail on an uninitialized lateinit.
     */
    private lateinit var searchViewModel: SearchViewModel
    /**
     * Set when the user taps a search-type tile. Cleared when a chip is deleted and in
     * clearSearch. performSearch uses it only while the editor still holds at least one chip.
     */
    private var selectedType: SpecifiedSearchTypeMode? = null
    private val TAG = "ConversationSearchActivity"


    /**
     * Loaded on first use by updateTitleDrawable. The !! throws if the resource cannot be
     * resolved.
     */
    private val clearIcon: Drawable by lazy {
        ContextCompat.getDrawable(this, ResourceIds.DrawableRes2.ic_mine_arrow)!!
    }

    companion object {
        const val ACT_TYPE_EXTRA = "act_type"
        const val SEARCH_STR_EXTRA = "search_str"
        /**
         * Returned by adapterListener.getSelectedId, so the message adapter is never given a real
         * selected conversation.
         */
        const val NO_CONVERSATION_ID = -99L

        const val ENABLE_SEARCH_HISTORY = true
        const val ENABLE_SEARCH_SUGGESTIONS = true

        /**
         * searchStr may be null. onCreate then reads a null extra and does not prefill the editor.
         */
        fun start(context: Context, actType: Int, searchStr: String? = null) {
            val intent = Intent(context, ConversationSearchActivity2::class.java)
            intent.putExtra(ACT_TYPE_EXTRA, actType)
            intent.putExtra(SEARCH_STR_EXTRA, searchStr)
            context.startActivity(intent)
        }
    }

    /**
     * Acts only in mode 4. In other modes a checked row click does nothing here. The dialog's
     * which value picks the action: 0 deletes the conversation permanently and 1 restores it.
     */
    private fun showRestoreDialog(item: ConversationHeader<*>) {
        if (searchType == 4) {
            MessageRecycleUtil.showRestoreOrDeleteDialog(this) { _, which ->
                val ids = ArrayList<Int>().apply { add(item._id.toInt()) }
                when (which) {
                    0 -> {
                        // 彻底删除
                        MessageRecycleUtil.deleteRecycleConversation(false, ids)
                        // Runs the search again with the editor's current text so that the deleted
                        // conversation leaves the result cursors.
                        performSearch(-1, searchChipEditText.text.toString())
                    }

                    // The restore finishes asynchronously through the RestoreCallback. The refresh
                    // happens in onRestored, not here.
                    1 -> {
                        // 恢复
                        MessageRecycleUtil.restoreWithVipCheck(
                            this,
                            ids,
                            item._id.toString(),
                            "action_restore_recycle_conversation",
                            this
                        )
                    }
                }
            }
        }
    }

    /**
     * Resolves the search-type code and the query, then hands both to the view model together with
     * the activity's mode. A null query falls back to the editor text, and an explicit empty
     * string is passed on unchanged.
     */
    private fun performSearch(type: Int = -1, query: String? = null) {
        //如果没有选择type 就以传入的查询类型为准
        val searchQuery = query ?: searchChipEditText.text.toString()
        // Example: a type tile with code 5 was tapped and its chip is still present, so
        // performSearch(-1, "abc") searches type 5. If no chip is left, the -1 is sent as is, even
        // while selectedType is still set.
        val searchType = if (type == -1 && selectedType != null && !searchChipEditText.chips.isEmpty()) {
            selectedType!!.type
        } else {
            type
        }
        // The local searchType shadows the field here. The third argument, this.searchType, is the
        // activity mode (2, 3 or 4), not the resolved type code.
        searchViewModel.startSearch(
            searchType,
            searchQuery,
            this.searchType
        )


    }

    /**
     * Counts the rows currently bound to the message adapter. The conversation-cursor handler uses
     * it to decide whether both result sets are empty.
     */
    private fun getSearchResultCount(): Int {
        return messageAdapter.itemCount
    }


    private fun initAdapters() {
        val list = ArrayList<SpecifiedSearchTypeMode>()
        // In mode 4 the list stays empty, so the type-selection grid shows no tiles.
        if (searchType != 4) {
            list.add(SpecifiedSearchTypeMode(getString(ResourceIds.StringRes.coversationfile), 2))
            list.add(SpecifiedSearchTypeMode(getString(ResourceIds.StringRes.schedule_task_title), 3))
            list.add(SpecifiedSearchTypeMode(getString(ResourceIds.StringRes.str_search_specified_badmessage), 4))
            list.add(SpecifiedSearchTypeMode(getString(ResourceIds.StringRes.menu_lock_message), 5))
        }
        specifiedRecyclerView.adapter = SearchTypeAdapter(list) { data ->
            when (data.type) {
                2 -> {
                    // Codes 2 and 3 open other screens instead of searching. Both pass 1 when the
                    // mode is 3 and 0 otherwise.
                    AttachmentAlbumActivity.startForSelect(this, if (searchType == 3) 1 else 0)
                }

                3 -> Intent(this, CommonFragmentActivity::class.java).apply {
                    putExtra("scheduled_source", if (searchType == 3) 1 else 0)
                    startActivity(this)
                }

                else -> {
                    // Codes 4 and 5 become a chip and are remembered in selectedType. The search
                    // then runs with that explicit code, and the query is null, so the editor text
                    // is used.
                    setSearchText(data.label)
                    selectedType = data
                    performSearch(data.type, null)
                }
            }
        }
        // Create adapter
        messageAdapter = SearchResultAdapter(this@ConversationSearchActivity2, adapterListener, null)
        // Each listener property reads live state on every access, so the adapter always sees the
        // current keyword, mode and emptyState without being rebuilt.
        conversationAdapter = SearchContactAdapter(this@ConversationSearchActivity2, null).apply {
            listener = object : SearchContactAdapter.Listener {
                // emptyState doubles as the adapter's maximum row count.
                override val maxCount: Int
                    get() = searchViewModel.emptyState

                override val itemListener: ItemSelectionListener<*, *>
                    get() = this@ConversationSearchActivity2

                override val keyword: String
                    get() = searchChipEditText.text.toString()

                override val activityType: Int
                    get() = this@ConversationSearchActivity2.searchType

                override val skinHost: com.velrodex.sms.skin.SkinHost
                    get() = this@ConversationSearchActivity2

            }
        }
        // The grouped message and conversation lists stack from the end. The single-section lists
        // below keep the default top-down layout.
        messageResultRecyclerView.layoutManager = LinearLayoutManager(this).apply {

            stackFromEnd = true
        }
        singleMessageRecyclerView.layoutManager = LinearLayoutManager(this@ConversationSearchActivity2)

        conversationResultRecyclerView.layoutManager = LinearLayoutManager(this@ConversationSearchActivity2).apply {
            stackFromEnd = true
        }
        singleConversationRecyclerView.layoutManager = LinearLayoutManager(this@ConversationSearchActivity2)

        // Initialize ViewModel
        searchViewModel = ViewModelProvider(this)[SearchViewModel::class.java]

        // Observe results
        searchViewModel.messageResults.observe(this) { cursor ->
            onMessageCursorChanged(cursor)
        }

        // The two observers are bound to this activity's lifecycle. Each new cursor from the view
        // model goes to its own handler, which rebinds, swaps and updates the titles.
        searchViewModel.conversationResults.observe(this) { cursor ->
            onConversationCursorChanged(cursor)
        }

        // 初始化完成后自动聚焦输入框
        searchChipEditText.requestFocus()
    }

    /**
     * A null cursor is logged and counted as -1, so it counts as empty in the checks below and
     * shows "-1" in the title text.
     */
    private fun onMessageCursorChanged(cursor: Cursor?) {
        val messageCount = cursor?.count ?: -1
        AppLog.logMessage(TAG, "messageCursor change : $messageCount")
        // emptyState 0 selects the single-section list and any other value selects the grouped
        // list. The adapter is moved only when the target list has none, so a repeated cursor does
        // not rebind it.
        if (searchViewModel.emptyState == 0) {
            if (singleMessageRecyclerView.adapter == null) {
                messageResultRecyclerView.adapter = null
                singleMessageRecyclerView.adapter = messageAdapter
            }
        } else {
            if (messageResultRecyclerView.adapter == null) {
                singleMessageRecyclerView.adapter = null
                messageResultRecyclerView.adapter = messageAdapter
            }
        }

        // Swaps the cursor before reading counts, so that updateResultVisibility and the titles
        // reflect the new data.
        messageAdapter.swapCursor(cursor)
        // The empty view is chosen only when both this cursor and the conversation adapter have no
        // rows. Passing false keeps the type-selection grid hidden.
        updateResultVisibility(
            messageCount <= 0 &&  conversationAdapter.itemCount <= 0,
            false
        )
        updateMessageCount(messageCount)
        updateTitleDrawable(messageCount, messageGroupTitleTextView)
    }

    /**
     * Mirrors onMessageCursorChanged for the conversation adapter. Emptiness is judged together
     * with the message adapter's current item count.
     */
    private fun onConversationCursorChanged(cursor: Cursor?) {
        val conversationCount = cursor?.count ?: -1
        AppLog.logMessage(TAG, "conversationCursor change : $conversationCount")
        if (searchViewModel.emptyState == 0) {
            if (singleConversationRecyclerView.adapter == null) {
                conversationResultRecyclerView.adapter = null
                singleConversationRecyclerView.adapter = conversationAdapter
            }
        } else {
            if (conversationResultRecyclerView.adapter == null) {
                singleConversationRecyclerView.adapter = null
                conversationResultRecyclerView.adapter = conversationAdapter
            }
        }

        conversationAdapter.swapCursor(cursor)
        updateResultVisibility(
            conversationCount <= 0  && getSearchResultCount()<=0 ,
            false
        )
        updateConversationCount(conversationCount)
        updateTitleDrawable(conversationCount, conversationGroupTitleTextView)
    }


    /**
     * Chooses colors for the search bar and the result lists. Night mode applies when either
     * NightModeManager check is true.
     */
    private fun applyTheme() {

        val isNightMode = NightModeManager.isNightModeActive() ||
                NightModeManager.isNightSkinContext(this)
        var searchEditTextColor = ContextCompat.getColor(this, ResourceIds.ColorRes.c3)
        val searchEditHintColor = ContextCompat.getColor(this, ResourceIds.ColorRes.c4)
        var searchEditBgColor = ContextCompat.getColor(this, ResourceIds.ColorRes.c8)
        // Only the text and background colors change in night mode. The hint color stays c4.
        if (isNightMode) {
            searchEditTextColor = ThemeColors.getTextColor(this)
            searchEditBgColor = ContextCompat.getColor(this, ResourceIds.ColorRes.dark_theme_bg_col)

        }
        // Reads the themed list-item color and falls back to black when the attribute is missing.
        // The typed array must be recycled after use.
        val ta = obtainStyledAttributes(intArrayOf(ResourceIds.AttrRes.nomalListItem))
        val searchResultBgColor = ta.getColor(0, Color.BLACK)
        ta.recycle()


        val textColor = ThemeColors.getContactTextColor(this, isNightMode, this)
        searchChipEditText.setTextColor(searchEditTextColor)
        searchChipEditText.setHintTextColor(searchEditHintColor)
        searchChipEditText.setBackgroundColor(searchEditBgColor)
        messageGroupTitleTextView.setTextColor(textColor)
        conversationGroupTitleTextView.setTextColor(textColor)
        singleMessageTitleTextView.setTextColor(textColor)
        singleConversationTitleTextView.setTextColor(textColor)
        searchLayout.setBackgroundColor(searchEditBgColor)
        // Each result list's background must be a GradientDrawable in the layout, otherwise these
        // casts throw ClassCastException.
        val messageDrawable = messageResultRecyclerView.background
        (messageDrawable as GradientDrawable).setColor(searchResultBgColor)
        val conversationDrawable = conversationResultRecyclerView.background
        (conversationDrawable as GradientDrawable).setColor(searchResultBgColor)

        val singleMessageDrawable = singleMessageRecyclerView.background
        (singleMessageDrawable as GradientDrawable).setColor(searchResultBgColor)

        val singleConversationDrawable = singleConversationRecyclerView.background
        (singleConversationDrawable as GradientDrawable).setColor(searchResultBgColor)
    }

    /**
     * Binds every lateinit view, so it must run before initListeners, initAdapters and applyTheme,
     * which all touch these fields.
     */
    private fun initViews() {
        searchLayout = findViewById(ResourceIds.IdRes.common_search_ly)
        searchChipEditText = findViewById(ResourceIds.IdRes.search_edit_text)
        clearButton = findViewById(ResourceIds.IdRes.clear_button)
        nestedScrollView = findViewById(ResourceIds.IdRes.cov_search_result_ly)
        messageSearchResultLayout = findViewById(ResourceIds.IdRes.cov_search_msg_result_ly)
        conversationSearchResultLayout = findViewById(ResourceIds.IdRes.cov_search_cov_result_ly)
        messageGroupTitleTextView = findViewById(ResourceIds.IdRes.cov_search_msg_result_tv)
        conversationGroupTitleTextView = findViewById(ResourceIds.IdRes.cov_search_cov_result_tv)
        messageResultRecyclerView = findViewById(ResourceIds.IdRes.cov_search_msg_rcy)
        conversationResultRecyclerView = findViewById(ResourceIds.IdRes.cov_search_cov_rcy)
        singleMessageResultLayout = findViewById(ResourceIds.IdRes.cov_search_msg_single_result_ly)
        singleMessageRecyclerView = findViewById(ResourceIds.IdRes.cov_search_msg_single_rcy)
        singleMessageTitleTextView = findViewById(ResourceIds.IdRes.cov_search_msg_single_result_tv)
        singleConversationResultLayout = findViewById(ResourceIds.IdRes.cov_search_cov_single_result_ly)
        singleConversationRecyclerView = findViewById(ResourceIds.IdRes.cov_search_cov_single_rcy)
        singleConversationTitleTextView = findViewById(ResourceIds.IdRes.cov_search_cov_single_result_tv)
        emptyLayout = findViewById(ResourceIds.IdRes.empty_ly)
        specifiedRecyclerView = findViewById(ResourceIds.IdRes.cov_search_specified_rcy)
        // The type-selection tiles are laid out two per row.
        specifiedRecyclerView.layoutManager = GridLayoutManager(this, 2)
        findViewById<View>(ResourceIds.IdRes.search_back_button).setOnClickListener {
            // Back closes the screen only when the editor holds neither text nor chips. Otherwise
            // the first press only clears the search.
            if (searchChipEditText.text.isNullOrEmpty() && searchChipEditText.chips.isEmpty()) finish() else
                clearSearch()
        }
        messageGroupTitleTextView.setOnClickListener {
            // Opens the detail list for messages, using the pinned type code (null when none is
            // pinned), the current text and the mode.
            val type = selectedType?.type
            val text = searchChipEditText.text.toString()
            SearchResultDetailActivity.start(this, type, text, this@ConversationSearchActivity2.searchType)
        }
        conversationGroupTitleTextView.setOnClickListener {
            val currentType = selectedType?.type
            val currentText = searchChipEditText.text.toString()
            // The trailing 1 is the only difference from the message title's call.
            SearchResultDetailActivity.start(this, currentType, currentText, searchType, 1)
        }
    }

    /**
     * A fixed configuration for the message adapter: always in search mode, never in batch or
     * selection mode. Taps and long presses are forwarded to the activity.
     */
    private val adapterListener = object : MessageRecyclerAdapter.MessageActionListener {
        override fun getMessageType(): Int {
            // Maps the activity mode to the adapter's message type. For example, mode 3 gives 2,
            // mode 4 gives 3, and mode 2 or any other value gives 1.
            return when (searchType) {
                3 -> 2
                4 -> 3
                else -> 1
            }
        }

        override fun getSelectedId(): Long {
            return NO_CONVERSATION_ID
        }

        override fun getThreadId(): Long {
            return 0L
        }

        // The adapter gets no query here. The text to match comes from getSearchText, which reads
        // the editor on each call.
        override fun getQuery(): String? {
            return null
        }

        override fun isBatchMode(): Boolean {
            return false
        }

        override fun isSearchMode(): Boolean {
            return true
        }


        override fun isSelectionActive(): Boolean {
            return false
        }


        override fun getSearchText(): String {
            return searchChipEditText.text.toString()
        }

        override fun isChecked(position: Int): Boolean {
            return false
        }

        // Reports the view model's emptyState as the selected count, so the adapter sees the same
        // value that drives the grouped or single layout choice.
        override fun getSelectedCount(): Int {
            return searchViewModel.emptyState
        }

        override fun getItemSettings(messageItem: MessageItem?): ScheduledSendInfo? {
            return null
        }

        override fun showDetail(messageItem: MessageItem?, scheduleTask: ScheduleTask?) {
        }

        override fun onItemClick3(v: View, item: MsgItemView?, messageItem: MessageItem) {
            this@ConversationSearchActivity2.openMessage(messageItem)
        }

        override fun onItemLongClick2(view: View?, item: MsgItemView?, messageItem: MessageItem) {
            this@ConversationSearchActivity2.showMessageActions(messageItem)
        }
    }


    /**
     * Tests the touch point against the view's rectangle in window coordinates. Example: a view at
     * (40, 100) sized 200x60 spans x 40..240 and y 100..160. A touch at (250, 120) is outside,
     * while one exactly on an edge counts as inside.
     */
    private fun isOutsideView(view: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        view.getLocationInWindow(location)

        val left = location[0]
        val top = location[1]
        val right = left + view.width
        val bottom = top + view.height

        return event.x < left || event.x > right ||
                event.y < top || event.y > bottom
    }

    /**
     * Opens the tapped message through the helper for the current mode. A mode other than 2, 3 or
     * 4 does nothing.
     */
    private fun openMessage(messageItem: MessageItem) {
        val query = searchChipEditText.text.toString()
        if (searchType == 2) {
            ConversationListUtil.sendForward(
                this, messageItem.threadId.toLong(),
                messageItem.fromText, messageItem.timestamp, query, messageItem.lockTime
            )
        } else if (searchType == 3) {
            PrivacyConversationList.openSearchMessage(
                this, messageItem.threadId.toLong(),
                messageItem.fromText, messageItem.timestamp, null, query
            )
        } else if (searchType == 4) {
            // The recycle-bin intent takes the thread id as an Int and the message id as a Long,
            // plus the received time and sender.
            startActivity(
                MessageRecycleUtil.newRecycleSearchIntent(
                    this,
                    messageItem.threadId.toInt(),
                    messageItem.msgId.toLong(),
                    query,
                    messageItem.receivedTime,
                    messageItem.from
                )
            )
        }
    }

    /**
     * Long presses open a menu only in mode 4. Other modes ignore them.
     */
    private fun showMessageActions(messageItem: MessageItem) {
        if (searchType == 4) {
            showMessageMenu(messageItem)
        }
    }

    /**
     * Adds the label as a chip and shows the clear button directly.
     */
    private fun setSearchText(queryText: String) {
        searchChipEditText.addChip(queryText)
        clearButton.visibility =  View.VISIBLE
    }


    /**
     * selectedType is cleared and the chips are removed before setText(null). The TextWatcher
     * fired by setText then runs performSearch with code -1 instead of a stale type.
     */
    private fun clearSearch() {
        searchChipEditText.clearChips()
        selectedType = null
        // This fires afterTextChanged, which starts a search with an empty query and itself
        // switches back to type selection.
        searchChipEditText.setText(null)
        clearButton.visibility = GONE
        // 清空时退回至类型选择界面，并隐藏结果列表。
        updateResultVisibility(
            isEmpty = false,
            isTypeSelectionVisible = true
        )
    }

    /**
     * Opens a conversation row through the helper for the current mode. Any other mode does
     * nothing.
     */
    private fun openItem(item: ConversationHeader<*>) {
        if (searchType == 2) {
            ConversationListUtil.openConversation(this, item)
        } else if (searchType == 3) {
            PrivacyConversationList.openConversation(
                this, item._id,
                item.phones
            )
        } else if (searchType == 4) {
            startActivity(
                MessageRecycleUtil.newRecycleConversationIntent(
                    this,
                    item._id.toInt(),
                    item.phones
                )
            )
        }
    }

    /**
     * The isChecked flag from the row decides the action: true offers the mode-4 restore/delete
     * dialog and false opens the conversation.
     */
    override fun onItemClick2(data: ConversationHeader<*>, isChecked: Boolean, conversationView: ContactListItemView) {
        if (isChecked) {
            showRestoreDialog(data)
        } else {
            openItem(data)
        }
    }

    /**
     * 搜索 Activity 不需要勾选功能。
     */
    override fun isItemChecked(position: Int): Boolean = false

    override fun addEditBarItem(menu: Menu): Menu {
        return menu
    }

    override fun addNormalBarItem(menu: Menu): Menu {
        return menu
    }

    override fun isBatchMode(): Boolean {
        return false
    }

    override fun onOptionsItemSelected(itemId: Int): Boolean {
        return false
    }

    /**
     * On each finger-down, the keyboard is hidden if the focused view is an EditText and the touch
     * falls outside it. The event is always passed to super, so the touched view still handles it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText && isOutsideView(view, ev)) {
                AppUtils.hideKeyboard(this, view)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun modeChangeAfter() {
    }

    /**
     * Setup order matters. MsgDrawables is initialized before the adapters are built, views are
     * bound before listeners, and the view model is created before any text is put into the
     * editor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.LayoutRes2.activity_search)
        // A missing extra falls back to mode 2.
        searchType = intent.getIntExtra(ACT_TYPE_EXTRA, 2)
        val specifiedStr = intent.getStringExtra(SEARCH_STR_EXTRA)
        AppLog.logMessage(TAG, "default searchStr:$specifiedStr")

        // 先初始化 MsgDrawables，再创建 adapter
        MsgDrawables.init(this, null);

        initViews()
        initListeners()

        initAdapters()
        applyTheme()
        val rootView = findViewById<ConstraintLayout>(ResourceIds.IdRes.cov_search_parent_ly)
        // Pads the root by the status-bar height. Returning CONSUMED stops the insets from
        // reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())

            // 给顶部添加 padding，适配状态栏
            v.updatePadding(
                top = statusBarInsets.top
            )

            // 返回 CONSUMED 阻止 insets 继续分发
            WindowInsetsCompat.CONSUMED
        }
        // Starts on the type-selection grid, unless the view model reports idle, in which case the
        // idle branch also shows the grid.
        updateResultVisibility(
            isEmpty = false,
            isTypeSelectionVisible = true
        )
        // setText fires the TextWatcher and so starts a search. This works only because
        // initAdapters has already created searchViewModel.
        if (!specifiedStr.isNullOrEmpty()) {
            searchChipEditText.setText(specifiedStr)
        }
    }


    /**
     * Called after a restore from the dialog or menu. It searches again with the current editor
     * text and any pinned type.
     */
    override fun onRestored() {
        performSearch()
    }


    private fun updateMessageVisibility(containsConversation: Boolean) {

        messageSearchResultLayout.visibility =
            if (containsConversation && searchViewModel.emptyState > 0) {
                VISIBLE
            } else {
                GONE
            }
        singleMessageResultLayout.visibility =
            if (containsConversation && searchViewModel.emptyState == 0) {
                VISIBLE
            } else {
                GONE
            }
    }

    /**
     * Replaces every literal "%s" in the template with the count, case-sensitively. A template "%s
     * found" with 12 rows becomes "12 found". The grouped and single titles share the same text.
     */
    private fun updateMessageCount(messageCount: Int) {
        val base = getString(ResourceIds.StringRes.str_search_message_count)
        val title = base.replace(
            "%s",
            messageCount.toString(),
            false
        )
        messageGroupTitleTextView.setText(title)
        singleMessageTitleTextView.text = title
    }

    /**
     * A title becomes clickable and shows the arrow icon only with more than 3 results and a
     * nonzero emptyState. Example: 5 results with emptyState 2 gives clickable; 3 results or
     * emptyState 0 gives plain text.
     */
    private fun updateTitleDrawable(count: Int, textView: AppCompatTextView) {
        val isClickable =
            count > 3 && searchViewModel.emptyState != 0
        textView.isClickable = isClickable
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null, if (isClickable) clearIcon else null, null
        )
    }

    /**
     * Picks exactly one screen state. An idle view model takes precedence, then an explicit
     * request for type selection, and only otherwise the result or empty views.
     */
    private fun updateResultVisibility(
        isEmpty: Boolean,

        isTypeSelectionVisible: Boolean
    ) {
        when {
            // While idle, the grid shows whatever the arguments are, so cursor updates cannot
            // reveal results.
            searchViewModel.isIdle -> {
                singleMessageResultLayout.visibility = GONE
                singleConversationResultLayout.visibility = GONE
                nestedScrollView.visibility = GONE
                emptyLayout.visibility = GONE
                specifiedRecyclerView.visibility = VISIBLE
            }

            isTypeSelectionVisible -> {
                specifiedRecyclerView.visibility = VISIBLE
                emptyLayout.visibility = GONE
                nestedScrollView.visibility = GONE
                singleMessageResultLayout.visibility = GONE
                singleConversationResultLayout.visibility = GONE
            }

            else -> {
                specifiedRecyclerView.visibility = GONE
                emptyLayout.visibility = if (isEmpty) VISIBLE else GONE
                // The grouped scroll view appears only for non-empty results with a positive
                // emptyState.
                nestedScrollView.visibility =
                    if (!isEmpty && searchViewModel.emptyState > 0) {
                        VISIBLE
                    } else {
                        GONE
                    }
                // Each single section is driven by its own view-model flag. The message section
                // needs hasNoConversations and the conversation section needs hasNoMessages.
                singleMessageResultLayout.visibility =
                    if (!isEmpty && searchViewModel.hasNoConversations) {
                        VISIBLE
                    } else {
                        GONE
                    }
                singleConversationResultLayout.visibility =
                    if (!isEmpty && searchViewModel.hasNoMessages) {
                        VISIBLE
                    } else {
                        GONE
                    }
            }
        }


    }


    private fun updateConversationVisibility(containsConversation: Boolean) {
        conversationSearchResultLayout.visibility = if (containsConversation && searchViewModel.emptyState > 0) {
            VISIBLE
        } else {
            GONE
        }
        singleConversationResultLayout.visibility = if (containsConversation && searchViewModel.emptyState == 0) {
            VISIBLE
        } else {
            GONE
        }
    }

    /**
     * Same "%s" substitution as updateMessageCount, using the conversation template.
     */
    private fun updateConversationCount(conversationCount: Int) {
        val base = getString(ResourceIds.StringRes.str_search_conversation_count)
        val title = base.replace(
            "%s",
            conversationCount.toString(),
            false
        )
        conversationGroupTitleTextView.setText(title)
        singleConversationTitleTextView.text = title
    }


    /**
     * Wires the editor and the clear button. Every text edit searches, and emptying both text and
     * chips returns the screen to type selection.
     */
    private fun initListeners() {
        searchChipEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The clear button stays visible while either text or chips remain.
                clearButton.visibility = if (!TextUtils.isEmpty(s) || searchChipEditText.chips.isNotEmpty()) VISIBLE else GONE
            }

            override fun afterTextChanged(s: Editable) {
                val query = s.toString()
                // Searches on every edit, including the edit that empties the field. The -1 lets
                // performSearch apply a pinned type while a chip exists.
                performSearch(-1, query)

                val isNotEmpty = !TextUtils.isEmpty(s) || searchChipEditText.chips.isNotEmpty()
                AppLog.logMessage(TAG, "afterTextChanged : $isNotEmpty")
                // Nothing left to search, so the grid is restored over any results shown by
                // earlier cursors.
                if (!isNotEmpty) {
                    updateResultVisibility(false, true)
                }
            }
        })

        // 监听 Chip 删除
        searchChipEditText.setOnChipDeleteListener { _, _ ->
            // 检查删除后的状态
            val isNotEmpty = !searchChipEditText.text.isNullOrEmpty() || searchChipEditText.chips.isNotEmpty()
            AppLog.logMessage(TAG, "onChipDelete : $isNotEmpty")
            // When the last chip and all text are gone, the screen shows the grid and hides the
            // clear button. Deleting a chip does not start a new search here.
            if (!isNotEmpty) {
                updateResultVisibility(false, true)
                if (clearButton.visibility == VISIBLE) {
                    clearButton.visibility = GONE
                }

            }
            // Runs after any chip deletion, even when text or other chips remain, so later
            // searches no longer use the pinned type.
            selectedType = null
        }
        clearButton.setOnClickListener { clearSearch() }
    }

    /**
     * The which values are 10 copy, 11 delete, 12 restore and 13 details. Any other value is
     * ignored.
     */
    private fun showMessageMenu(messageItem: MessageItem) {
        MessageRecycleUtil.showMessageMenu(this, messageItem, MenuModel()) { _, which ->
            when (which) {
                10 -> {
                    // 复制短信内容
                    MessageRecycleUtil.copyMessageBody(this, messageItem)
                    // The toast is shown as soon as the copy call returns.
                    Toast.makeText(
                        this,
                        ResourceIds.StringRes.recyle_copy_message_success_str,
                        Toast.LENGTH_LONG
                    ).show()
                }

                11 -> {
                    // 删除
                    MessageRecycleUtil.showDeleteMessageDialog(
                        this,
                        { _, _ ->
                            val messageId = messageItem.msgId
                            val ids: MutableList<Int> = mutableListOf(messageId.toInt())
                            MessageRecycleUtil.deleteRecycleMessages(ids, messageItem.threadId.toString())
                            // Refreshes using the editor text and any pinned type, so the deleted
                            // message drops out of the results.
                            performSearch(-1)
                        },
                        false
                    )
                }

                12 -> {
                    // 恢复
                    val ids = ArrayList<Int>().apply { add(messageItem.msgId.toInt()) }
                    // As with conversations, the refresh after restoring comes through onRestored.
                    MessageRecycleUtil.restoreWithVipCheck(
                        this,
                        ids,
                        messageItem.threadId.toString(),
                        "action_restore_recycle_message",
                        this
                    )
                }

                // MMS items get their details from MessageRecycleUtil and other items from
                // MessageUtils. The dialog is shown only after the text is built.
                13 -> {
                    // 先拼详情文本，再弹窗
                    val details = if (messageItem.isMms) {
                        MessageRecycleUtil.buildMessageDetails(messageItem)
                    } else {
                        MessageUtils.getMessageDetails(this, messageItem)
                    }
                    ConversationUtil.showMessageDialog(this, details)
                }
            }
        }
    }
}
