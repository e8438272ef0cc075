/*
 * Shows emoji pages in a two-column grid, loads them in the background the first time the fragment
 * resumes while visible, and opens a tapped page through the router. onCreateView must run first,
 * since it binds the toolbar, its background container, the empty-state view and the adapter that
 * onResume and loadData use. The dataLoaded flag limits setup to once per view and is cleared in
 * onDestroyView, so a recreated view loads again.
 */
package com.velrodex.sms.fontstore

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.sms.backup.BaseFragment
import com.velrodex.sms.emoji6.EmojiDataHelper
import com.velrodex.sms.font.EmojiPageAdapter
import com.velrodex.sms.hcstore.mode.EmojiPageData
import com.velrodex.sms.hk.ResourceIds
import com.velrodex.sms.skin.Router
import com.velrodex.sms.skin.ToolbarBinder
import com.velrodex.sms.skin.ToolbarHost
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.widget2.EmptyStateView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class EmojiStoreFragment(private val navigator: ToolbarBinder?) :
    BaseFragment(), ToolbarHost {
    private var toolbar: Toolbar? = null
    private lateinit var toolbarGroupLayout: FrameLayout
    private lateinit var emptyView: EmptyStateView
    private var recyclerView: RecyclerView? = null
    private lateinit var emojiAdapter: EmojiPageAdapter
    /**
     * The context carries no dispatcher, so each launch below names its own.
     */
    private val scope: CoroutineScope = CoroutineScope(EmptyCoroutineContext)
    /**
     * Becomes true after setupPage runs for the current view, and onDestroyView sets it back to
     * false.
     */
    var dataLoaded: Boolean = false

    override fun handleIntent(intent: Intent?) {
    }

    override fun getFragmentTitle(): String? {
        return null
    }

    override fun updateTopBarViewContent() {
    }

    override fun addNormalBarItem(menu: Menu?): Menu? {
        return menu
    }

    override fun addEditBarItem(menu: Menu?): Menu? {
       return null
    }

    private fun updateToolbar() {
        toolbar?.title = getString(ResourceIds.StringRes.str_store_emoji)
        // The toolbar container takes the skin's title bar color.
        val tineSkin = themeProvider.getTineSkin()
        setToolbarBackground(tineSkin.titleBarColor)
    }

    override fun setTitleRes(titleRes: Int) {
        setToolbarBackground(titleRes)
    }

    private fun setToolbarBackground(color: Int) {
        toolbarGroupLayout.setBackgroundColor(color)
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    // Loads the emoji pages in the background, then shows them on the main thread
    @SuppressLint("NotifyDataSetChanged")
    private fun loadData() {
        scope.launch(Dispatchers.IO) {
            EmojiDataHelper.getEmojiPageList().let { result ->
                launch(Dispatchers.Main) {
                    // An empty result keeps the empty-state view showing; a non-empty one hides
                    // it.
                    emptyView.setEmptyState(result.isEmpty())
                    emojiAdapter.setData(result)
                    emojiAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun openEmojiPage(v: RecyclerView, data: EmojiPageData) {
        Router.getInstance().openEmojiPage(v.context, data)
    }


    override fun onResume() {
        super.onResume()
        // This runs on every resume, before any visibility check, and needs the adapter that
        // onCreateView assigned.
        emojiAdapter.notifyDataSetChanged()
        val visible = isSupportVisible()
        AppLog.logMessage(tag, "onResume isSupperVisible: $visible dataLoaded: $dataLoaded")
        // If the fragment resumes while hidden, nothing loads. A later resume while visible does
        // the setup once, and any resume after that skips it until the view is destroyed.
        if (visible && !dataLoaded) {
            setupPage()
            dataLoaded = true
        }
    }

    private fun setupPage() {
        AppLog.logMessage(tag, "firstLoadData")
        loadData()
        navigator?.applyToolbar(toolbar)
        toolbar?.setNavigationOnClickListener(BubbleClickListener(this))
    }

    /**
     * Finishes the host activity whatever view is passed in.
     */
    override fun addActionView(actionView: View?) {
        activity?.finish()
    }

    override fun modeChangeAfter() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.logMessage(tag, "onDestroyView")
        dataLoaded=false
    }

    override fun onViewStateRestored(mSavedInstanceState: Bundle?) {
        super.onViewStateRestored(mSavedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val frameLayout: View = inflater.inflate(
            ResourceIds.LayoutRes2.hc_store_emoji_fragment, container, false)
        toolbar = ViewCompat.requireViewById(frameLayout, ResourceIds.IdRes.toolbar)
        toolbarGroupLayout = ViewCompat.requireViewById(frameLayout, ResourceIds.IdRes.collapContainter)
        emptyView = ViewCompat.requireViewById(frameLayout, ResourceIds.IdRes.hc_store_emoji_empty_ly)
        // The empty state shows until loadData reports a non-empty list.
        emptyView.setEmptyState(true)

        ViewCompat.requireViewById<RecyclerView>(frameLayout, ResourceIds.IdRes.hc_store_emoji_ulrecy)
            .also { recy ->
                recy.layoutManager = GridLayoutManager(recy.context, 2)
                val recyContext = recy.context
                val emojis = ArrayList<EmojiPageData>()
                // A tap hands the tapped page and the grid's context to openEmojiPage. The list
                // starts empty and is filled by loadData.
                emojiAdapter = EmojiPageAdapter(recyContext, emojis) { openEmojiPage(recy, it) }
                recy.adapter = emojiAdapter
            }
            .also { recyclerView = it }
        // Status-bar padding goes on the toolbar's parent view, so the toolbar must have a parent
        // in this layout.
        skinHost.setStatusPadding((toolbar?.parent as View))
        // This must come after toolbarGroupLayout is bound above, because it sets that container's
        // background.
        updateToolbar()
        return frameLayout
    }

    /**
     * Returns false, so no menu item is handled here.
     */
    override fun onOptionsItemSelected(id: Int): Boolean {
        return false
    }
}
