/*
 * Lists the saved group chat templates, newest first, and lets the user open one, create a new
 * one, or enter an edit mode to pick rows and delete them. setupListView builds GroupChatAdapter
 * with no cursor and starts a CursorLoader on HcSysProvider.SMS_GROUP_TEMPLATE_URI. When the load
 * finishes, onLoadFinished hands the cursor to the adapter. The adapter asks the fragment, through
 * ModeListener, whether edit mode is on and whether each id is checked. The selection itself lives
 * in the host activity's BatchCheckable, which onAttach stores, so it exists before the view code
 * runs. The two toolbar items, menu1 and menu2, change meaning between normal and edit mode.
 */
package com.velrodex.sms.conversation4

import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.backup.ActionModeFragment
import com.velrodex.sms.base.BaseThemeActivity
import com.velrodex.sms.base.BatchCheckable
import com.velrodex.sms.base.ToolbarActivity
import com.velrodex.sms.base.ToolbarController
import com.velrodex.sms.conversation5.GroupChatData
import com.velrodex.sms.conversation6.GroupChatUtil
import com.velrodex.sms.database.HcSysProvider
import com.velrodex.sms.dialog2.ThemedAlertDialog
import com.velrodex.sms.res.ResourceIds
import com.velrodex.sms.skinwidget.CheckBoxView
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.ui2.CursorRecyclerAdapter
import com.velrodex.sms.widget2.ClickRecyclerView

/**
 * containerId is the container into which the template detail fragment is shown through
 * showHideFragment.
 */
class GroupChatModeFragment(private val containerId: Int) : ActionModeFragment(),
    LoaderManager.LoaderCallbacks<Cursor?> {

    /**
     * Set in onAttach by casting the activity, so attaching to an activity that is not a
     * BatchCheckable throws ClassCastException.
     */
    private var selectMultiInf: BatchCheckable? = null
    private var modeToolBar: ToolbarController? = null

    private val loaderId = 11
    private val noLoaderId = 0
    /**
     * Stays at noLoaderId until setupListView starts loader 11, so onDestroy only destroys a
     * loader that was actually initialised.
     */
    private var currentLoaderId = noLoaderId

    private lateinit var adapter: GroupChatAdapter
    private lateinit var recyclerView: ClickRecyclerView
    /**
     * Reset to true in setupListView and modeChangeAfter, and cleared by updateSelectItem once any
     * row is checked. Unchecking the last row leaves edit mode only after something was checked,
     * so an edit mode entered with nothing selected is not closed at once.
     */
    private var normalModeArmed = true

    /**
     * Reads the selection in its two forms. In select-all mode noCheckIds lists exclusions, so
     * every adapter row whose id is not excluded is kept. Otherwise the keys of checkIds are the
     * selection. Example: select-all over rows with ids 3, 5 and 8, with 5 excluded, gives [3, 8].
     * Returns null when no BatchCheckable is set.
     */
    private val checkedIds: List<Int>?
        get() {
            val that = selectMultiInf ?: return null
            val excls = that.noCheckIds
            val chks = that.checkIds
            val ids: MutableList<Int> = ArrayList()
            if (that.isSelectAll) {
                val totalCnt = adapter.itemCount
                for (i in 0 until totalCnt) {
                    // Ids are the adapter's stable ids narrowed to Int, the same ids bindItem
                    // stores in each row's tag.
                    val id = adapter.getItemId(i).toInt()
                    if (excls[id] == null) {
                        ids.add(id)
                    }
                }
            } else {
                val size = chks.size()
                for (i in 0 until size) {
                    val key = chks.keyAt(i)
                    ids.add(key)
                }
            }
            return ids
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setSelectMultiInf(activity as BatchCheckable)
    }

    /**
     * In edit mode menu1 becomes the remove action and menu2 the select-all checkbox.
     * onOptionsItemSelected branches on the same ids. The final menu!! throws if no menu was
     * passed.
     */
    override fun addEditBarItem(menu: Menu?): Menu {
        menu?.clear()
        val mInflater = activity?.menuInflater
        mInflater?.inflate(ResourceIds.MenuRes.common_menu, menu)
        menu?.findItem(ResourceIds.IdRes.menu1)?.setIcon(ResourceIds.DrawableRes.ic_remove)
        menu?.findItem(ResourceIds.IdRes.menu2)?.setIcon(ResourceIds.DrawableRes.nav_checkbox)
        return menu!!
    }

    /**
     * In normal mode menu1 adds a template and menu2 enters batch selection.
     */
    override fun addNormalBarItem(menu: Menu?): Menu {
        menu?.clear()
        val mInflater = activity?.menuInflater
        mInflater?.inflate(ResourceIds.MenuRes.common_menu, menu)
        menu?.findItem(ResourceIds.IdRes.menu1)?.setIcon(ResourceIds.DrawableRes.nav_add)
        menu?.findItem(ResourceIds.IdRes.menu2)?.setIcon(ResourceIds.DrawableRes.nav_batch)
        return menu!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the container argument is not used for layout
        // parameters.
        val VIEW = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.group_chat_modelist_layout, null)
        // The theme host and root view are registered before the toolbar mode is created and
        // initialised from skinHost.
        skinHost.appToolUtil.setThemeHost(viewState)
        viewState.setRootView(VIEW)
        skinHost.createModeType(ToolbarActivity.ModeType.ToolBar)
        modeToolBar = skinHost.catchMode() as ToolbarController
        modeToolBar?.init(skinHost, themeProvider)
        skinHost.initSuper()
        skinHost.setEnableTitleSize(false)
        refreshBackground()
        // initRecycler must run first because setupListView attaches the adapter to recyclerView.
        initRecycler(VIEW)
        setupListView(VIEW)
        return VIEW
    }

    private fun openNewGroupChat() {
        // Opens the template fragment with no bundle, unlike openGroupChatDetail, which passes the
        // item and create_mode_type 1.
        val detailF = GroupChatTemplateFragment()
        (activity as BaseThemeActivity).showHideFragment(containerId, detailF)
    }

    private fun showDeleteConfirmDialog() {
        val builder = ThemedAlertDialog.Builder.createAdaptive(context)
        builder.setTitleRes(ResourceIds.StringRes.tip_dialog_title)
            .setMessageRes(ResourceIds.StringRes.sms_template_delete_dialog_msg)
            .negativeButtonRes(ResourceIds.StringRes.cancel, null as DialogInterface.OnClickListener?)
            .positiveButtonRes(ResourceIds.StringRes.key_comfirm, object : DialogInterface.OnClickListener {
                // Confirm deletes first, then leaves edit mode, so the selection is read before
                // the mode change.
                override fun onClick(di: DialogInterface?, i: Int) {
                    deleteSelected()
                    switchEditMode(false)
                }
            })
        builder.showDialog()
    }

    private fun openGroupChatDetail(item: GroupChatData) {
        val bundle = Bundle()
        bundle.putParcelable("groupChatData", item)
        bundle.putInt("create_mode_type", 1)
        val detailF = GroupChatTemplateFragment()
        detailF.restoreState(bundle)
        (activity as BaseThemeActivity).showHideFragment(containerId, detailF)
    }

    fun deleteSelected() {
        // getCheckedCount receives the row total so a count can be derived in select-all mode.
        // Exactly one check uses the single-id delete; any other count sends the whole checkedIds
        // list.
        if (selectMultiInf != null && selectMultiInf!!.getCheckedCount(preCheckTotal) == 1) {
            GroupChatUtil.getInstance().deleteById(activity, firstCheckedId)
        } else {
            GroupChatUtil.getInstance().deleteByIds(activity, checkedIds)
        }
    }

    /**
     * Returns the first selected id, using the same two selection forms as checkedIds, or -1 when
     * no row qualifies.
     */
    val firstCheckedId: Int
        get() {
            val that = selectMultiInf!!
            val excls = that.noCheckIds
            val chks = that.checkIds
            if (that.isSelectAll) {
                val totalCnt = adapter.itemCount
                for (i in 0..totalCnt) {
                    val id = adapter.getItemId(i).toInt()
                    if (excls[id] == null) {
                        return id
                    }
                }
            } else {
                if (chks.size() >= 0) {
                    return chks.keyAt(0)
                }
            }
            return -1
        }

    fun setupListView(view: View) {
        normalModeArmed = true
        updateTitle()
        // Falls back to the application context when the fragment has no activity.
        val appContext = activity ?: MmsApp.getAppContext()
        // Starts with a null cursor, so the list is empty until the loader delivers.
        adapter = GroupChatAdapter(appContext, null)
        // The listener reads isEditMode and the batch selection live on every bind, so
        // notifyDataSetChanged alone redraws the checkbox state.
        adapter.bindModeListener(object : GroupChatAdapter.ModeListener {
            override fun isEditable(): Boolean {
                return isEditMode
            }

            override fun isChecked(id: Int): Boolean {
                return selectMultiInf!!.checkKeyOnBatch(id)
            }
        })
        recyclerView.setAdapter(adapter)
        recyclerView.setOnItemClickListener(object : ClickRecyclerView.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
                if (isEditMode) {
                    // The row is identified by the template id that bindItem stored in the tag,
                    // not by position.
                    val itemId = view.tag as Int
                    selectMultiInf?.clickCheckKey(itemId)
                    this@GroupChatModeFragment.adapter.notifyDataSetChanged()
                } else {
                    // In normal mode the row at this position is read from the cursor and opened.
                    // The !! throws if the cursor cannot move there.
                    val item = this@GroupChatModeFragment.adapter.getItemAt(position)
                    openGroupChatDetail(item!!)
                }
            }

            // A long press in normal mode checks the pressed row before entering edit mode, so
            // that row starts selected. In edit mode it only logs.
            override fun onItemLongClick(view: View, position: Int, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
                val itemId = view.tag as Int
                AppLog.logDefault(logTag, "longclick position : $position modeid: $itemId")
                if (!isEditMode) {
                    selectMultiInf?.clickCheckKey(itemId)
                    switchEditMode(true)
                }
            }
        })
        // Init loader
        currentLoaderId = loaderId
        // initLoader reuses an existing loader with this id instead of creating a second query.
        loaderManager.initLoader(currentLoaderId, null, this@GroupChatModeFragment)
    }

    // Init recycler view UI
    fun initRecycler(view: View) {
        recyclerView = view.findViewById(ResourceIds.IdRes.gchat_modelist_recy)
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor?> {
        // Both branches build the same query. Only id 11 is ever requested.
        when (id) {
            loaderId -> return CursorLoader(
                MmsApp.getAppContext(), HcSysProvider.SMS_GROUP_TEMPLATE_URI, null, null, null, "date desc"
            )

            else -> return CursorLoader(
                MmsApp.getAppContext(), HcSysProvider.SMS_GROUP_TEMPLATE_URI, null, null, null, "date desc"
            )
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor?>, data: Cursor?) {
        // Each new result replaces the adapter's cursor. onLoaderReset leaves the current cursor
        // in place.
        adapter.swapCursor(data)
    }

    fun setSelectMultiInf(selectMulti: BatchCheckable) {
        this.selectMultiInf = selectMulti
    }

    override fun exitEditMode() {
        super.exitEditMode()
        // Redraw so the rows drop their checkboxes after the mode ends.
        adapter.notifyDataSetChanged()
    }

    fun updateTitle() {
        skinHost.updateTitle(getString(ResourceIds.StringRes.sms_group_chat_template))
    }

    override fun updateTopBarViewContent() {
    }

    /**
     * Number of rows currently in the adapter, used as the select-all total.
     */
    val preCheckTotal: Int
        get() {
            return adapter.itemCount
        }

    fun toggleSelectAll() {
        // Flips the whole selection between all and none, then redraws every row's checkbox.
        if (selectMultiInf!!.isSelectAll) {
            selectMultiInf!!.uncheckAll()
        } else {
            selectMultiInf!!.checkAll()
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Both branches redraw because bindItem shows or hides checkboxes from isEditMode.
     */
    fun switchEditMode(on: Boolean) {
        if (on) {
            goEditMode()
            adapter.notifyDataSetChanged()
        } else {
            goNormalMode()
            adapter.notifyDataSetChanged()
        }
    }

    fun updateSelectItem() {
        if (isEditMode) {
            val checkCnt = selectMultiInf?.getCheckedCount(preCheckTotal)
            // Compares the count with the row total to pick the menu2 icon. With 4 rows, 4 checked
            // shows the selected icon and 3 shows the plain one.
            if (checkCnt == preCheckTotal) {
                skinHost.editMenus.findItem(ResourceIds.IdRes.menu2).setIcon(ResourceIds.DrawableRes.nav_checkbox_selected)
            } else {
                skinHost.editMenus.findItem(ResourceIds.IdRes.menu2).setIcon(ResourceIds.DrawableRes.nav_checkbox)
            }
            if (checkCnt == 0) {
                if (!normalModeArmed) {
                    goNormalMode()
                }
            } else {
                normalModeArmed = false
            }
        }
    }

    override fun modeChangeAfter() {
        normalModeArmed = true
    }

    override fun onOptionsItemSelected(itemId: Int): Boolean {
        when (itemId) {
            ResourceIds.IdRes.menu1 -> {
                when {
                    isEditMode -> {
                        showDeleteConfirmDialog()
                    }
                    else -> {
                        openNewGroupChat()
                    }
                }
            }
            ResourceIds.IdRes.menu2 -> {
                when {
                    isEditMode -> {
                        toggleSelectAll()
                    }
                    else -> {
                        switchEditMode(true)
                    }
                }
            }
        }
        // Always returns false, whichever item was handled.
        return false
    }

    override fun onLoaderReset(loader: Loader<Cursor?>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys loader 11 only when setupListView has started it.
        if (currentLoaderId != noLoaderId) {
            loaderManager.destroyLoader(loaderId)
        }
    }

    /**
     * Adapter and ViewHolder
     */
    class GroupChatAdapter : CursorRecyclerAdapter<GroupChatAdapter.ItemViewHolder?> {

        private val mContext: Context
        private var mCursor: Cursor? = null
        var modeListener: ModeListener? = null

        constructor(context: Context, cursor: Cursor?) : super(context, cursor, 2) {
            mContext = context
            mCursor = cursor
        }

        /**
         * Moves the shared cursor to the position and returns null when that position is out of
         * range.
         */
        fun getItemAt(position: Int): GroupChatData? {
            if (cursor.moveToPosition(position)) {
                return readItem(cursor)
            }
            return null
        }

        fun readItem(cursor: Cursor): GroupChatData? {
            return GroupChatData(cursor)
        }

        fun bindModeListener(inf: ModeListener) {
            modeListener = inf
        }

        override fun createItemViewHolder(context: Context?, parent: ViewGroup?, i: Int): ItemViewHolder {
            val view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.group_chat_modelist_item, parent, false)
            return ItemViewHolder(view)
        }

        /**
         * Stores the template id in the row tag for the click listeners, then renders the text
         * with emoji spans.
         */
        override fun bindItem(holder: ItemViewHolder?, context: Context?, cursor: Cursor) {
            val item = readItem(cursor)
            AppLog.logDefault("TEST", "bindViewHolder POS: ${cursor.position} msg: ${item?.text}")
            holder?.itemView?.tag = item?.id
            holder?.titleView?.text = GroupChatUtil.getInstance().applyEmojiSpans(item?.text, 16)
            // The checkbox is visible only in edit mode, and its state is looked up by the
            // template id. The item!! runs whenever a listener is bound.
            if (modeListener != null && modeListener!!.isEditable()) {
                holder?.checkBox?.visibility = View.VISIBLE
            } else {
                holder?.checkBox?.visibility = View.GONE
            }
            val checked = if (modeListener != null) modeListener!!.isChecked(item!!.id) else false
            holder?.checkBox?.isChecked = checked
        }

        override fun getItemCount(): Int {
            // Reports zero rows before the first load delivers a cursor.
            return if (cursor == null) 0 else cursor.count
        }

        interface ModeListener {
            fun isEditable(): Boolean
            fun isChecked(id: Int): Boolean
        }

        class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var checkBox: CheckBoxView
            var titleView: TextView

            init {
                checkBox = itemView.findViewById<View>(ResourceIds.IdRes.chatmode_checkBatch) as CheckBoxView
                // The checkbox does not take taps itself, so checking goes through the row click
                // listener and BatchCheckable.
                checkBox.isClickable = false
                titleView = itemView.findViewById<View>(ResourceIds.IdRes.gc_item_title_tv) as TextView
            }
        }
    }
}
