/*
 * Lets the user recolor the group chat bubble for each position for one phone number. onCreate
 * reads the launch extras, loads any saved per-position overrides into mCustomBubbleColorMap, and
 * only then builds the list, because both the list's resolver and its click handler read that map.
 * Picking a color writes to the map in memory, redraws that row and sets colorChanged. Going back
 * with changes opens a dialog that saves the map or discards it. The reset menu item deletes the
 * stored overrides and closes the screen.
 */
package com.velrodex.sms.recycle

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.sms.base.SkinActivity
import com.velrodex.sms.conversation6.ColorPickerHelper
import com.velrodex.sms.dialog2.ThemedAlertDialog
import com.velrodex.sms.hk.ResourceIds
import com.velrodex.sms.skin.ThemeSkinUtil
import com.velrodex.sms.ui.base.AppLog

class GroupChatBubbleActivity : SkinActivity() {

    private var phone: String? = null
    /**
     * Stays 1 when the launch intent carries no bubble type.
     */
    private var bubbleType = 1
    private var pageJson: String? = null
    private var themeSkinName: String? = null

    /**
     * start packs the four values that onCreate reads back under the same keys.
     */
    companion object Launcher {

        private const val GROUP_CHAT_TAG = "groupChatBubbleSetting"
        const val EXTRA_PHONE = "setting_phone"
        const val EXTRA_BUBBLE_TYPE = "bubble_type"
        const val EXTRA_BUBBLE_PAGE_JSON = "bubble_page_json"
        const val EXTRA_THEME_SKIN_NAME = "bubble_theme_skin_name"

        fun start(context: Context, phone: String?, themeSkinName: String?, pageJson: String?, bubbleType: Int) {
            context.startActivity(Intent(context, GroupChatBubbleActivity::class.java).apply {
                putExtra(EXTRA_PHONE, phone)
                putExtra(EXTRA_BUBBLE_TYPE, bubbleType)
                putExtra(EXTRA_BUBBLE_PAGE_JSON, pageJson)
                putExtra(EXTRA_THEME_SKIN_NAME, themeSkinName)
            })
        }
    }

    /**
     * Maps a row position to a user-picked color. It must be assigned in onCreate before
     * setupRecycler runs.
     */
    private lateinit var mCustomBubbleColorMap: MutableMap<Int, Int>
    /**
     * Once true it is never cleared. It makes both back paths ask before closing.
     */
    private var colorChanged = false

    /**
     * The skin name comes from phone, not from the themeSkinName extra. Any call that uses
     * themePageSkinName needs phone already set.
     */
    override fun getThemePageSkinName(): String {
        return ThemeSkinUtil.getInstance().getCovSkinName(phone)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.layoutRes.activity_group_chat_bubble)
        initSuper()
        phone = intent.getStringExtra(EXTRA_PHONE)
        bubbleType = intent.getIntExtra(EXTRA_BUBBLE_TYPE, 1)
        pageJson = intent.getStringExtra(EXTRA_BUBBLE_PAGE_JSON)
        themeSkinName = intent.getStringExtra(EXTRA_THEME_SKIN_NAME)
        // This runs after phone is read so that themePageSkinName is computed from the launch
        // phone.
        mCustomBubbleColorMap = ColorPickerHelper.INSTANCE.getCustomBubbleColorMap(phone, themePageSkinName)
        setupRecycler()
        setupTitle()
    }


    override fun addEditBarItem(menu: Menu): Menu {
        return menu
    }

    override fun addNormalBarItem(menu: Menu): Menu {
        menuInflater.inflate(ResourceIds.menuRes.common_menu, menu)
        // The shared menu is reused here: menu2 is hidden and menu1 becomes the reset action.
        menu.findItem(ResourceIds.idRes.menu2).setVisible(false)
        menu.findItem(ResourceIds.idRes.menu1).setTitle(ResourceIds.stringRes.reset_title)
            .setIcon(ResourceIds.drawableRes2.btn_reset)
        return menu
    }

    private fun setupTitle() {
        updateTitle(getString(ResourceIds.stringRes.str_group_bubble_colorful))
    }

    /**
     * Returns false for every item.
     */
    override fun onOptionsItemSelected(featureId: Int): Boolean {
        if (featureId == ResourceIds.idRes.menu1) {
            // The stored map is removed only if the map in memory is non-empty. Either way the
            // screen closes, and picks that were never saved are dropped.
            if (!mCustomBubbleColorMap.isEmpty()) {
                ColorPickerHelper.INSTANCE.removeCustomBubbleColorMap(phone, themePageSkinName)
            }
            finish()
        }
        return false
    }

    override fun modeChangeAfter() {
        return
    }

    private fun setupRecycler() {
        val recycler = findViewById<RecyclerView>(ResourceIds.idRes.group_chat_bubble_recycler)
        recycler.setLayoutManager(LinearLayoutManager(recycler.context))
        // The default colors depend on phone, skin, page JSON and bubble type.
        val colors = ColorPickerHelper.INSTANCE.getGroupBubbleColors(phone, themePageSkinName, pageJson, bubbleType)
        // A user-picked color for a position overrides the default one
        val colorResolver = BubbleColorAdapter.ColorResolver { position, color ->
            var result = color
            // With the map {2: picked}, the row at position 2 shows the picked color and every
            // other row keeps its default.
            if (mCustomBubbleColorMap.containsKey(position)) {
                mCustomBubbleColorMap[position]?.let {
                    result = it
                }
            }
            result
        }

        // The picker opens with hue_color1 as its starting color, not the row's current color.
        val adapter = BubbleColorAdapter(recycler.context, colors, colorResolver) { position ->
            ColorPickerHelper.INSTANCE.showColorPicker(recycler.context, ContextCompat.getColor(recycler.context, ResourceIds.colorRes.hue_color1)) { color ->
                AppLog.logMessage(GROUP_CHAT_TAG, "color select position $position  color:$color")
                // This only changes the map in memory. Nothing is stored until the save button in
                // showSaveDialog is pressed.
                mCustomBubbleColorMap[position] = color
                // Rebinding the row makes the resolver read the new map entry.
                recycler.adapter?.notifyItemChanged(position)
                if (!colorChanged) {
                    colorChanged = true
                }
            }
        }
        recycler.adapter = adapter
    }

    /**
     * Without changes, normal back handling runs.
     */
    override fun backOnNormalMode() {
        if (colorChanged) {
            showSaveDialog()
        } else {
            super.backOnNormalMode()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the default handling does not run while the
        // dialog is shown.
        return if (keyCode == KeyEvent.KEYCODE_BACK && colorChanged) {
            showSaveDialog()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun showSaveDialog() {
        val builder = ThemedAlertDialog.Builder.createAdaptive(this@GroupChatBubbleActivity)
        builder.setTitleRes(ResourceIds.stringRes.confirm)
        builder.setMessageRes(ResourceIds.stringRes.confirm_settings_changed_desc)
        // If the dialog is cancelled, the screen stays open and the changes stay in memory.
        builder.setCancelable(true)
        builder.positiveButtonRes(ResourceIds.stringRes.confirm_save_button_title,
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    // Stores the whole map in memory under the current phone and skin, then
                    // closes.
                    ColorPickerHelper.INSTANCE.saveCustomBubbleColorMap(phone, themePageSkinName, mCustomBubbleColorMap)
                    finish()
                }
            })
        // Discard closes the screen without storing the picks.
        builder.negativeButtonRes(ResourceIds.stringRes.confirm_discard_button_title) { _, _ -> finish() }
        builder.show()
    }

}
