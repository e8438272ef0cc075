/*
 * Hosts one ConversationListFragment per conversation label and switches between them as tabs in a
 * TabLayout are selected. Labels and badge states come from the shared ListLabelViewModel through
 * LiveData observers registered in onCreateView. Each change to the label list drops the fragments
 * of labels that are gone and rebuilds the tabs. Selecting a tab records its label id in
 * selectedLabelId, shows that label's fragment with a hide/show transaction, updates the spinner
 * title and passes the label name to the view model. Nearly every host callback (keys, intents,
 * menus, search, edit mode, preferences) is forwarded to the fragment mapped by selectedLabelId,
 * so that field must follow the selected tab.
 */
package com.velrodex.sms.label

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.ads2.BannerStateListener
import com.velrodex.sms.backup.BaseFragment
import com.velrodex.sms.base.NightModeManager
import com.velrodex.sms.base.ThemeColors
import com.velrodex.sms.base.ViewAttacher
import com.velrodex.sms.common2.CommonUtils
import com.velrodex.sms.conversation3.ConversationListFragment
import com.velrodex.sms.resources.ResourceIds
import com.velrodex.sms.search.SearchLoader
import com.velrodex.sms.skin.ThemeSkinUtil
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.ui.base.CheckableListHelper
import com.velrodex.sms.util.AppUtils

class ConversationListLabelFragment : BaseFragment(), ViewAttacher, SearchLoader.SearchLoaderListener,
    BannerStateListener,
    CheckableListHelper.EditModeCallback {

    /**
     * The child fragment now visible. selectFragment hides it before showing another, so only one
     * child shows in the container at a time.
     */
    private var currentFragment: Fragment? = null
    /**
     * Position of the last selected tab. onSharedPreferenceChanged uses it to index labelDataList
     * when it restores a label title.
     */
    private var selectedTabIndex = 0

    /**
     * Child fragments keyed by label id. selectFragment creates them on first use and the label
     * observer prunes them. Switching tabs hides fragments rather than removing them, so a kept
     * instance holds its state.
     */
    private var labelFragments = mutableMapOf<Int, ConversationListFragment>()
    /**
     * Key for all forwarding calls. It stays -1 until onTabSelected assigns it, and until then
     * lookups return null and forwarded calls fall back to their defaults.
     */
    private var selectedLabelId: Int = -1
    /**
     * Latest label list. Tab positions index into it, so the observer replaces it before setupTabs
     * rebuilds the tabs.
     */
    private var labelDataList = mutableListOf<ConversationListLabelData>()

    /**
     * With the blue list skin this returns the fixed color resource c3, otherwise a skin color.
     * Only the add icon tint in day mode uses it.
     */
    private fun getSelectedTextColor(): Int {

        return if (ThemeSkinUtil.getInstance().isBlueListSkin) {
            ContextCompat.getColor(requireContext(), ResourceIds.ColorRes.c3)
        } else {
            getColorRes(ResourceIds.StringRes.col_conversationlist_tabs_selected_text_color)
        }

    }

    /**
     * Color for tab text and the indicator. With the blue list skin it comes from ThemeColors and
     * depends on night mode and the skin host.
     */
    private fun getSelectedTextColorAttr(): Int {

        return if (ThemeSkinUtil.getInstance().isBlueListSkin) {
            ThemeColors.getContactTextColorAttr(
                context,
                NightModeManager.isNightModeActive(),
                skinHost
            );

        } else {
            getColorRes(ResourceIds.StringRes.col_conversationlist_tabs_selected_text_color)
        }

    }


    /**
     * Rebuilds every tab from the view model's current label value, one per label in list order,
     * so tab position N matches labelDataList[N]. A null list leaves the layout with no tabs.
     */
    private fun setupTabs(tablayout: TabLayout) {
        val labelList = ListLabelViewModel.getOrCreateInstance().labelsLiveData.value
        val tabTextColor = getSelectedTextColorAttr()

        tablayout.removeAllTabs()
        labelList?.forEach { label ->
            val tab = tablayout.newTab()

            // A long press opens the full menu for this tab's label. Returning true consumes the
            // press, so it does not also count as a click.
            tab.view.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {

                    AppLog.logMessage(
                        TAG,
                        "setTabLayoutListener long click ${label.labelId}"
                    )

                    ConversationListLabelUtil.showFullLabelMenu(
                        tablayout.context,
                        label
                    )
                    return true
                }
            })


            tab.setText(label.labelName)
            // Unselected text is the selected color at alpha 117 of 255, about 46% opacity. The
            // indicator and text colors are set again on each pass with the same values.
            val unselectedMenuColor =
                CommonUtils.withAlpha(tabTextColor, 117)
            tablayout.setSelectedTabIndicatorColor(tabTextColor)
            tablayout.setTabTextColors(unselectedMenuColor, tabTextColor)

            // A label's initial red badge appears only when badges are enabled overall and the
            // label has showRedBadge set. The -10 vertical offset moves the badge relative to the
            // tab.
            if (ConversationListLabelUtil.isBadgeEnabled()) {
                if (label.showRedBadge) {
                    val badgeDrawable = tab.orCreateBadge
                    badgeDrawable.setBackgroundColor(Color.RED)
                    badgeDrawable.verticalOffset = -10
                }
            }
            tablayout.addTab(tab)
        }
    }

    /**
     * Removes the fragments of deleted labels in one transaction. Fragments never added to the
     * manager are skipped. The caller drops the map entries.
     */
    private fun removeFragments(removedLabels: List<Int>) {
        var fragmentTransaction = parentFragmentManager.beginTransaction()
        removedLabels.forEach { labelId ->
            val removedLabelFrag = labelFragments.get(labelId)
            if (removedLabelFrag != null) {
                if (removedLabelFrag.isAdded) {
                    fragmentTransaction.remove(removedLabelFrag)
                    AppLog.logMessage(
                        TAG,
                        "removeUnUseFragment labelFragments: ${labelId}"
                    );
                }
            }
        }
        fragmentTransaction.commit()
    }

    /**
     * Badge states are positional: entry i belongs to tab i, 1 shows a red badge and any other
     * value removes it. For example, [0, 1] clears the first tab's badge and shows one on the
     * second. Entries beyond the tab count are ignored because getTabAt returns null for them.
     */
    private fun updateBadgeStates(badgeStates: List<Int>) {
        if (!ConversationListLabelUtil.isBadgeEnabled()) return

        badgeStates.forEachIndexed { index, value ->
            AppLog.logMessage(
                TAG,
                "updateLabelBadgeState index:$index" + " value: $value",
            )

            var tab = tabLayout.getTabAt(index)
            if (tab != null) {
                if (value == 1) {
                    val badgeDrawable = tab.orCreateBadge
                    badgeDrawable!!.setBackgroundColor(Color.RED)
                } else {
                    tab.removeBadge()
                }
            }
        }
    }

    /**
     * Clears the badge on every tab so that tabs past the end of a shorter state list do not keep
     * old badges.
     */
    private fun resetBadgeStates() {
        for (index in 0..<tabLayout.tabCount) {
            AppLog.logMessage(
                TAG,
                "resetLabelBadgeState remove badge :${index} "
            )
            tabLayout.getTabAt(index)?.removeBadge()
        }
    }

    /**
     * Handles "action_label_select_change" broadcasts. It finds the extra's label id in
     * labelDataList and selects that tab, which runs onTabSelected. A missing extra (-1) does
     * nothing, and an id not in the list only logs.
     */
    private val labelSelectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val selectLabelId = intent.getIntExtra("intent_label_id", -1)
                if (selectLabelId != -1) {
                    val selectIndex = labelDataList.indexOfFirst { labelData ->
                        labelData.labelId == selectLabelId
                    }
                    if (selectIndex != -1) {
                        var tab = tabLayout.getTabAt(selectIndex);
                        tab?.select()
                    }
                    AppLog.logMessage(
                        TAG,
                        "labelSelectBroadcast labelId:${selectLabelId}, labelIndex:${selectIndex}"
                    )

                }
            }
        }
    }

    /**
     * Only when the tab strip is hidden: type 0 labels show the home title and other labels show
     * their own name. While the tabs are visible the title is left as it is.
     */
    private fun updateTitle(label: ConversationListLabelData) {
        if (!ConversationListLabelUtil.isShowStabEnabled()) {
            val title = if (label.labelType == 0
            ) {
                getFragmentTitle()
            } else {
                label.labelName
            }
            skinHost.updateSpinnerTitle(title, 0)
        }
    }

    /**
     * A position past the end of the list is logged and ignored, which also covers an empty list.
     * Otherwise the label's fragment is created if needed, added to the container if not yet
     * added, shown, and the previous fragment hidden, all in one committed transaction.
     */
    private fun selectFragment(index: Int) {
        if (index >= labelDataList.size) {
            AppLog.logMessage(
                TAG, "selectFragment bad index,"
                        + " show babelFragment index\uff1a $index" + " labelDataList size: ${labelDataList.size}"
            )
            return
        }
        val selectedLabelId = labelDataList[index].labelId
        var fragmentTransaction = parentFragmentManager.beginTransaction()

        if (!labelFragments.containsKey(selectedLabelId)) {
            labelFragments.put(selectedLabelId, ConversationListFragment(labelDataList[index]))
            AppLog.logMessage(
                TAG, "selectFragment create fragment : ${labelFragments[selectedLabelId]}",
            )
        }

        var targetFragment = labelFragments[selectedLabelId]
        if (targetFragment == null) {
            targetFragment = ConversationListFragment(labelDataList[index])
            labelFragments.put(selectedLabelId, targetFragment)
        }

        AppLog.logMessage(
            TAG, "selectFragment add frag : ${targetFragment}" + "  isadd: ${targetFragment.isAdded}",
        )

        if (!targetFragment.isAdded) {
            fragmentTransaction.add(ResourceIds.IdRes.cov_list_label_fl, targetFragment)
        }
        if (currentFragment != null) {

            AppLog.logMessage(
                TAG,
                "lastShowFragment:$currentFragment targetFragment: $targetFragment"

            )
            // Skips hiding when the target is already the current fragment, so a repeated
            // selection does not hide the visible child.
            if (currentFragment != targetFragment) {
                fragmentTransaction.hide(currentFragment!!)
            }
        }
        fragmentTransaction.show(targetFragment)
        currentFragment = targetFragment
        fragmentTransaction.commit()

    }

    companion object {
        private const val TAG = "ConversationListLabelFragment"
    }

    /**
     * The home title, read from the application context.
     */
    override fun getFragmentTitle(): String {
        var mm = MmsApp.getAppContext().getString(ResourceIds.StringRes.main_home)
        return mm
    }

    /**
     * Returns false when no fragment exists for the selected label.
     */
    override fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return labelFragments.get(selectedLabelId)?.handleKeyDown(keyCode, event) ?: false
    }

    override fun handleIntent(intent: Intent?) {
        labelFragments.get(selectedLabelId)?.handleIntent(intent)
    }

    override fun onLayoutStateChanged(openFlag: Boolean, what: Int) {
        labelFragments.get(selectedLabelId)?.onLayoutStateChanged(openFlag, what)
    }

    override fun addEditBarItem(menu: Menu): Menu {
        return labelFragments.get(selectedLabelId)?.addEditBarItem(menu) ?: menu
    }

    /**
     * This host adds no normal-mode bar items.
     */
    override fun addNormalBarItem(menu: Menu): Menu? {
        return null
    }

    override fun checkAfterPostBarView(all: Boolean) {
        labelFragments.get(selectedLabelId)?.checkAfterPostBarView(all)
    }

    override fun onSearchResult(loader: SearchLoader, cursor: Cursor, searchString: String) {
        labelFragments.get(selectedLabelId)?.onSearchCursor(loader, cursor, searchString)
    }

    override fun getPreCheckTotal(): Int {
        return labelFragments.get(selectedLabelId)?.preCheckTotal ?: 0
    }

    override fun getSelectItemId(): Int {
        return labelFragments.get(selectedLabelId)?.selectItemId ?: -1
    }

    override fun modeChangeAfter() {
        labelFragments.get(selectedLabelId)?.modeChangeAfter()
    }

    private lateinit var tabLayout: TabLayout

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        labelFragments.get(selectedLabelId)?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * After the default handling, sets batchFlag on the selected child.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        AppLog.logMessage(
            TAG, "SUPER  fragment onCreateOptionsMenu",
        )
        super.onCreateOptionsMenu(menu, inflater)

        labelFragments.get(selectedLabelId)?.batchFlag = true

    }

    /**
     * Order matters here. The receiver and observers are registered first, then the view is
     * inflated, tabLayout is assigned and the listener attached. LiveData delivers only once the
     * view lifecycle is at least started, which comes after this method returns, so tabLayout is
     * already set when setupTabs runs from the observer.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppUtils.registerReceiverCompat(
            context,
            labelSelectReceiver,
            IntentFilter("action_label_select_change")
        )
        // Each posted list replaces the badges by position. A null value fails the non-null
        // assertion.
        ListLabelViewModel.getOrCreateInstance().badgeStatesLiveData.observe(viewLifecycleOwner) { badgeStates ->
            updateBadgeStates(badgeStates!!)
        }

        ListLabelViewModel.getOrCreateInstance().labelsLiveData.observe(
            viewLifecycleOwner,
            object : Observer<List<ConversationListLabelData>> {
                override fun onChanged(labelList: List<ConversationListLabelData>) {

                    AppLog.logMessage(
                        TAG, "onChanged ${labelList.size}",
                    )

                    // A copy, so later changes to the posted list do not reach labelDataList.
                    labelDataList = labelList.toMutableList()

                    val removedLabels = mutableListOf<Int>()

                    AppLog.logMessage(
                        TAG,
                        "onChanged before labelFragments: ${labelFragments.size}"
                    )

                    // Keep only fragments whose label still exists; removed labels other than 0 are collected
                    val keptFragments = labelFragments.mapNotNull { (labelId, labelFragment) ->
                        AppLog.logMessage(
                            TAG,
                            "onChanged judge label $labelId"
                        )
                        // Existence is checked against the view model's labelIds, not labelList.
                        // Label 0 is never queued for removal but is still left out of the map if
                        // it is absent. For example, map keys {0, 3, 5} with labelIds {0, 3} keep
                        // 0 and 3 and remove fragment 5.
                        val labelExists = ListLabelViewModel.getOrCreateInstance().labelIds.contains(labelId)
                        if (!labelExists && labelId != 0) {
                            removedLabels.add(labelId)
                        }
                        if (labelExists) {
                            labelId to labelFragment
                        } else {
                            null
                        }
                    }.toMap().toMutableMap()
                    AppLog.logMessage(
                        TAG,
                        "onChanged after labelFragments: ${labelFragments.size} disableLabel size: ${removedLabels.size}"
                    )

                    // removeFragments reads labelFragments, so it has to run before the map is
                    // replaced by keptFragments.
                    removeFragments(removedLabels)

                    labelFragments = keptFragments

                    setupTabs(tabLayout)
                }

            }
        )

        // Starts the loader whose results feed labelsLiveData and badgeStatesLiveData.
        ListLabelViewModel.getOrCreateInstance().startLoading(loaderManager)

        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        val mainView: View =
            inflater.inflate(ResourceIds.LayoutRes.fragment_conversation_list_label, container, false)

        //添加 label 按钮
        val addLabelIcon = ViewCompat.requireViewById<ImageView>(mainView, ResourceIds.IdRes.cov_list_label_add_iv)
        // The add icon opens the label edit dialog with isEdit set to true.
        addLabelIcon.setOnClickListener {
            val context = addLabelIcon.context
            ConversationListLabelUtil.showLabelEditDialog(context, isEdit = true)
        }

        var addDrawable = ConversationListLabelUtil.copyDrawable(
            ContextCompat.getDrawable(
                addLabelIcon.context,
                ResourceIds.DrawableRes2.nav_add
            )
        )
            ?.apply {
                // The icon is tinted with c5 in night mode and with the selected text color
                // otherwise.
                val iconColor = if (NightModeManager.isNightModeActive()) {
                    ContextCompat.getColor(
                        addLabelIcon.context,
                        ResourceIds.ColorRes.c5
                    )

                } else {
                    getSelectedTextColor()
                }

                setTint(iconColor)
            }

        addLabelIcon.setImageDrawable(addDrawable)

        tabLayout =
            ViewCompat.requireViewById<TabLayout>(mainView, ResourceIds.IdRes.cov_list_label_tbl)

        // The tab strip's visibility follows the show-tabs preference. When it is hidden,
        // updateTitle puts the label name in the spinner title instead.
        if (ConversationListLabelUtil.isShowStabEnabled()) {
            tabLayout.visibility = View.VISIBLE
        } else {
            tabLayout.visibility = View.GONE
        }

        tabLayout.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                tab?.let {
                    AppLog.logMessage(
                        TAG,
                        "onTabSelected: ${tab.position}"
                    )

                    // Set before the same-label check, so the position updates even when the label
                    // has not changed.
                    selectedTabIndex = tab.position
                    val labelName = labelDataList[tab.position].labelName
                    val labelType = labelDataList[tab.position].labelType
                    val labelId = labelDataList[tab.position].labelId
                    // Selecting the already active label does not swap fragments, change the title
                    // or notify the view model.
                    if (labelId == selectedLabelId) {
                        return
                    }
                    selectedLabelId = labelId
                    selectFragment(tab.position)

                    updateTitle(labelDataList[tab.position])

                    // Passes the newly selected label's name to the shared view model.
                    ListLabelViewModel.getOrCreateInstance().setSelectedLabelName(labelName)
                }

            }

            override fun onTabUnselected(tab: Tab?) {
            }

            override fun onTabReselected(tab: Tab?) {
            }
        })

        // Shows position 0. If no labels have arrived yet, selectFragment only logs and returns.
        selectFragment(0)
        return mainView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView. It runs in onDestroy rather than
        // onDestroyView, so the receiver outlives the view until the fragment itself is destroyed.
        activity?.unregisterReceiver(labelSelectReceiver)
    }


    override fun onOptionsItemSelected(itemID: Int): Boolean {
        return labelFragments.get(selectedLabelId)?.onOptionsItemSelected(itemID) ?: false
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // After the default handling, sets menuPending on the selected child.
        labelFragments.get(selectedLabelId)?.menuPending = true
    }

    override fun onSharedPreferenceChanged(
        prefs: SharedPreferences?,
        key: String?
    ) {

        // A badge key change clears all badges and reapplies the current state list. A show-tabs
        // key change toggles the strip: the home title when tabs show, the selected label's title
        // when they are hidden. Every key is then forwarded to the child.
        when {
            key == "key_label_badge_state" -> {
                resetBadgeStates()
                updateBadgeStates(ListLabelViewModel.getOrCreateInstance().badgeStatesLiveData.value as MutableList<Int>)
            }

            key == "key_label_show_stab" -> {
                tabLayout.visibility = if (ConversationListLabelUtil.isShowStabEnabled()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                if (ConversationListLabelUtil.isShowStabEnabled()) {
                    skinHost.updateSpinnerTitle(MmsApp.getAppContext().getString(ResourceIds.StringRes.main_home), 0)
                } else {
                    updateTitle(labelDataList[selectedTabIndex])
                }
            }
        }
        labelFragments.get(selectedLabelId)?.onSharedPreferenceChanged(prefs, key)
    }

    /**
     * Passed to the fragment of the selected label.
     */
    override fun attachView(view: View) {
        labelFragments.get(selectedLabelId)?.attachView(view)
    }

    /**
     * Forwarded to the selected label's fragment when one exists.
     */
    override fun updateSelectItem() {
        labelFragments.get(selectedLabelId)?.updateSelectItem()
    }

    /**
     * Forwarded like the other host callbacks. Nothing happens if no fragment maps to
     * selectedLabelId.
     */
    override fun updateTopBarViewContent() {
        labelFragments.get(selectedLabelId)?.updateTopBarViewContent()
    }
}
