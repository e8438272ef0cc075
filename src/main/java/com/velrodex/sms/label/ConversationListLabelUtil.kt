/*
 * Gathers the conversation-list label operations: dialogs for picking, creating, renaming,
 * deleting and removing labels, plus writes to the label provider and two preference flags.
 * Dialogs are built with ThemedAlertDialog and hand the user's choice to private listener classes,
 * which do the provider work in Dispatchers.IO coroutines while the calling thread only shows UI.
 * Menus store each action constant as the item order, and the menu listeners map a clicked row
 * back through that order. Label rows are addressed by appending the label id to LABELS_URI, and
 * names are capped at MAX_LABEL_LENGTH both while typing and in addLabel.
 */
package com.velrodex.sms.label

import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.base.NightModeManager
import com.velrodex.sms.base.ThemeColors
import com.velrodex.sms.common2.CommonUtils
import com.velrodex.sms.compat2.QueryHelper
import com.velrodex.sms.contact.LabelUtil
import com.velrodex.sms.conversation3.ConvAvatarUtil
import com.velrodex.sms.database2.LabelDbHelper
import com.velrodex.sms.database2.LabelProvider
import com.velrodex.sms.database2.MessageDatabaseHelper
import com.velrodex.sms.dialog2.ThemedAlertDialog
import com.velrodex.sms.res.R
import com.velrodex.sms.store.popup.ContextMenuHelper
import com.velrodex.sms.store.popup.MenuModel
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.ui2.ConversationListUtil
import com.velrodex.sms.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

object ConversationListLabelUtil {

    /**
     * Action and extra key of the broadcast sent by sendLabelSelectBroadcast; the label id travels
     * as an Int under INTENT_LABEL_ID.
     */
    const val ACTION_LABEL_SELECT_CHANGE = "action_label_select_change"
    const val INTENT_LABEL_ID = "intent_label_id"
    /**
     * These ids double as menu item orders and the listeners switch on them, so the three values
     * must stay distinct.
     */
    const val ACTION_DELETE = 1
    const val ACTION_EDIT = 2
    const val ACTION_MANAGE = 3

    fun openLabelManager(context: Context) {
        context.startActivity(Intent(context, LabelManagerActivity::class.java))
    }

    /**
     * Reads the label's phone numbers off the main thread, joins them and asks ConvAvatarUtil for
     * a group bitmap. The ImageView is only touched inside Dispatchers.Main children of the IO
     * job. A null bitmap falls back to nav_label_custom, and any exception is printed and leaves
     * the view as it was.
     */
    fun loadLabelAvatar(context: Context, labelId: Int, imageView: ImageView) {
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
            try {
                val phoneLs = mutableListOf<String>()
                // Phones of one label are read from LABEL_PHONES_URI with the id appended, so
                // label 7 is queried at that URI plus /7.
                val contentUri = Uri.withAppendedPath(
                    LabelProvider.LABEL_PHONES_URI,
                    labelId.toString()
                )
                // at most five numbers feed the group avatar
                context.contentResolver.query(
                    contentUri, null, null, null,
                    "_id desc LIMIT 5"
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        phoneLs.add(
                            cursor.getString(
                                cursor.getColumnIndexOrThrow(
                                    MessageDatabaseHelper.LabelPnsColumns.NUMBER
                                )
                            )!!
                        )
                    }
                }
                // Example: numbers A and B give "A;B" as the member string; a label without
                // numbers gives an empty string.
                val mem = phoneLs.joinToString(";")
                val bm = ConvAvatarUtil.getGroupAvatarBitmap(
                    context,
                    null,
                    mem
                )
                if (bm != null) {
                    // Launched as a child of the IO coroutine but switched to Main, because views
                    // may only be changed on the UI thread.
                    launch(Dispatchers.Main) {
                        imageView.setImageBitmap(bm)
                    }
                } else {
                    launch(Dispatchers.Main) {
                        imageView.setImageResource(
                            R.drawable.nav_label_custom
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds a two-item menu, delete then edit, for one label. The same listener is both the
     * adapter's click handler and the dialog's item listener, and it resolves the row to its order
     * before acting.
     */
    fun showLabelActionMenu(
        context: Context,
        labelData: ConversationListLabelData
    ) {
        val mm = MenuModel().apply {
            addSimpleItem(0, ACTION_DELETE, context.getString(R.string.str_label_delete))
            addSimpleItem(0, ACTION_EDIT, context.getString(R.string.str_label_edit))
        }
        val ab = ThemedAlertDialog.Builder.createAdaptive(context)
        ab.setTitleRes(R.string.widget_action_menu_title)
        val listener = LabelActionMenuListener(labelData, mm, context)
        ab.setAdapter(
            ContextMenuHelper.MenuDialogAdapter(ab, mm, listener),
            listener
        )
        ab.show2()
    }

    fun showFullLabelMenu(
        context: Context,
        labelData: ConversationListLabelData
    ) {
        val menu = MenuModel()
        // Default labels get no menu and nothing is shown. Top-level labels get only
        // ACTION_MANAGE; any other label gets delete, edit and manage.
        if (!labelData.isDefaultLabel) {
            if (labelData.isTopLevel) {
                //顶级标签只可管理
            } else {
                menu.addSimpleItem(0, ACTION_DELETE, context.getString(R.string.str_label_delete))
                menu.addSimpleItem(0, ACTION_EDIT, context.getString(R.string.str_label_edit))
            }
            menu.addSimpleItem(0, ACTION_MANAGE, context.getString(R.string.str_label_manager))
            val ab = ThemedAlertDialog.Builder.createAdaptive(context)
            ab.setTitleRes(R.string.widget_action_menu_title)
            val listener = LabelMenuListener(labelData, menu, context)
            ab.setAdapter(ContextMenuHelper.MenuDialogAdapter(ab, menu, listener), listener)
            ab.show2()
        }
    }

    /**
     * Lists the labels from getRedBadgeLabels; tapping one calls singleLabelSelect with it first
     * and closes the dialog afterwards.
     */
    fun showSingleLabelSelect(
        context: Context,
        singleLabelSelect: (ConversationListLabelData) -> Unit
    ) {
        val ab = ThemedAlertDialog.Builder.createAdaptive(context)
        val view =
            LayoutInflater.from(context).inflate(R.layout.label_select_layout, null, false)
        val recyView = ViewCompat.requireViewById<RecyclerView>(view, R.id.pop_label_recy)
        recyView.layoutManager = LinearLayoutManager(context)
        recyView.adapter = LabelSelectAdapter(
            context,
            ListLabelViewModel.getOrCreateInstance().getRedBadgeLabels()
        ) {
            singleLabelSelect(it)
            ab.dismiss2()
        }
        ab.setTitleRes(R.string.str_label_common)
        ab.setView(view)
        ab.show2()
    }

    /**
     * Multi-select picker over getFilteredLabels; with no labels it returns without showing
     * anything. The confirm listener reads the checked ids from this same adapter instance, so the
     * two must stay paired.
     */
    fun showLabelSelectDialog(
        context: Context,
        phoneList: Array<String>,
        sendIds: Array<String>
    ) {
        val labelDatas = ListLabelViewModel.getOrCreateInstance().getFilteredLabels()
        if (labelDatas.isEmpty()) return
        val ab = ThemedAlertDialog.Builder.createAdaptive(context)
        var labelSelectAdapter: LabelSelectAdapter? = null
        val view =
            LayoutInflater.from(context).inflate(R.layout.label_select_layout, null, false)
        val recyView = ViewCompat.requireViewById<RecyclerView>(view, R.id.pop_label_recy)
        recyView.layoutManager = LinearLayoutManager(context)
        labelSelectAdapter = LabelSelectAdapter(context, labelDatas, true)
        recyView.adapter = labelSelectAdapter
        ab.setTitleRes(R.string.str_label_select)
        ab.setView(view)
        ab.positiveButtonRes(
            R.string.key_comfirm,
            ConfirmSelectListener(labelSelectAdapter, phoneList, sendIds, context)
        )
        ab.negativeButtonRes(R.string.key_cancel, null)
        ab.show2()
    }

    /**
     * Asks before taking phoneList out of labelId; cancelling or dismissing changes nothing.
     */
    fun showRemoveLabelDialog(
        context: Context,
        labelId: Int,
        phoneList: List<String>
    ) {
        val ab = ThemedAlertDialog.Builder.createAdaptive(context)
        ab.setTitleRes(R.string.tip_dialog_title)
        ab.setMessageRes(R.string.str_remove_cov_dialog_msg)
        ab.setCancelable(true)
        ab.positiveButtonRes(R.string.yes, RemoveLabelConfirmListener(labelId, phoneList))
        ab.negativeButtonRes(R.string.cancel, null)
        ab.show2()
    }

    /**
     * editContent prefills the field. isEdit true means create: the title is str_label_create and
     * confirm calls addLabel. False renames labelId through renameLabel, so a rename caller must
     * pass a real id, because the default -1 would address LABELS_URI/-1.
     */
    fun showLabelEditDialog(
        context: Context,
        editContent: String? = null,
        labelId: Int = -1,
        isEdit: Boolean = false,
        confirmCallback: ((ConversationListLabelUtil, String) -> Unit)? = null
    ) {
        val ab = ThemedAlertDialog.Builder.createAdaptive(context)
        val titleRes = if (isEdit) R.string.str_label_create else R.string.str_label_edit
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_edit_layout, null, false)
        val editText = view.findViewById<EditText>(R.id.dialog_edit_ed).apply {
            setText(editContent)
            setHint(R.string.str_label_edit_hint)
            // Day mode colours the text with c3, night mode with the theme text colour; the hint
            // uses c4 in both modes.
            val tintC3Color = ContextCompat.getColor(context, R.color.c3)
            val tintC4Color = ContextCompat.getColor(context, R.color.c4)
            setTextColor(
                if (NightModeManager.isNightModeActive()) ThemeColors.getTextColor(context)
                else tintC3Color
            )
            setHintTextColor(tintC4Color)
            // Trims input to MAX_LABEL_LENGTH while it is typed, so a confirmed name has at most
            // 20 characters.
            addTextChangedListener(LabelNameWatcher(this, context))
        }
        ab.setTitleRes(titleRes)
        ab.setView(view)
        ab.enablePositive()
        ab.positiveButtonRes(
            R.string.key_comfirm,
            LabelEditConfirmListener(editText, context, confirmCallback, isEdit, labelId)
        )
        ab.negativeButtonRes(R.string.key_cancel, null)
        ab.show2()
    }

    /**
     * Both go through the shared delete confirmation; showDeleteLabelsDialog deletes the given ids
     * only after the user confirms.
     */
    fun showConfirmDialog(context: Context, click: DialogInterface.OnClickListener) {
        ConversationListUtil.confirmDeleteSelected(context, click, false)
    }

    fun showDeleteLabelsDialog(context: Context, labelData: List<Int>) {
        ConversationListUtil.confirmDeleteSelected(context, DeleteLabelsListener(labelData), false)
    }

    /**
     * Names over MAX_LABEL_LENGTH are dropped silently, so a 21-character name inserts nothing.
     * The row keeps the name in ADDRESS, level 2, type 4 and the current time in FLAG.
     */
    fun addLabel(labelName: String) {
        if (labelName.length > MAX_LABEL_LENGTH) {
            return
        }
        val cv = ContentValues().apply {
            put(MessageDatabaseHelper.MessageColumns.LEVEL, 2)
            put(MessageDatabaseHelper.MessageColumns.TYPE, 4)
            put(MessageDatabaseHelper.MessageColumns.ADDRESS, labelName)
            put(MessageDatabaseHelper.MessageColumns.FLAG, System.currentTimeMillis())
        }
        LabelUtil.insertLabel(cv)
    }

    /**
     * With a constant state the result is a new mutated drawable, so tinting it leaves drawables
     * that share that state alone. Without one, the same instance is returned, and null stays
     * null.
     */
    fun copyDrawable(drawable: Drawable?): Drawable? {
        if (drawable == null) {
            return null
        }
        val constantState = drawable.constantState
        return constantState?.newDrawable(MmsApp.getAppContext().resources)?.mutate() ?: drawable
    }

    /**
     * Writes each label's list position into SORT with one provider update per label, so [x, y, z]
     * gives x 0, y 1 and z 2. It runs on the calling thread.
     */
    fun saveLabelSortOrder(labelList: MutableList<ConversationListLabelData>) {
        labelList.forEachIndexed { index, labelData ->
            MmsApp.getAppContext().run {
                QueryHelper.update(
                    this,
                    contentResolver,
                    LabelProvider.LABELS_URI.buildUpon().apply {
                        appendEncodedPath(labelData.labelId.toString())
                    }.build(),
                    ContentValues().apply {
                        put(
                            MessageDatabaseHelper.MessageColumns.SORT,
                            index
                        )
                    },
                    null,
                    null
                )
            }
        }
    }

    /**
     * DeleteLabelsListener calls this on an IO coroutine once for each confirmed id.
     */
    fun deleteLabel(labelId: Int) {
        AppLog.i(TAG, "deleteLabel start delete label : $labelId")
        LabelUtil.deleteLabel(labelId)
    }

    /**
     * Writes newName into ADDRESS of the row at LABELS_URI/<labelId>, the column addLabel stores
     * names in. No length check is made here; the dialog's watcher keeps typed names within the
     * limit.
     */
    fun renameLabel(labelId: Int, newName: String) {
        MmsApp.getAppContext().run {
            QueryHelper.update(
                this, contentResolver, LabelProvider.LABELS_URI.buildUpon().apply {
                    appendEncodedPath(labelId.toString())
                }.build(), ContentValues().apply {
                    put(MessageDatabaseHelper.MessageColumns.ADDRESS, newName)
                }, null, null
            )
        }
    }

    /**
     * The label id goes out as an Int extra, and the intent passes through
     * AppUtils.setVelrodexPackage before it is sent.
     */
    fun sendLabelSelectBroadcast(context: Context, labelId: Int) {
        AppLog.i(TAG, "sendLabelSelectBroadcast labelId:$labelId")
        val intent = Intent(ACTION_LABEL_SELECT_CHANGE).apply {
            putExtra(INTENT_LABEL_ID, labelId)
        }.also {
            AppUtils.setVelrodexPackage(it)
        }
        context.sendBroadcast(intent)
    }

    /**
     * Both preference flags read false until set. The setters use commit, which writes
     * synchronously and blocks the caller until the value is stored.
     */
    fun isBadgeEnabled(): Boolean {
        return CommonUtils.getDefaultPreferences(MmsApp.getAppContext())
            .getBoolean(KEY_LABEL_BADGE_STATE, false)
    }

    fun setBadgeEnabled(badgeState: Boolean) {
        CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit()
            .putBoolean(KEY_LABEL_BADGE_STATE, badgeState).commit()
    }

    /**
     * Sorts by SORT ascending, then NAME descending among labels with equal SORT; two labels with
     * sort 0 named a and b list b first.
     */
    fun getSortOrder(): String {
        return "${MessageDatabaseHelper.MessageColumns.SORT},${LabelDbHelper.Constants2.NAME} desc"
    }

    fun isShowStabEnabled(): Boolean {
        return CommonUtils.getDefaultPreferences(MmsApp.getAppContext())
            .getBoolean(KEY_LABEL_SHOW_STAB, false)
    }

    fun setShowStabEnabled(showState: Boolean) {
        CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit()
            .putBoolean(KEY_LABEL_SHOW_STAB, showState).commit()
    }

    /**
     * Maps each id's Boolean to 1 or 0 in SHOW, with one provider update per entry, on the calling
     * thread.
     */
    fun updateLabelVisibility(labelStateList: MutableMap<Int, Boolean>) {
        AppLog.i(TAG, "updateLabelVisible ${labelStateList}")
        for ((labelId, labelState) in labelStateList) {
            val tmpState = if (labelState) 1 else 0
            MmsApp.getAppContext().run {
                QueryHelper.update(
                    this, contentResolver, LabelProvider.LABELS_URI.buildUpon().apply {
                        appendEncodedPath(labelId.toString())
                    }.build(), ContentValues().apply {
                        put(MessageDatabaseHelper.MessageColumns.SHOW, tmpState)
                    }, null, null
                )
            }
        }
    }

    /** Menu of a label: ACTION_DELETE asks before deleting it, ACTION_EDIT renames it. */
    private open class LabelActionMenuListener(
        private val labelData: ConversationListLabelData,
        private val menu: MenuModel,
        protected val context: Context
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // The menus are built with addSimpleItem(0, action, title), so the action is the order.
            onAction(menu.getItem(which).order)
        }

        open fun onAction(action: Int) {
            when (action) {
                // Delete goes through the confirmation with a one-element id list. Edit opens the
                // name dialog with isEdit false, so confirming renames this label.
                ACTION_DELETE -> showDeleteLabelsDialog(context, listOf(labelData.labelId))
                ACTION_EDIT -> showLabelEditDialog(context, labelData.labelName, labelData.labelId)
            }
        }
    }

    /** The full label menu: the label menu plus ACTION_MANAGE, which opens the label manager. */
    private class LabelMenuListener(labelData: ConversationListLabelData, menu: MenuModel, context: Context) :
        LabelActionMenuListener(labelData, menu, context) {
        override fun onAction(action: Int) {
            // Only ACTION_MANAGE is handled here; delete and edit fall through to the base
            // listener.
            if (action == ACTION_MANAGE) openLabelManager(context) else super.onAction(action)
        }
    }

    /** Puts the numbers into every label checked in the picker and recounts the labels of these senders. */
    private class ConfirmSelectListener(
        private val adapter: LabelSelectAdapter,
        private val phoneList: Array<String>,
        private val sendIds: Array<String>,
        private val context: Context
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Copied into a list on the calling thread before the IO job starts, so the job works
            // on the ids checked at confirm time.
            val labelIds = adapter.getSelectedIds().toList()
            AppLog.i(TAG, "add ${phoneList.size} numbers to labels $labelIds")
            // Numbers are added to every label first and the per-sender counts and unread totals
            // are refreshed afterwards, in that order inside one coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                for (labelId in labelIds) {
                    LabelUtil.insertLabelPhones(labelId, phoneList)
                }
                for (senderIds in sendIds) {
                    LabelUtil.updateLabelCountAndUnreadBySenderIds(senderIds)
                }
            }
        }
    }

    /** Takes the numbers out of the label. */
    private class RemoveLabelConfirmListener(
        private val labelId: Int,
        private val phoneList: List<String>
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            CoroutineScope(Dispatchers.IO).launch {
                LabelUtil.deleteLabelPhones(labelId, phoneList, false)
            }
        }
    }

    /** Keeps the typed label name within MAX_LABEL_LENGTH, the longest name addLabel stores. */
    private class LabelNameWatcher(private val editText: EditText, private val context: Context) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Example: pasting 25 characters keeps the first 20 and moves the cursor to the end. The
         * delete fires afterTextChanged again, which then sees length 20 and stops.
         */
        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.length > MAX_LABEL_LENGTH) {
                s.delete(MAX_LABEL_LENGTH, s.length)
                editText.setSelection(s.length)
            }
        }
    }

    /**
     * Stores the typed name: a new label when isEdit is set (the dialog then reads "create"),
     * otherwise the new name of labelId. An empty name stores nothing.
     */
    private class LabelEditConfirmListener(
        private val editText: EditText,
        private val context: Context,
        private val confirmCallback: ((ConversationListLabelUtil, String) -> Unit)?,
        private val isEdit: Boolean,
        private val labelId: Int
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Whitespace is trimmed first, so a name made only of spaces also stores nothing and
            // skips the callback.
            val name = editText.text.toString().trim()
            if (name.isEmpty()) {
                return
            }
            CoroutineScope(Dispatchers.IO).launch {
                if (isEdit) addLabel(name) else renameLabel(labelId, name)
            }
            // The callback runs at once on the calling thread without waiting for the IO write, so
            // it can run before the label is stored.
            confirmCallback?.invoke(ConversationListLabelUtil, name)
        }
    }

    /** Deletes the labels once the user confirmed. */
    private class DeleteLabelsListener(private val labelIds: List<Int>) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Ids are deleted one after another, in list order, inside a single IO coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                labelIds.forEach { deleteLabel(it) }
            }
        }
    }

    private const val TAG = "ConversationListLabelUtil"
    const val KEY_LABEL_BADGE_STATE = "key_label_badge_state"
    const val KEY_LABEL_SHOW_STAB = "key_label_show_stab"
    /**
     * Shared by addLabel and LabelNameWatcher, so changing it moves the typing cap and the stored
     * limit together.
     */
    const val MAX_LABEL_LENGTH = 20
}
