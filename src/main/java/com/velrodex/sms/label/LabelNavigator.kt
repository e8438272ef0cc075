/*
 * Shows the phone numbers attached to one label and lets the user add, batch-delete and rename
 * them or delete the label itself. The label id and name arrive as intent extras, and the id is
 * appended to the label-phones provider URI that a CursorLoader queries. Each load result is
 * turned into ChatNumberRecord objects and handed wholesale to the nested adapter, which asks the
 * activity through its Listener whether edit mode is on and whether a row is checked. Edit mode,
 * check tracking and the two toolbars come from the SkinActivity base class, which this activity
 * feeds through its overrides.
 */
package com.velrodex.sms.label

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.sms.base.NightModeManager
import com.velrodex.sms.base.SkinActivity
import com.velrodex.sms.base.ThemeColors
import com.velrodex.sms.contact.LabelUtil
import com.velrodex.sms.conversation3.ConvAvatarUtil
import com.velrodex.sms.database2.LabelProvider
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.skin.SkinHost
import com.velrodex.sms.message.ChatNumberRecord
import com.velrodex.sms.privacy.ContactInfoCache
import com.velrodex.sms.resources.ResourceIds.drawable as R_DRAWABLE
import com.velrodex.sms.resources.ResourceIds.id as R_ID
import com.velrodex.sms.resources.ResourceIds.layout as R_LAYOUT
import com.velrodex.sms.resources.ResourceIds.menu as R_MENU
import com.velrodex.sms.resources.ResourceIds.string as R_STRING
import com.velrodex.sms.ui2.ContactSelectActivity2
import com.velrodex.sms.ui2.ConversationListUtil
import com.velrodex.sms.util.AppPrefs

class LabelNavigator : SkinActivity(), LoaderManager.LoaderCallbacks<Cursor> {
    companion object{
        private const val LOG_TAG = "ListLabelDetailActivity"
        const val KEY_LABEL_ID = "key_label_id"
        const val KEY_LABEL_NAME = "key_label_name"
        /**
         * Builds the intent whose two extras initData reads back; the id must be a real label id,
         * because it becomes the last segment of the loader URI.
         */
        fun start(context: Context,labelId: Int, labelName: String) {
            context.startActivity(Intent(context, LabelNavigator::class.java).apply {
                putExtra(KEY_LABEL_ID, labelId)
                putExtra(KEY_LABEL_NAME, labelName)
            })
        }
    }

    private lateinit var recyclerView: RecyclerView
    private var adapter: LabelDetailAdapter? = null

    /**
     * Stays -1 when the extra is missing, and the loader then queries the URI ending in "/-1".
     */
    private var labelId: Int = -1
    private var labelName: String? = "unKnow"
    private lateinit var addContactResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R_LAYOUT.activity_label_detail)
        initSuper()
        // The adapter is created here, before initData starts the loader, so onLoadFinished always
        // has an adapter to fill.
        setupRecyclerView()
        initData()
    }

    private fun initData() {
        labelName = intent.getStringExtra(KEY_LABEL_NAME)
        labelId = intent.getIntExtra(KEY_LABEL_ID, -1)
        updateTitle(labelName)

        // Registration runs inside onCreate, which is early enough for registerForActivityResult,
        // since it must be called before the activity reaches STARTED.
        addContactResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // The picker returns its numbers as one comma-separated string under "RES"; a
                    // cancelled result, missing data or missing extra ends the callback without
                    // changes.
                    val selectNumbers = result.data?.getStringExtra("RES")?.trim()?.toString()
                        ?: return@registerForActivityResult
                    AppLog.logMessage(LOG_TAG, "select number callback:$selectNumbers")
                    // For example "123,456" splits into ["123", "456"], and both numbers are
                    // stored for this label's id.
                    val numbers =
                        selectNumbers.split(",").toTypedArray()
                    if (numbers.isEmpty()) {
                        AppLog.logMessage(LOG_TAG, "select number is empty")
                        return@registerForActivityResult
                    }
                    // Nothing here reloads the list; a refresh depends on the loader seeing the
                    // provider's data change.
                    LabelUtil.insertLabelPhones(labelId, numbers)
                }
            }

        // Loader id 12 has to match the id destroyed in onDestroy.
        supportLoaderManager.initLoader(12, null, this);
    }

    private fun setupRecyclerView() {
        recyclerView = findViewById(R_ID.label_detail_rcy)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter =
            LabelDetailAdapter(this, emptyList(), object : LabelDetailAdapter.Listener {
                override fun onItemLongPress(labelPhone: ChatNumberRecord) {}

                // Taps outside edit mode do nothing. In edit mode the base class toggles the row's
                // check state, and only that row is redrawn, at the position indexOf finds using
                // ChatNumberRecord equality.
                override fun onItemClick(labelPhone: ChatNumberRecord, view: View) {
                    if (isEditMode()) {
                        clickCheckKey(labelPhone.id, labelPhone)
                        adapter?.notifyItemChanged(adapter!!.getItemPositionByLabelPhone(labelPhone))
                    }
                }

                override fun isChecked(id: Int): Boolean {
                    return checkKeyOnBatch(id)
                }

                override fun isEditMode() = this@LabelNavigator.isEditMode()

            })
        recyclerView.adapter = adapter
    }


    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // For label 7 the query goes to LABEL_PHONES_URI followed by "/7", with no projection,
        // selection or sort order.
        val uri = Uri.withAppendedPath(LabelProvider.LABEL_PHONES_URI, labelId.toString())
        return CursorLoader(
            this,
            uri,
            null,
            null,
            null,
            null
        )
    }

    /**
     * Every load replaces the whole list. The cursor belongs to the CursorLoader, so it is not
     * closed here.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        AppLog.logMessage(
            LOG_TAG,
            "load label child finish : " + if (cursor == null) "null" else cursor.getCount()
        )
        cursor?.let {
            try {
                val phones = mutableListOf<ChatNumberRecord>()
                AppLog.logMessage(LOG_TAG, "load label child: " + cursor.count)
                // An empty cursor fails moveToFirst, so the adapter gets an empty list and the
                // screen is cleared.
                if (cursor.moveToFirst()) {
                    do {
                        phones.add(ChatNumberRecord(cursor))
                    } while (cursor.moveToNext())
                }
                adapter?.phones= phones
                adapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.logMessage(
            LOG_TAG,
            "Activity onDestroy"
        )
        addContactResultLauncher.unregister()
        supportLoaderManager.destroyLoader(12)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While editing, Back only leaves edit mode and the event is consumed; otherwise the
        // default handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && isEditMode()) {
            goNormalMode()
            return  true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R_ID.label_detail_menu_add -> {
                Intent(this, ContactSelectActivity2::class.java).apply {
                    ContactSelectActivity2.withContactFragment(this)
                    addContactResultLauncher.launch(this)
                }
            }

            R_ID.label_detail_menu_edit_mode -> {
                // Edit mode is refused when there are no rows or no adapter yet, so there is never
                // a selection over an empty list.
                if(adapter?.phones.isNullOrEmpty()) {
                    return false
                }
                goEditMode()
            }

            R_ID.label_detail_menu_edit -> {
                // After the dialog renames the label, the stored name and the title are updated
                // together, so a later rename dialog starts from the new name.
                ConversationListLabelUtil.showLabelEditDialog(
                    context = this,
                    editContent = labelName,
                    labelId = labelId,
                    isEdit = false
                ) { _, newName ->
                    labelName = newName
                    updateTitle(newName)
                }
            }

            R_ID.label_detail_menu_delete -> {
                // The label is deleted only after the user confirms, and then the screen closes
                // because its label no longer exists.
                ConversationListLabelUtil.showConfirmDialog(this, DialogInterface.OnClickListener { dialog, which ->
                    ConversationListLabelUtil.deleteLabel(labelId)
                    finish()
                })
            }
            R_ID.menu1 ->{
                // 删除
                val phones = collectSelectedNumbers()
                AppLog.logMessage(LOG_TAG, "delete phone:$phones")
                // An empty selection skips the dialog. The last argument tells the delete call
                // whether every row is selected, e.g. 3 of 3 selected gives true.
                if (phones.isEmpty()) return false
                ConversationListUtil.confirmDeleteSelected(this, DialogInterface.OnClickListener { dialog, which ->
                    LabelUtil.deleteLabelPhones(labelId, phones, phones.size == adapter!!.phones.size)
                }, false)
                // Edit mode is left right away, before the dialog is answered. The captured phones
                // list is still what the confirm callback deletes.
                goNormalMode()
            }

            R_ID.menu2 -> {
                // 全选
                toggleSelectAll()
            }
        }
        return false
    }

    /**
     * The base class tracks selection two ways. In select-all mode it keeps the rows that were
     * unticked, so every row whose id is absent from getNoCheckIds is collected. Otherwise
     * getCheckIds holds the checked records themselves, the ones clickCheckKey stored. For
     * example, 5 rows with select all and one untick give 4 numbers.
     */
    private fun collectSelectedNumbers(): MutableList<String> {
        val phones = mutableListOf<String>()
        if (isSelectAll()) {
            adapter?.apply {
                for (i in 0 until itemCount) {
                    val record = adapter!!.phones[i]
                    if (getNoCheckIds()[record.id] == null) {
                        phones.add(record.number)
                    }
                }
            }
        } else {
            for (i in 0 until getCheckIds().size()) {
                (getCheckIds().valueAt(i) as ChatNumberRecord).apply {
                    phones.add(number)
                }
            }
        }
        return phones
    }

    /**
     * Pressing select all flips between all and none, then redraws every row so the checkboxes
     * follow.
     */
    private fun toggleSelectAll() {
        if (isSelectAll()) {
            uncheckAll()
        } else {
            checkAll()
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * The select-all icon shows as filled only when the checked count equals the row total, e.g. 3
     * of 4 checked keeps the empty checkbox.
     */
    override fun updateSelectItem() {
        if (isEditMode()) {
            val selectIcon = if (getCheckedCount(getPreCheckTotal()) != getPreCheckTotal())
                R_DRAWABLE.nav_checkbox else R_DRAWABLE.nav_checkbox_selected;
            getEditMenus().findItem(R_ID.menu2)
                .setIcon(selectIcon);
        }
        super.updateSelectItem();

    }

    override fun modeChangeAfter() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * The normal toolbar holds add, plus a more menu for the rename, delete-label and edit-mode
     * entries handled in onOptionsItemSelected.
     */
    override fun addNormalBarItem(menu: Menu): Menu {
        menuInflater.inflate(R_MENU.label_detail_menu, menu)
        menu.findItem(R_ID.label_detail_menu_add)
            .setIcon(R_DRAWABLE.nav_add)
        menu.findItem(R_ID.label_detail_menu_more)
            .setIcon(R_DRAWABLE.ic_more)
            .setTitle(R_STRING.more)
        return menu
    }

    /**
     * The edit toolbar reuses the shared menu, where menu1 acts as delete and menu2 as select all.
     */
    override fun addEditBarItem(menu: Menu): Menu {
        menuInflater.inflate(R_MENU.common_menu, menu)
        menu.findItem(R_ID.menu1)
            .setIcon(R_DRAWABLE.nav_delete)
            .setTitle(R_STRING.delete)
        menu.findItem(R_ID.menu2)
            .setIcon(R_DRAWABLE.nav_checkbox)
        return menu
    }

    /**
     * Gives the base class the row total it compares the checked count against; it is 0 until the
     * adapter exists.
     */
    override fun getPreCheckTotal(): Int {
        return adapter?.itemCount ?: 0
    }

    /**
     * Holds the list that onLoadFinished replaces as a whole. Every bind asks the listener for
     * edit mode and check state, so a full notify is enough to switch the checkboxes on or off.
     */
    class LabelDetailAdapter(
        private val context: Context,
        var phones: List<ChatNumberRecord>,
        private val listener: Listener,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R_LAYOUT.item_label_detail, parent, false)
            return ItemViewHolder(view)
        }

        fun getItemPositionByLabelPhone(labelPhone: ChatNumberRecord): Int {
            AppLog.logMessage(LOG_TAG," getItemPositionByLabelPhone"+phones.size)
            // Returns -1 when the record is no longer in the current list.
            return phones.indexOf(labelPhone)
        }

        override fun getItemCount(): Int {
            AppLog.logMessage(LOG_TAG," getItemCount"+phones.size)
            return phones.size
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            AppLog.logMessage(LOG_TAG," onBindViewHolder")
            val labelPhone = phones[position]
            val itemView = holder.itemView

            ViewCompat.requireViewById<ImageView>(itemView, R_ID.label_detail_item_head_iv).apply {
                // The context passed in must be the hosting SkinHost activity, because it is cast
                // for avatar loading and for the text colours below.
                ConvAvatarUtil.loadAvatarByContactOrPhone(context as SkinHost, context, this,"",labelPhone.number,null)
            }


            ViewCompat.requireViewById<TextView>(itemView, R_ID.label_detail_item_title_tv).apply {
                // The title is the number resolved through the contact cache, and the subtitle
                // below shows the raw number.
                val address =  ContactInfoCache.getInstance()
                    .resolveAddressList(context, labelPhone.number)
                text = address
                setTextColor(
                    ThemeColors.getContactTextColorAttr(
                        context,
                        NightModeManager.isNightModeActive(),
                        context as SkinHost
                    )
                );
            }

            ViewCompat.requireViewById<TextView>(itemView, R_ID.label_detail_item_sub_title_tv)
                .apply {
                    text = labelPhone.number
                    setTextColor(
                        ThemeColors.getSubjectSubTextColor(
                            context,
                            NightModeManager.isNightModeActive(),
                            context as SkinHost
                        ),
                    );
                }
            ViewCompat.requireViewById<CheckBox>(itemView, R_ID.label_detail_item_checkbox).apply {
                // The checkbox itself ignores taps, so a tap reaches the row's click listener,
                // which toggles the selection. It is hidden outside edit mode.
                isClickable = false
                visibility = if(!listener.isEditMode()) View.GONE else View.VISIBLE
                isChecked = listener.isChecked(labelPhone.id)
            }

            ViewCompat.requireViewById<View>(itemView, R_ID.label_detail_item_line).apply {
                var lineColor = ThemeColors.getDividerColor(
                    context,
                    NightModeManager.isNightModeActive()
                )
                // the default divider color uses the list divider drawable instead of a plain color
                val dividerDrawable =
                    if (lineColor == AppPrefs.defaultDividerColor) ContextCompat.getDrawable(
                        context,
                        R_DRAWABLE.conversation_list_divider
                    ) else ColorDrawable(lineColor)
                background = dividerDrawable
            }

            // The listener is set again on every bind, so a reused view always reports the record
            // it now shows.
            holder.itemView.setOnClickListener {
                listener.onItemClick(labelPhone, it)
            }
        }

        private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
        /**
         * Implemented by the anonymous object in setupRecyclerView, which passes edit mode and
         * check state through to the activity's base class.
         */
        interface Listener {
            fun isChecked(id: Int): Boolean
            fun onItemLongPress(labelPhone: ChatNumberRecord)
            fun onItemClick(labelPhone: ChatNumberRecord, view: View)
            fun isEditMode(): Boolean
        }
    }

}
