/*
 * Finds the title and icon views and styles each row once, when the holder is created. The text
 * and a 1-pixel stroke use the skin color. The background is then wrapped in a ripple whose color
 * depends on dark mode.
 */
package com.velrodex.sms.conversation6

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.base.NightModeManager
import com.velrodex.sms.common2.DrawableHelper
import com.velrodex.sms.hk.ResourceIds
import com.velrodex.sms.skinwidget.SkinTextView
import com.velrodex.sms.ui2.MsgDrawables

class SearchTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: SkinTextView = itemView.findViewById(ResourceIds.IdRes.specified_type_tv)
    val iconView: ImageView = itemView.findViewById(ResourceIds.IdRes.specified_type_iv)

    init {
        val skinColor = MsgDrawables.getInstance().getSkinColor()
        titleView.setTextColor(skinColor)
        // The cast requires the layout's root background to be a GradientDrawable; any other
        // background throws ClassCastException here.
        val drawable = itemView.background as GradientDrawable
        drawable.setStroke(1, skinColor)
        // The ripple uses the dark color if either night mode is active or system dark is allowed;
        // otherwise it uses white.
        val color = if (NightModeManager.isNightModeActive() || NightModeManager.isSystemDarkAllowed()) {
            ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.ripper_color)
        } else {
            ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.white)
        }
        // The ripple wraps the same drawable that was stroked above, so the skin-colored border
        // stays under the touch effect.
        itemView.setBackgroundDrawable(DrawableHelper.createRippleNoMask(drawable, color))
    }
}
