/*
 * Shows the full list of search hits of one kind, either conversations or messages, for a search
 * started from the normal, privacy or recycle-bin list. onCreate reads the intent extras.
 * initRecyclerView then builds the matching adapter, observes the matching SearchViewModel
 * LiveData and starts the search. Each new cursor is swapped into the adapter, and the title shows
 * its row count. Taps and long presses are routed by activityType to the list they came from, and
 * recycle-bin deletes rerun the search so the list refreshes.
 */
package com.velrodex.sms.search

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.sms.base.SkinActivity
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.conversation3.ConversationHeader
import com.velrodex.sms.conversation5.ScheduleTask
import com.velrodex.sms.conversation5.ScheduledSendInfo
import com.velrodex.sms.conversation6.ConversationUtil
import com.velrodex.sms.conversation6.MessageRecycleUtil
import com.velrodex.sms.listitem.ItemSelectionListener
import com.velrodex.sms.listitem.ListItemContactView
import com.velrodex.sms.msgitem.MsgItemView
import com.velrodex.sms.store.popup.MenuModel
import com.velrodex.sms.res.ResourceIds
import com.velrodex.sms.search2.SearchViewModel
import com.velrodex.sms.skin.SkinHost
import com.velrodex.sms.ui.privacy.PrivacyConversationList
import com.velrodex.sms.ui2.ConversationListUtil
import com.velrodex.sms.ui2.CursorRecyclerAdapter
import com.velrodex.sms.ui2.MessageRecyclerAdapter
import com.velrodex.sms.ui2.MessageUtils
import com.velrodex.sms.ui2.MessageItem
import com.velrodex.sms.ui2.MsgDrawables

class SearchResultDetailActivity : SkinActivity(), ItemSelectionListener<ConversationHeader<*>, ListItemContactView>,
    MessageRecycleUtil.RestoreCallback {
    /**
     * Set in initRecyclerView, and it must exist before performSearch, which every refresh path
     * calls.
     */
    private lateinit var searchViewMode: SearchViewModel

    private var searchString: String? = null

    /**
     * Passed unchanged to SearchViewModel.startSearch, and -1 when the extra is absent.
     */
    private var specifiedIndex = -1

    /**
     * DATA_TYPE_CONVERSATION selects the contact adapter and the conversation results; any other
     * value uses the message adapter.
     */
    private var dataType = 0

    // List the search was started from: 2 normal, 3 privacy, 4 recycle bin
    private var activityType = 1

    private lateinit var mRecyclerView: RecyclerView

    /**
     * Only one of the two adapters is created, chosen by dataType. The other stays null, which is
     * why the observers use safe calls.
     */
    private var messageAdapter: MessageRecyclerAdapter? = null

    private var contactAdapter: SearchContactAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.LayoutRes2.activity_search_result_detail)
        initSuper()
        // The extras are read before initRecyclerView because the adapter choice, the message type
        // and the first search all depend on them.
        val intent = getIntent()
        searchString = intent.getStringExtra(SEARCH_STR_KEY)
        specifiedIndex = intent.getIntExtra(SPECIFIED_KEY, -1)
        // A missing data-type extra defaults to message results, and a missing activity type
        // defaults to 1.
        dataType = intent.getIntExtra(DATA_TYPE_KEY, DATA_TYPE_MESSAGE)
        activityType = intent.getIntExtra(ACTIVITY_TYPE_KEY, 1)
        MsgDrawables.init(this, null)
        // initViews must run after setContentView and before initRecyclerView, which uses
        // mRecyclerView.
        initViews()
        initRecyclerView()
    }

    private fun initViews() {
        mRecyclerView = findViewById<RecyclerView>(ResourceIds.IdRes.search_result_detail_rcy)
    }

    private fun initRecyclerView() {
        mRecyclerView.setLayoutManager(LinearLayoutManager(this))
        val adapter: CursorRecyclerAdapter<*>
        if (dataType == DATA_TYPE_CONVERSATION) {
            // Created with no cursor; rows appear once the observer swaps in the first result.
            contactAdapter = SearchContactAdapter(this, null)
            adapter = contactAdapter!!
            contactAdapter!!.listener = object : SearchContactAdapter.Listener {
                // 0 turns off the row cap in SearchContactAdapter.getItemCount, so every matching
                // conversation is shown.
                override val maxCount: Int
                    get() = 0

                // Sends row taps back to this activity's onItemClick2.
                override val itemListener: ItemSelectionListener<ConversationHeader<*>, ListItemContactView>
                    get() = this@SearchResultDetailActivity

                override val keyword: String?
                    get() = searchString

                override val activityType: Int
                    get() = this@SearchResultDetailActivity.activityType

                override val skinHost: SkinHost
                    get() = this@SearchResultDetailActivity
            }
        } else {
            messageAdapter = MessageRecyclerAdapter(this, null, object : MessageRecyclerAdapter.MessageActionListener {
                override fun getMessageType(): Int {
                    // Maps the source list to a message type: privacy (3) gives 2, recycle bin (4)
                    // gives 3, and anything else gives 1.
                    return if (activityType == 3) 2 else if (activityType == 4) 3 else 1
                }

                // These fixed answers describe a read-only search list: nothing is selected or
                // checked, there is no batch mode and no scheduled-send settings, and search mode
                // is on with searchString as the search text.
                override fun getSelectedId(): Long {
                    return -99
                }

                override fun showDetail(item: MessageItem?, ms: ScheduleTask?) {
                }

                override fun getThreadId(): Long {
                    return 0
                }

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

                override fun getSearchText(): String? {
                    return searchString
                }

                override fun onItemLongClick2(view: View?, item: MsgItemView, mmsItem: MessageItem) {
                    onMessageLongClick(mmsItem)
                }

                override fun isChecked(position: Int): Boolean {
                    return false
                }

                override fun getSelectedCount(): Int {
                    return 0
                }

                override fun getItemSettings(item: MessageItem?): ScheduledSendInfo? {
                    return null
                }

                override fun onItemClick3(view: View, item: MsgItemView, mmsItem: MessageItem) {
                    onMessageClick(mmsItem)
                }
            }, this)
            adapter = messageAdapter!!
        }
        mRecyclerView.setAdapter(adapter)
        // The ViewModel is scoped to this activity. The observers below are tied to its lifecycle,
        // so LiveData delivers cursors only while the activity is started.
        searchViewMode = ViewModelProvider(this).get<SearchViewModel>(SearchViewModel::class.java)
        if (dataType == DATA_TYPE_CONVERSATION) {
            // count is -1 when the cursor is null, and that -1 is also what the title shows.
            searchViewMode.conversationResults
                .observe(this, Observer { conversationCursor: Cursor? ->
                    val count = if (conversationCursor != null) conversationCursor.getCount() else -1
                    AppLog.logMessage(TAG, "conversationCursor change : $count")
                    contactAdapter?.swapCursor(conversationCursor)
                    updateConversationTitle(count)
                })
        } else if (dataType == DATA_TYPE_MESSAGE) {
            searchViewMode.messageResults.observe(this, Observer { messageCursor: Cursor? ->
                val count = if (messageCursor != null) messageCursor.getCount() else -1
                AppLog.logMessage(TAG, "messageCursor change : $count")
                messageAdapter?.swapCursor(messageCursor)
                updateMessageTitle(count)
            })
        }
        // Runs after the observers are registered, and results come back only through them.
        performSearch(specifiedIndex, searchString)
    }

    private fun performSearch(index: Int, searchString: String?) {
        // Each call restarts the search with the current activityType. The delete handlers call it
        // again to reload the list once rows are removed.
        searchViewMode.startSearch(index, searchString, activityType)
    }

    /**
     * This screen has no batch or edit mode, so these ItemSelectionListener hooks return false or
     * hand back the given menu unchanged.
     */
    override fun isBatchMode(): Boolean {
        return false
    }

    override fun modeChangeAfter() {
    }

    override fun addEditBarItem(menu: Menu): Menu {
        return menu
    }

    override fun addNormalBarItem(menu: Menu): Menu {
        return menu
    }

    override fun onOptionsItemSelected(itemId: Int): Boolean {
        return false
    }

    override fun isItemChecked(position: Int): Boolean {
        return false
    }

    /**
     * Single entry point for contact-row taps from SearchContactAdapter; longClick picks the
     * handler.
     */
    override fun onItemClick2(item: ConversationHeader<*>, longClick: Boolean, contactItem: ListItemContactView?) {
        if (longClick) {
            onItemLongClick(item)
        } else {
            onItemClick(item)
        }
    }

    private fun onMessageClick(mmsItem: MessageItem) {
        // The normal list (2) opens the conversation at the tapped message through sendForward,
        // privacy (3) opens the privacy conversation, and recycle bin (4) starts the recycle
        // search screen. Any other activityType, such as the default 1, does nothing.
        if (activityType == 2) {
            ConversationListUtil.sendForward(
                this, mmsItem.threadId.toLong(), mmsItem.fromText, mmsItem.timestamp, searchString,
                mmsItem.lockTime
            )
        } else if (activityType == 3) {
            PrivacyConversationList.openSearchMessage(
                this, mmsItem.threadId.toLong(), mmsItem.fromText, mmsItem.timestamp,
                null, searchString
            )
        } else if (activityType == 4) {
            val intent = MessageRecycleUtil.newRecycleSearchIntent(
                this, mmsItem.threadId,
                mmsItem.getMessageId(), searchString, mmsItem.receivedTime, mmsItem.getFrom()
            )
            startActivity(intent)
        }
    }

    private fun onMessageLongClick(mmsItem: MessageItem) {
        // Only recycle-bin results have a long-press menu.
        if (activityType == 4) {
            showMessageMenu(mmsItem)
        }
    }

    private fun showMessageMenu(mmsItem: MessageItem) {
        // Menu codes: 10 copies the body and shows a toast, 11 asks before deleting, 12 restores,
        // and 13 shows the message details.
        MessageRecycleUtil.showMessageMenu(this, mmsItem, MenuModel(),
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    10 -> {
                        MessageRecycleUtil.copyMessageBody(this, mmsItem)
                        Toast.makeText(
                            this, ResourceIds.StringRes.recyle_copy_message_success_str,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    11 -> MessageRecycleUtil.showDeleteMessageDialog(
                        this,
                        DialogInterface.OnClickListener { dialog, which ->
                            val arr = ArrayList<Int?>()
                            // After confirmation, the single message id, narrowed to Int, is
                            // deleted from the recycle bin and the search is rerun so the row
                            // disappears.
                            arr.add(mmsItem.getMessageId().toInt())
                            MessageRecycleUtil.deleteRecycleMessages(arr, mmsItem.threadId.toString())
                            performSearch(specifiedIndex, searchString)
                        }, false
                    )

                    12 -> {
                        val restoreIds = ArrayList<Int?>()
                        restoreIds.add(mmsItem.getMessageId().toInt())
                        // Restores the single message id through restoreWithVipCheck, with this
                        // activity as the RestoreCallback; the search is not rerun here.
                        MessageRecycleUtil.restoreWithVipCheck(
                            this, restoreIds, mmsItem.threadId.toString() + "",
                            "action_restore_recycle_message", this
                        )
                    }

                    // MMS items get details built by MessageRecycleUtil, and other messages use
                    // MessageUtils.getMessageDetails.
                    13 -> ConversationUtil.showMessageDialog(
                        this,
                        if (mmsItem.isMms()) MessageRecycleUtil.buildMessageDetails(mmsItem)
                        else MessageUtils.getMessageDetails(this, mmsItem)
                    )
                }
            })
    }

    private fun onItemClick(item: ConversationHeader<*>) {
        // Uses the same activityType routing as onMessageClick but opens the whole conversation.
        // The recycle-bin intent takes the id narrowed to Int.
        if (activityType == 2) {
            ConversationListUtil.openConversation(this, item)
        } else if (activityType == 3) {
            PrivacyConversationList.openConversation(this, item._id, item.phones)
        } else if (activityType == 4) {
            startActivity(
                MessageRecycleUtil.newRecycleConversationIntent(
                    this, item._id.toInt(),
                    item.phones
                )
            )
        }
    }

    private fun onItemLongClick(item: ConversationHeader<*>) {
        // In the recycle-bin dialog, choice 0 deletes the conversation and reruns the search,
        // choice 1 restores it, and any other choice does nothing.
        if (activityType == 4) {
            MessageRecycleUtil.showRestoreOrDeleteDialog(
                this,
                DialogInterface.OnClickListener { dialog, which ->
                    val ids = ArrayList<Int?>()
                    ids.add(item._id.toInt())
                    if (which == 0) {
                        MessageRecycleUtil.deleteRecycleConversation(false, ids)
                        performSearch(specifiedIndex, searchString)
                    } else if (which == 1) {
                        MessageRecycleUtil.restoreWithVipCheck(
                            this, ids, item._id.toString() + "",
                            "action_restore_recycle_conversation", this
                        )
                    }
                })
        }
    }

    override fun onRestored() {
    }

    private fun updateConversationTitle(count: Int) {
        val format = getString(ResourceIds.StringRes.str_search_conversation_count)
        // Puts the count in place of every literal %s in the string; for example, a format of "%s
        // results" with a count of 7 becomes "7 results".
        updateTitle(format.replace("%s", count.toString(), false))
    }

    private fun updateMessageTitle(count: Int) {
        val format = getString(ResourceIds.StringRes.str_search_message_count)
        updateTitle(format.replace("%s", count.toString(), false))
    }

    companion object {
        const val SPECIFIED_KEY: String = "specified"

        const val SEARCH_STR_KEY: String = "search_str"

        const val DATA_TYPE_KEY: String = "data_type"

        const val ACTIVITY_TYPE_KEY: String = "activity_type"

        const val DATA_TYPE_MESSAGE: Int = 0

        const val DATA_TYPE_CONVERSATION: Int = 1

        /**
         * Builds the launch intent with the four extras that onCreate reads; dataType defaults to
         * message results.
         */
        fun start(
            context: Context, specified: Int? = -1, searchStr: String, activityType: Int,
            dataType: Int = DATA_TYPE_MESSAGE
        ) {
            val intent = Intent(context, SearchResultDetailActivity::class.java)
            intent.putExtra(SPECIFIED_KEY, specified)
            intent.putExtra(SEARCH_STR_KEY, searchStr)
            intent.putExtra(DATA_TYPE_KEY, dataType)
            intent.putExtra(ACTIVITY_TYPE_KEY, activityType)
            context.startActivity(intent)
        }
    }
}
