/*
 * Shows one row per color in a nullable list, numbering rows from 1 and tinting each row's border
 * with its color. An optional resolver may replace a row's list color before display. Pressing a
 * row's button passes that row's position to the click callback.
 */
package com.velrodex.sms.recycle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.sms.hk.ResourceIds
import com.velrodex.sms.util.ColorStyles

/**
 * A null color list is treated as empty, so the adapter reports zero rows and binds nothing.
 */
class BubbleColorAdapter(
    private val context: Context,
    private val colors: List<Int>?,
    private val colorResolver: ColorResolver? = null,
    private val buttonClick: (position: Int) -> Unit,
) : RecyclerView.Adapter<BubbleColorAdapter.ColorViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Receives the row position and the list's color for it, and returns the color that row should
     * show.
     */
    fun interface ColorResolver {

        fun resolveColor(position: Int, color: Int): Int
    }

    class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val positionView: TextView = itemView.findViewById(ResourceIds.idRes.bubble_color_item_position_tv)
        val borderLayout: ConstraintLayout = itemView.findViewById(ResourceIds.idRes.bubble_color_item_border_ly)
        val colorText: TextView = itemView.findViewById(ResourceIds.idRes.bubble_color_item_tv)
        val button: AppCompatButton = itemView.findViewById(ResourceIds.idRes.bubble_color_item_btn)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ColorViewHolder {
        val view = inflater.inflate(ResourceIds.layoutRes.bubble_color_setting_item, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        colors?.let { colorList ->
            var color = colorList[position]
            colorResolver?.let { resolver ->
                color = resolver.resolveColor(position, colorList[position])
            }
            // Position 0 shows "1.", position 4 shows "5.".
            holder.positionView.setText("${position + 1}.")
            // The same color is passed for both arguments, so the checked and unchecked states get
            // one tint.
            holder.borderLayout.backgroundTintList = ColorStyles.createCheckedColorList(color, color)
            // The listener is set again on every bind because holders are recycled. It uses the
            // position captured at bind time.
            holder.button.setOnClickListener {
                buttonClick(position)
            }
        }
    }

    override fun getItemCount(): Int = colors?.size ?: 0
}
