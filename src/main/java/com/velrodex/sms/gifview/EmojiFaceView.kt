/*
 * Hosts a three-tab panel for emoji, stickers and GIFs, and swaps the single child of the body
 * frame whenever a tab is chosen. Construction inflates the layout and builds the tabs. It then
 * sizes the sticker page, calls initEmojiPicker and registers a broadcast receiver. Assigning a
 * non-null emojiFaceInterface runs initEmojiPicker again, which routes picks, deletes and sticker
 * taps to that callback. The receiver rebuilds the emoji picker when a download reaches 100
 * percent or a listed preference changes. The owner has to call unregisterDownloadReceiver, and
 * can pass a new Configuration to updateBodyLayout and updateOrientation.
 */
package com.velrodex.sms.gifview

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.util.Consumer
import androidx.core.view.ViewCompat
import com.velrodex.sms.base.NightModeManager
import com.velrodex.sms.base.ThemeColors
import com.velrodex.sms.emoji5.EmojiWithVariants
import com.velrodex.sms.emoji6.DensityUtil
import com.velrodex.sms.emoji6.EmojiDataHelper
import com.velrodex.sms.emoji6.EmojiPageCallback
import com.velrodex.sms.emoji6.EmojiPageSelectHelper
import com.velrodex.sms.emoji7.OnEmojiPickedListener
import com.velrodex.sms.res.R.color as ColorRes
import com.velrodex.sms.res.R.drawable as DrawableRes2
import com.velrodex.sms.res.R.id as IdRes
import com.velrodex.sms.res.R.layout as LayoutRes2
import com.velrodex.sms.res.R.string as StringRes
import com.velrodex.sms.skin.SkinHost
import com.google.android.material.tabs.TabLayout
import com.velrodex.sms.util.AppUtils
import com.vallanix.emoji.VallaNix

/**
 * Emoji 键盘容器，承载 Emoji / Sticker / GIF 三类内容。
 */
class EmojiFaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * The one emoji picker instance is reused; showTabContent re-adds it to the body frame each
     * time the emoji tab is shown.
     */
    private val emojiPicker = VallaNix(context)

    /**
     * The sticker page gets the orientation from construction time, and updateBodyLayout later
     * sets its height and orientation.
     */
    private val stickerPageView = StickerPickerView(context, context.resources.configuration.orientation)
    private val gifPageView = GifPickerView(context)

    /**
     * Registered at the end of init; it stays registered until unregisterDownloadReceiver is
     * called.
     */
    private val downloadReceiver = EmojiDownloadReceiver()
    private lateinit var bottomMenuLayout: ConstraintLayout
    private lateinit var emojiPageChangeBtn: ImageButton
    private lateinit var bodyLayout: FrameLayout
    private lateinit var tabLayout: TabLayout
    /**
     * Created lazily by showTabContent, and only when no default emoji data exists; the receiver
     * forwards download progress to it.
     */
    private var emojiPageView: EmojiEmptyView? = null
    var emojiFaceInterface: EmojiPageCallback? = null
        set(value) {
            // A null assignment is ignored, so an existing callback can't be cleared this way.
            // Each non-null assignment resets the panel to the emoji tab and rebinds every
            // listener.
            if (value != null) {
                field = value
                initEmojiPicker()
            }
        }
    var resourceSettingInf: SkinHost? = null
    var suffixPhone: String? = null
        set(value) {
            // Only triggers a redraw. The tab tints built in init are not rebuilt, while
            // getHintColor and the page-change dialog read this value again on each call.
            field = value
            invalidate()
        }

    init {
        View.inflate(context, LayoutRes2.emoji_face_layout, this).apply {
            bottomMenuLayout =
                ViewCompat.requireViewById<ConstraintLayout>(this, IdRes.emoji_face_bottom_menu_ly).apply {
                    visibility = VISIBLE
                }
            emojiPageChangeBtn = ViewCompat.requireViewById<ImageButton>(this, IdRes.emoji_face_page_change_iv_btn)
                .apply {
                    // INVISIBLE rather than GONE keeps the button's space in the bottom menu; the
                    // receiver shows it once a download completes.
                    visibility = if (EmojiDataHelper.hasDefaultEmoji()) View.VISIBLE else View.INVISIBLE
                    setOnClickListener(PageChangeClickListener(context, this@EmojiFaceView))
                }
            ViewCompat.requireViewById<ImageView>(this, IdRes.emoji_delete_iv).apply {
                // Returning true for every event keeps the gesture, so the view also receives the
                // UP or CANCEL that ends a press-and-hold delete started on DOWN.
                setOnTouchListener(object : View.OnTouchListener {
                    @SuppressLint("ClickableViewAccessibility")
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                emojiPicker.startDeleteAction()
                            }

                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                // Setting this flag is the only signal the picker gets that the
                                // finger has lifted or the gesture was cancelled.
                                emojiPicker.apply { deleteActionFinish = true }
                            }
                        }
                        return true
                    }
                })
            }
            bodyLayout = ViewCompat.requireViewById<FrameLayout>(this, IdRes.emoji_face_body_fl)
            tabLayout = ViewCompat.requireViewById<TabLayout>(this, IdRes.emoji_face_tablay).apply {
                // suffixPhone and resourceSettingInf are still null while init runs, so the
                // selected colour comes from getPageColor with null inputs; unselected icons use
                // gray.
                setTabIconTint(
                    ColorStateList(
                        EmojiPageSelectHelper.INSTANCE.stateColors,
                        intArrayOf(
                            EmojiPageSelectHelper.INSTANCE.getPageColor(
                                context,
                                suffixPhone,
                                resourceSettingInf
                            ), Color.GRAY
                        )
                    )
                )
                // The order of addTab sets the positions: emoji is 0, sticker 1 and gif 2.
                // isEmojiPageShowing and initEmojiPicker depend on position 0 being the emoji tab.
                newTab().apply {
                    id = IdRes.emoji_tab_emoji
                    customView = createTabView(DrawableRes2.ic_emoji_emoji)
                    addTab(this)
                }
                newTab().apply {
                    id = IdRes.emoji_tab_sticker
                    customView = createTabView(DrawableRes2.ic_emoji_pic)
                    addTab(this)
                }
                newTab().apply {
                    id = IdRes.emoji_tab_gif
                    customView = createTabView(DrawableRes2.ic_emoji_gif)
                    addTab(this)
                }
                addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        Log.d("EmojiFaceView", "emoji stab select: ${tab?.customView?.id}")
                        // A tab with no id becomes -1, which showTabContent ignores.
                        showTabContent(tab?.id ?: -1)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        Log.d("EmojiFaceView", "emoji stab onTabUnselected: ${tab?.customView?.id}")
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                        Log.d("EmojiFaceView", "emoji stab onTabReselected: ${tab?.customView?.id}")
                    }

                })
            }
            // Must run before the first showTabContent call, so the sticker page has layout params
            // before it can be attached.
            updateBodyLayout()
            initEmojiPicker()
        }
        // Both actions share one receiver, and onReceive tells them apart by action string.
        val filter = IntentFilter("action_emoji_page_download_percent").apply {
            addAction("action_pref_change")
        }
        AppUtils.registerReceiverCompat(context, downloadReceiver, filter)
    }

    // 在 init 之后才初始化，构造期间 initEmojiPicker() 拿到的仍是未赋值的回调
    private val stickerClickCallback: Consumer<String> = StickerClickConsumer(this)

    /**
     * this(context) has already run initEmojiPicker once during init; the assignment runs it a
     * second time, now that stickerClickCallback is set.
     */
    constructor(context: Context, emojiFaceInterface: EmojiPageCallback) : this(context) {
        this.emojiFaceInterface = emojiFaceInterface
    }

    /**
     * The same two-state list as the tab layout tint, built again for each tab icon drawable.
     */
    private fun getTabIconTint(): ColorStateList = ColorStateList(
        EmojiPageSelectHelper.INSTANCE.stateColors,
        intArrayOf(
            EmojiPageSelectHelper.INSTANCE.getPageColor(
                context,
                suffixPhone,
                resourceSettingInf
            ), Color.GRAY
        )
    )

    companion object {
        private const val TAG = "EmojiFaceView"

        // Body heights in dp. Landscape uses 148 and every other orientation uses 320.
        private const val PORTRAIT_HEIGHT_DP = 320f
        private const val LANDSCAPE_HEIGHT_DP = 148f

    }

    /**
     * The view is inflated with no parent, because TabLayout attaches it as the tab's custom view.
     */
    private fun createTabView(drawableResId: Int): View {
        return LayoutInflater.from(context).inflate(LayoutRes2.custom_tab_image_view, null, false).apply {
            ViewCompat.requireViewById<ImageView>(this, IdRes.tab_iv).apply {
                setImageResource(drawableResId)
                // The tint goes straight on the drawable, so each icon follows the selected-state
                // colours on its own.
                DrawableCompat.setTintList(drawable, getTabIconTint())
            }
        }
    }

    private fun showTabContent(tabId: Int) {
        if (tabId == -1) return
        // The body holds one page at a time; clearing it first lets a view that is already
        // attached be added again without error.
        bodyLayout.removeAllViews()
        when (tabId) {
            IdRes.emoji_tab_emoji -> {
                if (EmojiDataHelper.hasDefaultEmoji()) {
                    bodyLayout.addView(emojiPicker)
                } else {
                    // The height is fixed when the view is created. updateBodyLayout does not
                    // resize this view later.
                    if (emojiPageView == null) {
                        emojiPageView = EmojiEmptyView(context)
                        emojiPageView?.layoutParams =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                getBodyHeight()
                            )
                    }
                    bodyLayout.addView(emojiPageView)
                }
            }

            IdRes.emoji_tab_sticker -> {
                bodyLayout.addView(stickerPageView)
            }

            IdRes.emoji_tab_gif -> {
                bodyLayout.addView(gifPageView)
            }
        }
    }

    /**
     * GONE collapses the bottom menu, so the picker's search mode can use its space.
     */
    private fun setBottomMenuVisible(visible: Boolean) {
        bottomMenuLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * In night mode or with a night skin, the picker colours come from ThemeColors and
     * night-specific resources rather than the fixed light ones.
     */
    private fun isSystemEmojiMode(): Boolean =
        NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(context)

    /**
     * Call this exactly once. unregisterReceiver throws IllegalArgumentException when the receiver
     * is not registered.
     */
    fun unregisterDownloadReceiver() {
        context.unregisterReceiver(downloadReceiver)
    }

    /**
     * For example, a landscape Configuration gives dpToPx of 148, and a portrait or undefined one
     * gives dpToPx of 320.
     */
    fun getBodyHeight(newConfig: Configuration = context.resources.configuration): Int {
        return if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DensityUtil.dpToPx(context, LANDSCAPE_HEIGHT_DP)
        } else {
            DensityUtil.dpToPx(context, PORTRAIT_HEIGHT_DP)
        }
    }

    /**
     * 恢复到表情主页签，并设置表情选择与贴图点击回调。
     */
    fun initEmojiPicker() {
        // While the callback reports a pending update, the tabs are hidden, which leaves only the
        // emoji page reachable.
        tabLayout.visibility = if (emojiFaceInterface?.hasPendingUpdate() == true) View.GONE else View.VISIBLE
        showTabContent(IdRes.emoji_tab_emoji)
        // If tab 0 was not selected, select() also fires onTabSelected, which calls showTabContent
        // again with the same emoji id.
        tabLayout.getTabAt(0)?.select()

        // Every call replaces the listener. Each method reads emojiFaceInterface and the colour
        // state at call time, so later changes take effect without rebinding.
        emojiPicker.setOnEmojiPickedListener(object : OnEmojiPickedListener {
            override fun onEmojiPicked(emoji: EmojiWithVariants) {
                Log.d(TAG, "emoji confirm select ${emoji.emoji}")
                emojiFaceInterface?.onPageInfoChanged(emoji.emoji)
            }

            // The text colour and hint colour share the same non-night resource c4.
            override fun getTextColor(): Int = if (isSystemEmojiMode())
                ThemeColors.getTextColor(context)
            else
                ContextCompat.getColor(context, ColorRes.c4)

            override fun getRecentTitle(): String =
                context.resources.getString(StringRes.timing_backup_history)

            override fun getSearchTitle(): String = context.resources.getString(StringRes.search_emoji)

            // Searching hides the bottom menu, and leaving search brings it back.
            override fun onSearchVisibilityChanged(searching: Boolean) {
                setBottomMenuVisible(!searching)
            }

            // This listener call forwards to resetPage on the callback. The press-and-hold gesture
            // is handled by the touch listener on the delete icon.
            override fun onDeleteAction() {
                Log.d(TAG, "emojiDelete ACTION")
                emojiFaceInterface?.resetPage()
            }

            override fun getHintTextColor(): Int = if (isSystemEmojiMode())
                ThemeColors.getEditHitColor(context)
            else
                ContextCompat.getColor(context, ColorRes.c4)

            override fun getThemeColor(): Int = if (isSystemEmojiMode())
                ContextCompat.getColor(context, ColorRes.co_t4)
            else
                ContextCompat.getColor(context, ColorRes.c5)

            override fun getHintColor(): Int = EmojiPageSelectHelper.INSTANCE.getPageColor(
                context,
                suffixPhone,
                resourceSettingInf
            )
        })
        // The sticker and GIF pages share one consumer, so a tap on either reports its string
        // through notifyEmojiText.
        stickerPageView.setStickerClickCallback(stickerClickCallback)
        gifPageView.setStickerClickCallback(stickerClickCallback)
    }

    /**
     * Only the sticker page is resized and re-oriented here; the emoji picker is handled by
     * updateOrientation.
     */
    fun updateBodyLayout(newConfig: Configuration = context.resources.configuration) {
        Log.d(TAG, "intBodyLayout newConfig:${newConfig.orientation}")
        val bodyHeight = getBodyHeight(newConfig)
        // Params are created on the first call during init. Later calls change the height of the
        // existing params object in place.
        if (stickerPageView.layoutParams == null) {
            stickerPageView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bodyHeight)
        } else {
            stickerPageView.layoutParams.height = bodyHeight
        }
        stickerPageView.applyOrientation(newConfig)
    }

    /** 当前是否处于原生 Emoji 页且未处于搜索态。 */
    fun isEmojiPageShowing(): Boolean {
        // Position 0 is the emoji tab, so this is false on the sticker or GIF tab and while emoji
        // search is open.
        return tabLayout.selectedTabPosition == 0 && !emojiPicker.isSearchViewShowing()
    }

    /** 重置 Emoji 面板搜索态。 */
    fun clearEmojiPickerState() {
        emojiPicker.setSearchViewVisible(false)
    }

    /**
     * 更新 Emoji 表情面板的横竖屏布局：
     * 1. 先写入新的 orientation；
     * 2. 再通过 `reinitialize()` 重新初始化面板；
     * 3. 最后 `invalidate()` 触发一次重绘。
     */
    fun updateOrientation(newConfig: Configuration = context.resources.configuration) {
        // Anything other than ORIENTATION_LANDSCAPE, including undefined, counts as portrait.
        emojiPicker.isOrientationLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        emojiPicker.reinitialize()
        emojiPicker.invalidate()
    }

    /**
     * An inner class, so it can reach the picker, the empty view and the page-change button of
     * this panel.
     */
    private inner class EmojiDownloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "action_emoji_page_download_percent") {
                val per = intent.getIntExtra("percent", 0)
                val res = intent.getBooleanExtra("percent_result", false)
                emojiPageView?.updateProgress(per, res)
                // Progress goes to the empty view at every step, but the rebuild happens only at
                // exactly 100. A missing percent extra reads as 0.
                if (per == 100) {
                    emojiPicker.apply {
                        reinitialize()
                        invalidate()
                    }
                    // Running this after the rebuild replaces the empty view with the picker when
                    // hasDefaultEmoji now returns true.
                    showTabContent(IdRes.emoji_tab_emoji)
                    emojiPageChangeBtn.visibility = View.VISIBLE
                }
            } else if (intent?.action == "action_pref_change") {
                // A missing key is null and matches none of the branches, so the broadcast is
                // ignored.
                val changeKey = intent.getStringExtra("key_pref_change")
                if (changeKey.equals("pref_emoji_picker_scroll")) {
                    emojiPicker.reinitialize()
                } else if (changeKey.equals("pref_emoji_the_same_skin_swicth")) {
                    emojiPicker.refreshEmojiData()
                } else if (changeKey.equals("pref_emoji_recent_line")) {
                    emojiPicker.apply {
                        clearRecent()
                        reinitialize()
                    }
                }
            }
        }
    }

    /**
     * The text argument is not used; this call only asks EmojiDataHelper to show its restart
     * dialog.
     */
    private fun saveEmojiSearch(context: Context, text: String) {
        EmojiDataHelper.showRestartDialog(context)
    }

    /**
     * The colour is read at click time, so the dialog uses the current suffixPhone and
     * resourceSettingInf.
     */
    private class PageChangeClickListener(
        private val context: Context,
        private val emojiFaceView: EmojiFaceView
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            EmojiPageSelectHelper.INSTANCE.showEmojiPageSelectDialog(
                context,
                EmojiPageSelectHelper.INSTANCE.getPageColor(
                    context,
                    emojiFaceView.suffixPhone,
                    emojiFaceView.resourceSettingInf
                ),
                { text: String -> emojiFaceView.saveEmojiSearch(context, text) }
            )
        }
    }

    /**
     * A nested, non-inner class that holds its view explicitly and forwards each accepted string
     * to notifyEmojiText.
     */
    private class StickerClickConsumer(private val emojiFaceView: EmojiFaceView) :
        Consumer<String> {
        override fun accept(t: String) {
            emojiFaceView.notifyEmojiText(t)
        }
    }

    /**
     * Sticker and GIF taps go to onPageNameChanged; emoji picks go to onPageInfoChanged instead.
     */
    private fun notifyEmojiText(text: String) {
        emojiFaceInterface?.onPageNameChanged(text)
    }
}
