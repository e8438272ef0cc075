/*
 * Shows a grid of two-emoji pairs, each cell drawing a left and a right image decoded from file
 * paths in a GridCpTemplate. Positions below 5 pair a candidate left image with the template's
 * fixed right image, and positions from 5 on pair the template's fixed left image with a candidate
 * right one. A click stores the cell as the selected left or right position, rebinds every cell so
 * the highlight moves, then hands the position to the listener.
 */
package com.velrodex.sms.emoji3

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.sms.emojipicker.R
import com.velrodex.sms.emoji5.EmojiPopViewHelper

class EmojiPickerCpBodyAdapter(
    private val context: Context,
    private val itemWidth: Int,
    private val itemHeight: Int,
    private val gridCpTemplate: EmojiPopViewHelper.GridCpTemplate,
    private val onItemClickListener: (tag: Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TAG = "EmojiPickerCpBodyAdapter"
    }

    private val inflater = LayoutInflater.from(context)


    /**
     * Selected position in the left half (0..4), or -1 for none; kept separate from the right-half
     * selection so one choice can be made in each half.
     */
    var selectedLeftPos: Int = -1
    /**
     * Selected position in the right half (5 and above), or -1 for none.
     */
    var selectedRightPos: Int = -1

    override fun getItemCount(): Int = gridCpTemplate.templateItems.size


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        CpBodyViewHolder(inflater.inflate(R.layout.emoji_pop_cp_grid_item, parent, false))


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = gridCpTemplate.templateItems[position]
        val leftFilePath: String
        val rightFilePath: String
        // The first five items vary the left emoji, the rest vary the right one
        if (position < 5) {
            leftFilePath = item
            rightFilePath = gridCpTemplate.rightEmojiPath
        } else {
            leftFilePath = gridCpTemplate.leftEmojiPath
            rightFilePath = item
        }
        // Each bind decodes both files again with no caching; decodeFile returns null for an
        // unreadable file, which leaves the ImageView empty.
        ViewCompat.requireViewById<ImageView>(holder.itemView, R.id.pop_cp_left_iv)
            .setImageBitmap(BitmapFactory.decodeFile(leftFilePath))
        ViewCompat.requireViewById<ImageView>(holder.itemView, R.id.pop_cp_right_iv)
            .setImageBitmap(BitmapFactory.decodeFile(rightFilePath))
        // Example: with selectedLeftPos 2 and selectedRightPos 7, cells 2 and 7 are highlighted
        // and cell 5 is not.
        val isSelected =
            if (position < 5) selectedLeftPos == position else selectedRightPos == position
        holder.itemView.apply {
            // The click handler reads the position back from this tag.
            tag = position
            this.isSelected = isSelected
            // These params come from inflating with the parent, so they are non-null; the fixed
            // size overrides the layout's own.
            layoutParams.width = itemWidth
            layoutParams.height = itemHeight
        }
        holder.itemView.setOnClickListener {
            val tag = it.tag as Int
            if (tag >= 5) {
                selectedRightPos = tag;
            } else {
                selectedLeftPos = tag;
            }
            // Rebinding every cell clears the old highlight in the same half; the listener runs
            // after the selection fields are updated, so it can read them.
            notifyDataSetChanged();
            onItemClickListener.invoke(tag)
        }
    }

    class CpBodyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

    }


}
