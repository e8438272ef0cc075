/*
 * A placeholder view shown while the default emoji page is unavailable. Constructing it asks
 * EmojiDataHelper to check for that page and download it, inflates the empty-state layout, and
 * fills in a percent label and a hidden retry button. Callers then push download state through
 * updateProgress, which picks the label text and shows the retry button only after a failure. The
 * retry button hides itself and goes back through the same download entry point.
 */
package com.velrodex.sms.gifview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.base.NightModeManager
import com.velrodex.sms.base.ThemeColors
import com.velrodex.sms.emoji6.EmojiDataHelper
import com.velrodex.sms.res.ResourceIds
import com.velrodex.sms.skin.ThemeSkinUtil
import com.velrodex.sms.skinwidget.ActionButton
import com.velrodex.sms.util.AppPrefs

class EmojiEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    val restartDownloadBtn: ActionButton;


    lateinit var progressTv: TextView;

    /**
     * Picks a colour in this order. In night mode or a night-skin context it uses the main night
     * colour. Otherwise it uses the user's custom skin colour when ThemeSkinUtil reports one.
     * Failing both, it uses col_primary.
     */
    private fun getThemeSkinCol(): Int {
        var col: Int;
        if (NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(context)) {
            col = ThemeColors.getMainNightColor(context);
        } else {
            if (ThemeSkinUtil.getInstance().hasPersonalPopCustomColor()) {
                col = AppPrefs.getCustomSkinColor(MmsApp.getAppContext(), null)
            } else {
                col = context.let {
                    ContextCompat.getColor(it, ResourceIds.ColorRes.col_primary)
                }
            }
        }
        return col;
    }

    init {
        EmojiDataHelper.checkAndDownloadDefaultEmojiPage(context)
        val rootView: View = inflate(context, ResourceIds.LayoutRes2.emoji_empty_layout, this)

        var emojiTv = ViewCompat.requireViewById<TextView>(rootView, ResourceIds.IdRes.emoji_empty_msg_tv);

       progressTv = ViewCompat.requireViewById<TextView>(
            rootView, ResourceIds.IdRes.emoji_empty_progress_title_tv
        ).apply {
            // The label starts from whatever percentage EmojiDataHelper reports when the view is
            // built, substituted for the literal "%s" in the string.
            this.text = context.getString(ResourceIds.StringRes.str_downloading_percent).replace(
                "%s",
                "${EmojiDataHelper.getDownloadPercent()}"
            )
        }




        restartDownloadBtn = ViewCompat.requireViewById<ActionButton>(
            rootView, ResourceIds.IdRes.emoji_empty_retry_btn
        ).apply {
            setText(context.getString(ResourceIds.StringRes.retry));
            // The button starts hidden. It is shown again only when updateProgress receives -1.
            setVisibility(View.GONE)
            setOnClickListener {
                setVisibility(View.GONE)

                var text = context.getString(ResourceIds.StringRes.str_downloading_percent).replace(
                    "%s",
                    "${0}"
                )
                // Clicking retry re-enters the same check-and-download call made in init.
                EmojiDataHelper.checkAndDownloadDefaultEmojiPage(context)
            }
        }


    }

    public fun updateProgress(percent: Int, unzip: Boolean) {
        // A value of -1 means the download failed. For example, (42, false) shows the percent text
        // with 42, and (100, false) shows the unzip message. Since unzip is true, (100, true)
        // falls through to the percent text with 100.
        val total = percent == -1
        val f: Boolean = percent == 100 && !unzip
        progressTv?.text = when {
            total -> context.getString(ResourceIds.StringRes.str_download_fail)
            f -> context.getString(ResourceIds.StringRes.str_unzip)
            else -> context.getString(ResourceIds.StringRes.str_downloading_percent)
                .replace("%s", percent.toString())
        }

        // Any non-failure update hides the retry button again.
        restartDownloadBtn?.visibility = if (total) View.VISIBLE else View.GONE

    }


}
