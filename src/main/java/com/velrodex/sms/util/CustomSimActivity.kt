/*
 * Activity that lets the user choose a display name and an icon for SIM 1 or SIM 2, chosen by an
 * int extra. It pre-fills both from AppPrefs, shows the icons in a five-column grid, and previews
 * each pick. On save, it writes the name, the icon and the matching send-button icon to the
 * default shared preferences, then closes. The companion reads those saved icon resource ids back
 * as drawables for other screens, and builds the launch intent.
 */
package com.velrodex.sms.util

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.base.ToolbarActivity.ModeType
import com.velrodex.sms.base.ToolbarActivity2
import com.velrodex.sms.common2.CommonUtils
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.res.R
import com.velrodex.sms.widget.InputEditText

class CustomSimActivity : ToolbarActivity2() {

    companion object {
        const val SIM_TYPE_KEY = "sim_type_key"
        const val TYPE_SIM1 = 1
        const val TYPE_SIM2 = 2
        /**
         * Any simType other than TYPE_SIM1 reads the SIM 2 preference. Both SIM types fall back to
         * ic_sim_1 when nothing is saved.
         */
        fun getSimIcon(simType: Int): Drawable? {
            return if (TYPE_SIM1 == simType) ContextCompat.getDrawable(
                MmsApp.getAppContext(), AppPrefs.getCustomIconPref(
                    MmsApp.getAppContext(),
                    R.drawable.ic_sim_1
                )
            ) else ContextCompat.getDrawable(
                MmsApp.getAppContext(), AppPrefs.getDoubleSimIcon(
                    MmsApp.getAppContext(),
                    R.drawable.ic_sim_1
                )
            )
        }

        /**
         * Same selection as getSimIcon, but for the send-button icon stored by saveSetting. The
         * fallback is ic_sim_send_1 for both SIM types.
         */
        fun getSimSendIcon(simType: Int): Drawable? {
            return if (TYPE_SIM1 == simType) ContextCompat.getDrawable(
                MmsApp.getAppContext(), AppPrefs.getSimOneSendIcon(
                    MmsApp.getAppContext(),
                    R.drawable.ic_sim_send_1
                )
            ) else ContextCompat.getDrawable(
                MmsApp.getAppContext(), AppPrefs.getSim2SendIcon(
                    MmsApp.getAppContext(),
                    R.drawable.ic_sim_send_1
                )
            )
        }

        /**
         * Without this extra, onCreate treats the screen as SIM 1.
         */
        fun createIntent(context: Context, simType: Int): Intent
        {
            return Intent(context, CustomSimActivity::class.java).apply {
                putExtra(SIM_TYPE_KEY, simType)
            }
        }

        fun start(context: Context, simType: Int) {
            context.startActivity(createIntent(context, simType))
        }
    }

    private lateinit var previewIcon: ImageView
    private lateinit var inputEditText: InputEditText
    private lateinit var iconRecyclerView: RecyclerView
    private lateinit var iconAdapter: SimIconAdapter

    /**
     * This initial value is overwritten in initViews by the saved or default icon before the grid
     * is built.
     */
    private var selectedIconRes = R.drawable.bubble_ic_sim1
    private var simType = TYPE_SIM1
    /**
     * The grid shows these icons in this order. Each index is tied to the same index in
     * sendIconIds.
     */
    private val iconIds = listOf(
        R.drawable.ic_sim_1,
        R.drawable.ic_sim_2,
        R.drawable.ic_sim_3,
        R.drawable.ic_sim_4,
        R.drawable.ic_sim_5,
        R.drawable.ic_sim_6,
        R.drawable.ic_sim_7,
        R.drawable.ic_sim_8,
        R.drawable.ic_sim_9,
        R.drawable.ic_sim_10,
        R.drawable.ic_sim_11,
        R.drawable.bubble_ic_sim1,
        R.drawable.bubble_ic_sim2
    )
    /**
     * Must keep the same length and order as iconIds. Both hold 13 entries, and saveSetting maps
     * between them by index.
     */
    private val sendIconIds = listOf(
        R.drawable.ic_sim_send_1,
        R.drawable.ic_sim_send_2,
        R.drawable.ic_sim_send_3,
        R.drawable.ic_sim_send_4,
        R.drawable.ic_sim_send_5,
        R.drawable.ic_sim_send_6,
        R.drawable.ic_sim_send_7,
        R.drawable.ic_sim_send_8,
        R.drawable.ic_sim_send_9,
        R.drawable.ic_sim_send_10,
        R.drawable.ic_sim_send_11,
        R.drawable.ic_stab_car1send_btn,
        R.drawable.ic_stab_car2send_btn,

    )

    /**
     * The layout must be set before findViews. initViews must run before setupIconList, because it
     * loads the saved icon that the adapter marks as selected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_sim)
        initSuper()
        intent?.let {
            simType = it.getIntExtra(SIM_TYPE_KEY, TYPE_SIM1)
        }
        findViews()
        initViews()
        setupIconList()
    }

    /**
     * The screen has no multi-select mode and no toolbar items. Returning false leaves menu clicks
     * unhandled here.
     */
    override fun getMultiModeType(): ModeType? {
        return null
    }

    override fun addNormalBarItem(menu: Menu?): Menu? {
        return menu
    }

    override fun addEditBarItem(menu: Menu?): Menu? {
        return menu
    }

    override fun onOptionsItemSelected(id: Int): Boolean {
        return false
    }

    override fun modeChangeAfter() {
    }

    private fun findViews() {
        previewIcon = findViewById(R.id.custom_sim_icon)
        inputEditText = findViewById(R.id.custom_sim_name_et)
        iconRecyclerView = findViewById(R.id.custom_sim_icon_rcy)
    }

    /**
     * Loads the name and icon stored for the chosen SIM. The default icon iconIds[0] matches the
     * fallback used by getSimIcon.
     */
    private fun initViews() {
        val simName: String?
        if (simType == TYPE_SIM1) {
            simName = AppPrefs.getFirstContactName(this)
            selectedIconRes = AppPrefs.getCustomIconPref(this, iconIds[0])
            updateTitle(getString(R.string.pref_personal_sim1_name))
        } else {
            simName = AppPrefs.getSim2CustomName(this)
            selectedIconRes = AppPrefs.getDoubleSimIcon(this,iconIds[0])
            updateTitle(getString(R.string.pref_personal_sim2_name))
        }
        previewIcon.setImageResource(selectedIconRes)
        inputEditText.setText(simName)
        findViewById<Button>(R.id.custom_sim_cancel_btn).setOnClickListener {
            onCancelClicked(it)
        }
        findViewById<Button>(R.id.custom_sim_save_btn).setOnClickListener {
            onSaveClicked(it)
        }
    }

    fun onCancelClicked(it: View) {
        finish()
    }

    fun onSaveClicked(it: View) {
        saveSetting()
    }

    /**
     * Reads the selection from the adapter, not from selectedIconRes, so the saved icon is
     * whatever the adapter reports.
     */
    private fun saveSetting() {
        val simName = inputEditText.text.toString().trim()
        // With no selection the first icon is used. The chosen id must be in iconIds for the index
        // lookup. For example, ic_sim_3 at index 2 pairs with ic_sim_send_3.
        val simIconId = iconAdapter.getSelectedIcon() ?: iconIds.first()
        // Each SIM icon has its send-button icon at the same index.
        val sendIconId=sendIconIds[iconIds.indexOf(simIconId)]
        val spKey: String
        val spKeyIcon: String
        val spKeySendIcon: String
        if (simType == TYPE_SIM1) {
            spKey = AppPrefs.SIM1_CUSTOM_NAME_TEXT_KEY
            spKeyIcon = AppPrefs.SIM1_CUSTOM_ICON_KEY
            spKeySendIcon=AppPrefs.SIM1_CUSTOM_SEND_ICON_KEY
        } else {
            spKey = AppPrefs.SIM2_CUSTOM_NAME_TEXT_KEY
            spKeyIcon= AppPrefs.SIM2_CUSTOM_ICON_KEY
            spKeySendIcon=AppPrefs.SIM2_CUSTOM_SEND_ICON_KEY
        }
        // androidx edit {} batches the three writes and applies them together, so the name and
        // both icons change as one unit.
        CommonUtils.getDefaultPreferences(this).edit {
            putString(spKey, simName)
            putInt(spKeyIcon, simIconId)
            putInt(spKeySendIcon,sendIconId)
        }
        AppLog.logMessage(
            TAG,
            "saveSetting simName:$simName,iconId:$simIconId,sendIconId:$sendIconId"
        )
        // The screen closes only after saving. Cancel closes it without writing anything.
        finish()
    }

    /**
     * Thirteen icons in five columns fill three rows (5, 5 and 3). The adapter calls applyIcon on
     * each pick.
     */
    private fun setupIconList() {
        iconAdapter = SimIconAdapter(iconIds.toMutableList(), selectedIconRes, ::applyIcon)
        iconRecyclerView.layoutManager = GridLayoutManager(this, 5)
        iconRecyclerView.adapter = iconAdapter
    }

    /**
     * Updates only the preview. Nothing is stored until Save is pressed.
     */
    fun applyIcon(iconRes: Int) {
        selectedIconRes = iconRes
        previewIcon.setImageResource(selectedIconRes)
    }
}
