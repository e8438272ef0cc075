/*
 * Binds a fixed list of labels to rows that show the label name and an optional checkbox, and
 * tracks which label IDs the user has toggled. Each click reports the label to onItemClick, flips
 * its ID in selectedLabelIds and rebinds that row so the checkbox shows the new state. Callers
 * read the selection through getSelectedIds.
 */
package com.velrodex.sms.label

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.sms.base.NightModeManager
import com.velrodex.sms.base.ThemeColors
import com.velrodex.sms.business.R
import com.velrodex.sms.ui.base.AppLog

class LabelSelectAdapter(
    private val context: Context,
    private val labelList: List<ConversationListLabelData>,
    private val showCheckbox: Boolean = false,
    private val onItemClick: ((ConversationListLabelData) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Starts empty and holds label IDs, not positions. An ID is present at most once, because a
     * click adds it only when absent and removes it otherwise.
     */
    private val selectedLabelIds: MutableList<Int> = mutableListOf()

    /**
     * Returns the adapter's own mutable list, so later clicks change a list the caller already
     * holds.
     */
    fun getSelectedIds() = selectedLabelIds

    override fun getItemCount(): Int {
        return labelList.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val label = labelList[position]
        val labelName = labelList[position].labelName
        val labelId = labelList[position].labelId
        val itemView = holder.itemView
        ViewCompat.requireViewById<TextView>(itemView, R.id.label_select_dialog_title_tv).apply {
            text = labelName
            // Only night mode or a night skin context overrides the text color; otherwise the
            // layout's color is used.
            if (NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(this.context)) {
                this.context?.let {
                    setTextColor(ThemeColors.getMenuTitleColor(it, true))
                }
            }
        }

        val checkbox = ViewCompat.requireViewById<CheckBox>(itemView, R.id.label_select_dialog_checkbox)
        // Checked state is derived from selectedLabelIds on every bind, so a recycled view does
        // not carry over another label's check. Selection is tracked even when the checkbox is
        // hidden.
        checkbox.isChecked = selectedLabelIds.contains(label.labelId)
        checkbox.visibility = if (showCheckbox) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {

            AppLog.logMessage("", "item click name: $labelName labelId: $labelId")
            // The callback runs before the toggle, so during it the clicked ID still has its old
            // membership. Example: the first click on label 5 calls back while 5 is absent and
            // then adds 5; a second click removes it.
            onItemClick?.invoke( label)
            if (selectedLabelIds.contains(labelId)) {
                selectedLabelIds.remove(labelId)
            } else {
                selectedLabelIds.add(labelId)
            }
            // Uses the position captured at bind time; rebinding it refreshes the checkbox from
            // the updated selection.
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LabelSelectViewHolder(
            layoutInflater.inflate(
                R.layout.label_select_item,
                parent,
                false
            )
        )
    }


    class LabelSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
