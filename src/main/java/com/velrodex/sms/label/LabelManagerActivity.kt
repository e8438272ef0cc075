/*
 * Shows the stored message labels in a list and lets the user open, hide, reorder, select and
 * delete them. Labels come from a CursorLoader on LabelProvider.LABELS_URI; onLoadFinished turns
 * each row into ConversationListLabelData and replaces the adapter's list. The activity holds two
 * flags of its own, checkMode (set visibility) and sortMode (reorder), next to the inherited edit
 * mode used for multi-delete. LabelAdapter reads all three through AdapterCallback on every bind
 * to pick the row layout and touch handling. Choices are held in the adapter (checkedStates, the
 * reordered labelItems) until doConfirm writes them through ConversationListLabelUtil, or
 * back-navigation throws them away.
 */
package com.velrodex.sms.label

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velrodex.sms.base.NightModeManager
import com.velrodex.sms.base.SkinActivity
import com.velrodex.sms.base.ThemeColors
import com.velrodex.sms.database2.LabelProvider
import com.velrodex.sms.list.ItemTouchListener
import com.velrodex.sms.list.SwipeTouchCallback
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.skin.SkinHost
import com.velrodex.sms.resources.ResourceIds
import com.velrodex.sms.skinwidget.CheckBoxView
import com.velrodex.sms.ui.BlacklistActivity
import com.velrodex.sms.util.AppPrefs
import com.velrodex.sms.util.ColorStyles

import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap

/**
 * Implements the loader callbacks itself, so the loader with LOADER_ID delivers its cursor
 * straight to onLoadFinished.
 */
class LabelManagerActivity : SkinActivity(), LoaderManager.LoaderCallbacks<Cursor> {
    private lateinit var recyclerView: RecyclerView
    /**
     * Nullable only until initRecyclerView runs; the loader result and every mode switch go
     * through it.
     */
    private var adapter: LabelAdapter? = null
    /**
     * True while the user toggles label visibility; cleared by doConfirm or backOnNormalMode.
     */
    private var checkMode = false
    /**
     * True while the user reorders labels; cleared by doConfirm or backOnNormalMode.
     */
    private var sortMode = false
    /**
     * Built from the adapter, which implements ItemTouchListener, so drag moves reach onItemMoved.
     */
    private lateinit var dragCallback: SwipeTouchCallback
    private lateinit var mItemTouchHelper: ItemTouchHelper

    /**
     * The recycler view is set up before the loader starts, because onLoadFinished writes into the
     * adapter and scrolls recyclerView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.LayoutRes2.activity_cov_list_label_manager)
        initSuper()
        initRecyclerView()
        initLabelLoader()
    }

    private fun initRecyclerView() {
        recyclerView = findViewById(ResourceIds.IdRes.label_manager_rcy)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The callback reads the activity's mode flags live instead of copying them, so a mode
        // switch followed by notifyDataSetChanged rebinds every row in the new mode.
        val adapter = LabelAdapter(this, ArrayList(),
                object : LabelAdapter.AdapterCallback {

                    override fun isSortMode(): Boolean {
                        return this@LabelManagerActivity.sortMode
                    }

                    override fun isCheckMode(): Boolean {
                        return this@LabelManagerActivity.checkMode
                    }

                    override fun isEditMode(): Boolean {
                        return this@LabelManagerActivity.isEditMode()
                    }

                    override fun startDrag(holder: RecyclerView.ViewHolder) {
                        this@LabelManagerActivity.mItemTouchHelper.startDrag(holder)
                    }

                    // The action menu opens only for labels that are not top level and only in
                    // plain browsing mode; returning false leaves the long press unconsumed.
                    override fun onItemLongClick(data: ConversationListLabelData): Boolean {
                        if (!data.isTopLevel && !this.isSortMode() && !this.isCheckMode() && !this.isEditMode()) {
                            ConversationListLabelUtil.showLabelActionMenu(
                                    this@LabelManagerActivity,
                                    data)
                            return true
                        }
                        return false
                    }

                    // Cases are checked in order: sort mode starts a drag, edit mode toggles
                    // selection, check mode ignores the tap, and only plain browsing navigates.
                    override fun onItemClick(labelData: ConversationListLabelData,
                                             view: View,
                                             holder: RecyclerView.ViewHolder) {
                        if (this.isSortMode()) {
                            this@LabelManagerActivity.mItemTouchHelper.startDrag(holder)
                            return
                        }


                        // In edit mode top-level rows cannot be selected; for other rows
                        // clickCheckKey updates the inherited selection and the single row is
                        // rebound so its checkbox follows.
                        if (this.isEditMode()) {
                            if (!labelData.isTopLevel) {
                                this@LabelManagerActivity.clickCheckKey(labelData.labelId, labelData)
                                this@LabelManagerActivity.adapter?.let {
                                    it.notifyItemChanged(it.getPosition(labelData))
                                }
                            }
                            return
                        }

                        if (this.isSortMode() || this.isCheckMode()) {
                            return
                        }

                        // Top-level rows do not open a label: type 2 starts BlacklistActivity,
                        // types 1 and 3 show their tip string as a long toast, and any other
                        // top-level type does nothing.
                        val type = labelData.labelType
                        if (labelData.isTopLevel) {
                            if (type == 2) {
                                this@LabelManagerActivity.startActivity(
                                        Intent(
                                                this@LabelManagerActivity,
                                                BlacklistActivity::class.java
                                        )
                                )
                            } else {
                                val msg = when (type) {
                                    1 -> recyclerView.context.getString(ResourceIds.StringRes.str_label_tip_yellow_pages)
                                    3 -> recyclerView.context.getString(ResourceIds.StringRes.str_label_tip_collect)
                                    else -> null
                                }
                                if (!msg.isNullOrEmpty()) {
                                    Toast.makeText(recyclerView.context,
                                            msg,
                                            Toast.LENGTH_LONG).show()
                                }
                            }
                            return
                        }

                        // A row that is not top level opens that label by id and name.
                        LabelNavigator.start(this@LabelManagerActivity,
                                labelData.labelId,
                                labelData.labelName)
                    }

                    // Edit-mode checkbox state comes from the inherited selection bookkeeping, not
                    // from checkedStates.
                    override fun isItemChecked(itemId: Int): Boolean {
                        return checkKeyOnBatch(itemId)
                    }


                })
        recyclerView.adapter = adapter
        this.adapter = adapter
        // The touch helper is created after the adapter and stored in a lateinit field that
        // startDrag and onItemClick use, so no drag can begin before this line.
        dragCallback = SwipeTouchCallback(adapter)
        mItemTouchHelper = ItemTouchHelper(dragCallback)
        mItemTouchHelper.attachToRecyclerView(recyclerView)
    }

    private fun initLabelLoader() {
        // The title is set before the first load so it matches the starting mode, which is normal
        // since both flags start false.
        updateTitleByMode()
        supportLoaderManager.initLoader(LOADER_ID, null, this)
    }

    /**
     * Bar for the inherited edit mode: menu1 becomes the delete action and menu2 the select-all
     * checkbox, both handled in onOptionsItemSelected.
     */
    override fun addEditBarItem(menu: Menu): Menu {
        menuInflater.inflate(ResourceIds.MenuRes.common_menu, menu)
        menu.findItem(ResourceIds.IdRes.menu1).setIcon(ResourceIds.DrawableRes2.nav_delete)
                .setTitle(ResourceIds.StringRes.delete)
        menu.findItem(ResourceIds.IdRes.menu2).setIcon(ResourceIds.DrawableRes2.nav_checkbox)
        return menu
    }

    /**
     * The show-tab and badge entries are checkable and start from the stored settings;
     * label_menu_confirm is shown only in check or sort mode by updateMenuVisibility, and
     * label_menu_label_invisible is always hidden.
     */
    override fun addNormalBarItem(menu: Menu): Menu {
        menuInflater.inflate(ResourceIds.MenuRes.label_manager_menu, menu)
        menu.findItem(ResourceIds.IdRes.label_menu_add).setIcon(ResourceIds.DrawableRes2.nav_add)
                .setTitle(ResourceIds.StringRes.str_label_create)
        menu.findItem(ResourceIds.IdRes.label_menu_more).setIcon(ResourceIds.DrawableRes2.ic_more)
                .setTitle(ResourceIds.StringRes.more)
        menu.findItem(ResourceIds.IdRes.label_menu_confirm)
                .setIcon(ResourceIds.DrawableRes2.nav_confirm)
        menu.findItem(ResourceIds.IdRes.label_menu_show_tab).apply {
            isCheckable = true
            isChecked = ConversationListLabelUtil.isShowStabEnabled()
        }
        menu.findItem(ResourceIds.IdRes.label_menu_red_badge).apply {
            isCheckable = true
            isChecked = ConversationListLabelUtil.isBadgeEnabled()
        }
        menu.findItem(ResourceIds.IdRes.label_menu_label_invisible)
                .setVisible(false)
        return menu
    }

    /**
     * Rebinds every row so checkboxes appear when edit mode starts.
     */
    override fun backOnEditMode() {
        super.backOnEditMode()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Back in check mode discards pending visibility toggles; back in sort mode restores the order
     * saved by saveOrder; only in neither mode does the base class handle it. cancelSort does not
     * notify the adapter, and setSortMode(false) redraws the list afterwards.
     */
    override fun backOnNormalMode() {
        if (this.checkMode) {
            this.adapter?.checkedStates?.clear()
            this.setCheckMode(false)
        } else if (this.sortMode) {
            this.adapter?.cancelSort()
            this.setSortMode(false)
        } else {
            super.backOnNormalMode()
        }

    }

    /**
     * Three items are subtracted from the adapter count to get the number of selectable rows; with
     * no adapter the total is 0.
     */
    override fun getPreCheckTotal(): Int {
        return adapter?.let {
            it.itemCount - 3
        } ?: 0
    }

    override fun modeChangeAfter() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Queries every label with no projection or filter, ordered by
     * ConversationListLabelUtil.getSortOrder; the result arrives in onLoadFinished.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val loader = CursorLoader(
                this,
                LabelProvider.LABELS_URI,
                null,
                null,
                null,
                ConversationListLabelUtil.getSortOrder())
        return loader
    }

    override fun onDestroy() {
        super.onDestroy()
        supportLoaderManager.destroyLoader(LOADER_ID)
    }

    /**
     * Back during edit mode leaves edit mode and consumes the key instead of closing the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode) {
            goNormalMode()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    /**
     * Returns false for every id, handled or not.
     */
    override fun onOptionsItemSelected(id: Int): Boolean {

        when (id) {
            ResourceIds.IdRes.label_menu_add -> {
                ConversationListLabelUtil.showLabelEditDialog(this,
                        isEdit = true)
            }

            ResourceIds.IdRes.label_menu_show_tab -> {
                // The stored setting is flipped first and the menu check mark is then set from the
                // new value, so the two stay in step.
                val isShowTab = !ConversationListLabelUtil.isShowStabEnabled()
                ConversationListLabelUtil.setShowStabEnabled(isShowTab)
                normalMenus.findItem(id).setChecked(isShowTab)
            }

            ResourceIds.IdRes.label_menu_red_badge -> {
                val showRedBadge = !ConversationListLabelUtil.isBadgeEnabled()
                ConversationListLabelUtil.setBadgeEnabled(showRedBadge)
                normalMenus.findItem(id).setChecked(showRedBadge)
            }

            ResourceIds.IdRes.label_menu_label_invisible -> {
            }

            // Logs each label's stored sort value, enters sort mode, then snapshots labelItems so
            // cancelSort can restore this order.
            ResourceIds.IdRes.label_menu_sorting -> {
                adapter?.let {
                    it.labelItems.forEach { item ->
                        AppLog.logMessage(LabelManagerActivity.TAG, "${item.labelId} sort: ${item.sort}")
                    }
                }
                setSortMode()
                adapter?.saveOrder()
            }

            // Edit mode is entered only when at least one label is loaded.
            ResourceIds.IdRes.label_menu_edit -> {
                adapter?.let {
                    if (it.labelItems.isNotEmpty()) {
                        goEditMode()
                    }
                }
            }

            ResourceIds.IdRes.label_menu_confirm -> {
                doConfirm()
            }

            ResourceIds.IdRes.menu1 -> {//Edit mode delete
                // The ids are gathered before goNormalMode resets the selection, so the dialog
                // listener later deletes the ids chosen now even though the screen has already
                // left edit mode.
                val deleteItems = getSelectedIds()
                AppLog.logMessage("ListLabelManagerActivity",
                        "get edit mode select item:$deleteItems")
                val confirmListener = DialogInterface.OnClickListener { _, _ ->
                    deleteItems.forEach {
                        AppLog.logMessage("ListLabelManagerActivity", "do delete label id: $it")
                        ConversationListLabelUtil.deleteLabel(it)
                    }
                }
                ConversationListLabelUtil.showConfirmDialog(this, confirmListener)
                goNormalMode()
            }

            ResourceIds.IdRes.menu2 -> {//Edit mode checkbox
                toggleSelectAll()
            }
        }

        return false
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        AppLog.logMessage("ListLabelManagerActivity", "load label onLoadFinished count:${cursor?.count}")
        // A null cursor leaves the current list as it is.
        cursor ?: return
        try {
            val items = ArrayList<ConversationListLabelData>()
            if (cursor.moveToFirst()) {
                do {
                    val cursorHelper = ConversationListLabelData.CursorHelper
                    // If any expected column is missing, the whole callback returns without
                    // touching the adapter, not just this row.
                    val indexId = cursorHelper.getColumnIndexOrNull(cursor, "_id") ?: return
                    val indexLevel = cursorHelper.getColumnIndexOrNull(cursor, "level") ?: return
                    val indexType = cursorHelper.getColumnIndexOrNull(cursor, "type") ?: return
                    val indexName = cursorHelper.getColumnIndexOrNull(cursor, "name") ?: return
                    val indexUpdateFlag = cursorHelper.getColumnIndexOrNull(cursor, "count") ?: return
                    val indexUnread = cursorHelper.getColumnIndexOrNull(cursor, "unread") ?: return
                    val indexShow = cursorHelper.getColumnIndexOrNull(cursor, "show") ?: return
                    val indexSort = cursorHelper.getColumnIndexOrNull(cursor, "sort") ?: return

                    val id = cursor.getInt(indexId)
                    val level = cursor.getInt(indexLevel)
                    val type = cursor.getInt(indexType)
                    val name = cursor.getString(indexName)
                    val updateFlag = cursor.getInt(indexUpdateFlag)
                    val unread = cursor.getInt(indexUnread)
                    // show and unread are stored as integers; only the value 1 counts as true, so
                    // 0 or any other number is false.
                    val showState = cursor.getInt(indexShow) == 1
                    val sortOrder = cursor.getInt(indexSort)

                    // A null name makes name!! throw; the catch below logs it and the adapter
                    // keeps its previous list.
                    items += ConversationListLabelData(id,
                            name!!,
                            type,
                            sortOrder,
                            updateFlag,
                            level,
                            showState,
                            unread == 1)
                } while (cursor.moveToNext())
            }

            // An empty result does not clear the list: the old labels stay on screen.
            if (items.isEmpty()) return

            val adapterNotNull = adapter ?: return
            // Scroll only when the list grew: for example going from 5 to 6 labels scrolls to
            // position 5, so a newly created label comes into view.
            val needScroll = adapterNotNull.labelItems.size < items.size
            adapterNotNull.labelItems.clear()
            adapterNotNull.labelItems.addAll(items)
            adapterNotNull.notifyDataSetChanged()
            if (needScroll) {
                recyclerView.scrollToPosition(adapterNotNull.labelItems.size - 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * In edit mode the select-all icon shows as selected only when the checked count equals
     * getPreCheckTotal; the base class then does its own update.
     */
    override fun updateSelectItem() {
        if (isEditMode) {
            val itemTotal = getPreCheckTotal()
            val checkedCount = getCheckedCount(itemTotal)
            val checked = checkedCount == itemTotal
            getEditMenus().findItem(ResourceIds.IdRes.menu2).setIcon(
                    if (checked) ResourceIds.DrawableRes2.nav_checkbox_selected else ResourceIds.DrawableRes2.nav_checkbox
            )

        }
        super.updateSelectItem()
    }



    /**
     * In check mode only changed toggles are written: with label 7 stored visible and
     * checkedStates {7=true, 9=false} where 9 is stored visible, the map sent is {9=false}. In
     * sort mode the current labelItems order is saved as a whole. Either way the mode is left
     * afterwards, which clears the pending state.
     */
    private fun doConfirm() {
        if (checkMode) {
            adapter?.let {
                AppLog.logMessage(LabelManagerActivity.TAG, "doConfirm ${it.checkedStates}")
                val checkStates = it.checkedStates
                // only the states that differ from the stored visibility are saved
                val hideLabels = LinkedHashMap<Int, Boolean>()
                checkStates.forEach { entry ->
                    val id = entry.key
                    val checked = entry.value
                    val item = it.labelItems.firstOrNull { item ->
                        item.labelId == id && item.visibility == checked
                    }
                    if (item == null) {
                        hideLabels[entry.key] = entry.value
                    }
                }
                ConversationListLabelUtil.updateLabelVisibility(hideLabels)
            }
            setCheckMode(false)
        } else if (sortMode) {
            adapter?.let {
                val sortLabels = it.labelItems
                ConversationListLabelUtil.saveLabelSortOrder(sortLabels)
            }
            setSortMode(false)
        }
    }

    /**
     * With select-all on, every label that is not a system type is taken unless it sits in the
     * inherited no-check set; otherwise only the explicitly checked ids are returned, in the order
     * that set lists them.
     */
    private fun getSelectedIds(): List<Int> {
        val ids = ArrayList<Int>()

        val isTotalChecked = isSelectAll()
        if (isTotalChecked) {
            adapter?.let {
                val itemTotal = it.itemCount
                for (i in 0 until itemTotal) {
                    val type = it.getLabelType(i)
                    val id = it.getLabelId(i)
                    if (!ConversationListLabelData.isSystemType(type)) {
                        if (getNoCheckIds().get(id) == null) {
                            ids.add(id)
                        }
                    }

                }
            }
        } else {
            for (i in 0 until getCheckIds().size()) {
                ids.add(getCheckIds().keyAt(i))
            }
        }

        return ids
    }

    /**
     * Rebinds all rows because select-all changes every checkbox at once.
     */
    private fun toggleSelectAll() {
        if (isSelectAll()) uncheckAll() else checkAll()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Leaving check mode clears pending toggles, so the next visit starts from the stored
     * visibility; entering it keeps any existing entries.
     */
    private fun setCheckMode(checkMode: Boolean = true) {
        this.checkMode = checkMode
        updateTitleByMode()
        updateMenuVisibility(!checkMode)
        if (!checkMode) {
            adapter?.checkedStates?.clear()
        }
        adapter?.notifyDataSetChanged()


    }

    /**
     * Leaving sort mode here keeps labelItems in its current order; reverting is done by
     * cancelSort before this call.
     */
    private fun setSortMode(sort: Boolean = true) {
        this.sortMode = sort
        updateTitleByMode()
        updateMenuVisibility(!sort)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Add and More are shown in normal mode, and Confirm only while check or sort mode is active.
     */
    private fun updateMenuVisibility(show: Boolean) {
        (getNormalMenus().findItem(ResourceIds.IdRes.label_menu_add)).setVisible(show)
        (getNormalMenus().findItem(ResourceIds.IdRes.label_menu_more)).setVisible(show)
        (getNormalMenus().findItem(ResourceIds.IdRes.label_menu_confirm)).setVisible(!show)
    }

    /**
     * Check mode takes precedence over sort mode when picking the title, though the code never
     * sets both at once.
     */
    private fun updateTitleByMode() {
        if (checkMode) {
            updateTitle(getString(ResourceIds.StringRes.str_label_item_invisible))
        } else if (sortMode) {
            updateTitle(getString(ResourceIds.StringRes.str_label_sorting))
        } else {
            updateTitle(getString(ResourceIds.StringRes.str_label_manager))
        }
    }

    companion object {
        private const val TAG = "LabelManagerActivity"
        /**
         * Identifies the label loader for both initLoader and destroyLoader.
         */
        private const val LOADER_ID = 15
    }

    /**
     * Owns the displayed list and the pending state of the check and sort modes; the activity
     * reads labelItems and checkedStates directly when confirming or cancelling.
     */
    class LabelAdapter(private val context: Context, val labelItems: MutableList<ConversationListLabelData>, private val adapterInterface: AdapterCallback) : RecyclerView.Adapter<LabelAdapter.ViewHolder>(), ItemTouchListener {
        private var inflater = LayoutInflater.from(context)
        /**
         * Maps label id to the visibility chosen in check mode; ids the user never toggled are
         * absent and fall back to the stored visibility.
         */
        var checkedStates: MutableMap<Int, Boolean> = LinkedHashMap()
        /**
         * Copy of labelItems taken by saveOrder when sorting starts and used by cancelSort; empty
         * at other times.
         */
        private var backupItems = ArrayList<ConversationListLabelData>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val viewItem =
                    inflater.inflate(ResourceIds.LayoutRes2.cov_list_label_manager_item, parent, false)
            return ViewHolder(viewItem)
        }

        /**
         * showNormal runs first on every bind so a recycled holder drops the layout of whatever
         * mode it was last bound in; the mode branches below then hide or show their own views.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val data = labelItems[position]
            val type = data.labelType
            val id = data.labelId
            AppLog.logMessage("LabelManagerActivity",
                    "onBindViewHolder position$position ${data.labelName}")
            holder.showNormal()
            val iconBgRes = when (type) {
                1 -> {
                    ResourceIds.DrawableRes2.nav_yellow_page
                }

                2 -> {
                    ResourceIds.DrawableRes2.nav_black_list
                }

                3 -> {
                    ResourceIds.DrawableRes2.nav_starred
                }

                else -> {
                    ResourceIds.DrawableRes2.nav_label_custom
                }
            }
            // Only type 4 labels with at least one child load a custom avatar; all others use the
            // fixed icon chosen above.
            if (data.labelChildCount != 0 && type == 4) {
                ConversationListLabelUtil.loadLabelAvatar(context, data.labelId, holder.headIcon)
            } else {
                holder.headIcon.setImageResource(iconBgRes)
            }

            holder.titleView.text = data.labelName
            holder.countView.text = data.labelChildCount.toString()
            holder.countView.visibility = if (data.isTopLevel) View.GONE else View.VISIBLE
            // Types 1 and 3 never show the action icon; other types show it only in normal mode,
            // since the mode layouts hide it.
            val actionVisibility = type != 1 && type != 3
            holder.actionIcon.visibility = if (actionVisibility) View.VISIBLE else View.GONE

            val checkState = isChecked(data)
            val iconState = if (checkState) {
                ResourceIds.DrawableRes2.backup_status_backup_bg
            } else {
                ResourceIds.DrawableRes2.backup_status_bg
            }
            holder.visibilityIcon.setImageResource(iconState)

            if (adapterInterface.isSortMode()) {
                holder.showSort()
                val moveTopIcon = holder.moveTopIcon
                moveTopIcon.setOnClickListener { moveItemToTop(data) }
                val moveBottomIcon = holder.moveBottomIcon
                moveBottomIcon.setOnClickListener { moveItemToBottom(data) }
            } else if (adapterInterface.isCheckMode()) {
                holder.showInvisible()
                // Each tap flips the effective state, stored or pending, and rebinds only this
                // row; nothing is written until doConfirm.
                holder.visibilityIcon.setOnClickListener {
                    checkedStates[id] = !isChecked(data)
                    notifyItemChanged(position)
                }

            } else if (adapterInterface.isEditMode()) {
                holder.showEditMode()
                if (data.isTopLevel) {
                    holder.checkBox.visibility = View.GONE
                }
                val checkBox = holder.checkBox
                checkBox.visibility = if (data.isTopLevel) View.GONE else View.VISIBLE
                checkBox.isChecked = adapterInterface.isItemChecked(id)

            }
            val itemView = holder.itemView
            // In sort mode a touch-down on any part of the row starts a drag, and returning true
            // consumes every touch event so the click listener does not fire. In other modes the
            // listener is cleared, so a recycled holder does not keep dragging.
            if (adapterInterface.isSortMode()) {
                itemView.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        if (event != null) {
                            if (event.action == MotionEvent.ACTION_DOWN) {
                                adapterInterface.startDrag(holder)
                            }
                            return true
                        }
                        return false
                    }
                })
            } else {
                itemView.setOnTouchListener(null)
            }

            itemView.setOnClickListener {
                adapterInterface.onItemClick(data, it, holder)
            }

            itemView.setOnLongClickListener {
                // Returning true when the action menu opened consumes the long press, so lifting
                // the finger does not also deliver a click to onItemClick.
                adapterInterface.onItemLongClick(data)
            }
        }

        fun getLabelType(position: Int): Int {
            return labelItems[position].labelType
        }

        override fun getItemCount(): Int {
            return labelItems.size
        }

        /**
         * In check mode a pending toggle wins over the stored visibility; in every other mode the
         * stored value is returned.
         */
        private fun isChecked(item: ConversationListLabelData): Boolean {
            val invisibleState = if (adapterInterface.isCheckMode()) {
                if (this.checkedStates.containsKey(item.labelId)) {
                    this.checkedStates[item.labelId] as Boolean
                } else item.visibility
            } else {
                item.visibility
            }
            return invisibleState
        }

        override fun onItemSwiped(position: Int) {
        }

        /**
         * Swaps the entries at the two positions and reports a move, so the order doConfirm saves
         * is the order the user sees.
         */
        override fun onItemMoved(fromPosition: Int, toPosition: Int) {
            AppLog.logMessage("LabelManagerActivity",
                    "moveItem fromPosition$fromPosition toPosition:$toPosition")
            Collections.swap(labelItems, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }

        private fun moveItemToTop(item: ConversationListLabelData) {
            val position = labelItems.indexOf(item)
            AppLog.logMessage("LabelManagerActivity",
                    "OnClickListener position${position} ${item.labelName}")
            moveItem(position, 0)
        }

        /**
         * itemCount - 1 is the last index; on a one-item list the positions are equal and nothing
         * moves.
         */
        private fun moveItemToBottom(item: ConversationListLabelData) {
            val position = labelItems.indexOf(item)
            moveItem(position, itemCount - 1)
        }

        // moves the item step by step so every neighbour shifts by one
        private fun moveItem(oldPosition: Int, newPosition: Int) {
            // Each step swaps neighbours and reports a one-place move, so the other items keep
            // their relative order. For example moving 3 to 0 swaps 3 with 2, then 2 with 1, then
            // 1 with 0.
            if (oldPosition == newPosition) return

            if (oldPosition < newPosition) {
                for (k in oldPosition until newPosition) {
                    Collections.swap(labelItems, k, k + 1)
                    notifyItemMoved(k, k + 1)
                }
            } else {
                for (k in oldPosition downTo newPosition + 1) {
                    Collections.swap(labelItems, k, k - 1)
                    notifyItemMoved(k, k - 1)
                }
            }
        }

        fun saveOrder() {
            backupItems.clear()
            backupItems.addAll(labelItems)
        }

        /**
         * Restores the snapshot and empties it without notifying; the caller must refresh the list
         * afterwards.
         */
        fun cancelSort() {
            labelItems.clear()
            labelItems.addAll(backupItems)
            backupItems.clear()
        }

        fun getLabelId(position: Int): Int {
            return labelItems[position].labelId
        }

        /**
         * indexOf relies on ConversationListLabelData equality and returns -1 for an item no
         * longer in the list.
         */
        fun getPosition(data: ConversationListLabelData) = labelItems.indexOf(data)

        /**
         * Lets the adapter read the activity's mode flags and pass taps, long presses and drag
         * starts back to it, without holding a reference to the activity.
         */
        interface AdapterCallback {
            fun isSortMode(): Boolean
            fun isCheckMode(): Boolean
            fun isEditMode(): Boolean
            fun startDrag(holder: RecyclerView.ViewHolder)
            fun onItemLongClick(data: ConversationListLabelData): Boolean
            fun onItemClick(data: ConversationListLabelData, itemView: View, holder: RecyclerView.ViewHolder)
            fun isItemChecked(itemId: Int): Boolean
        }

        class ViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
            val itemRoot: View = contentView.apply { }
            val headIcon: ImageView =
                    contentView.findViewById(ResourceIds.IdRes.label_item_head_iv)
            /**
             * The view's context is cast to SkinHost, so the adapter must be built with a context
             * that implements it or this line throws.
             */
            val titleView: TextView = contentView.findViewById<TextView>(ResourceIds.IdRes.label_item_title_tv).apply {
                this.setTextColor(ThemeColors.getContactTextColorAttr(
                        this.getContext(),
                        NightModeManager.isNightModeActive(),
                        this.getContext() as SkinHost
                ))
            }
            val countView: TextView =
                    contentView.findViewById(ResourceIds.IdRes.label_item_count_tv)
            val actionIcon: ImageView =
                    contentView.findViewById(ResourceIds.IdRes.label_item_action_iv)
            val visibilityIcon: ImageView =
                    contentView.findViewById(ResourceIds.IdRes.label_item_visibility_iv)
            val sortingLayout: LinearLayout = contentView.findViewById(ResourceIds.IdRes.label_item_sorting_ly)
            val moveTopIcon: ImageView = contentView.findViewById(ResourceIds.IdRes.label_item_move_top_iv)
            val moveBottomIcon: ImageView = contentView.findViewById(ResourceIds.IdRes.label_item_move_bottom_iv)
            /**
             * When the theme's divider colour equals AppPrefs.defaultDividerColor, the stock
             * divider drawable is used; any other colour is drawn as a plain ColorDrawable.
             */
            private val divider: View = contentView.findViewById<View>(ResourceIds.IdRes.label_item_line).apply {
                val c = ThemeColors.getDividerColor(this.context, NightModeManager.isNightModeActive())
                this.background = if (c == AppPrefs.defaultDividerColor) {
                    ContextCompat.getDrawable(this.context, ResourceIds.DrawableRes2.conversation_list_divider)
                } else {
                    ColorDrawable(c)
                }

            }


            /**
             * Not clickable, so taps land on the row and go through onItemClick, which keeps
             * edit-mode selection in one place.
             */
            val checkBox = contentView.findViewById<CheckBoxView>(ResourceIds.IdRes.label_item_checkbox).apply { isClickable = false }

            init {
                // Each holder gets its own transparent ripple background.
                contentView.setBackgroundDrawable(ConversationListLabelUtil.copyDrawable(ColorStyles.createTransparentRipple()))
            }

            /**
             * Each show method sets all five mode-dependent views, so calling one fully replaces
             * whatever layout the holder had before.
             */
            fun showNormal() {
                countView.visibility = View.VISIBLE
                actionIcon.visibility = View.VISIBLE
                visibilityIcon.visibility = View.GONE
                sortingLayout.visibility = View.GONE
                checkBox.visibility = View.GONE
            }

            fun showEditMode() {
                countView.visibility = View.GONE
                actionIcon.visibility = View.GONE
                visibilityIcon.visibility = View.GONE
                sortingLayout.visibility = View.GONE
                checkBox.visibility = View.VISIBLE
            }

            fun showSort() {
                countView.visibility = View.GONE
                actionIcon.visibility = View.GONE
                visibilityIcon.visibility = View.GONE
                sortingLayout.visibility = View.VISIBLE
                checkBox.visibility = View.GONE
            }

            fun showInvisible() {
                countView.visibility = View.GONE
                actionIcon.visibility = View.GONE
                visibilityIcon.visibility = View.VISIBLE
                sortingLayout.visibility = View.GONE
                checkBox.visibility = View.GONE
            }
        }
    }
}
