package com.velrodex.sms.expandable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a group row of a BaseExpandableAdapter. A click on the row asks the adapter to
 * expand or collapse the group.
 */
public class ExpandableParentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    interface ToggleListener {
        void onParentToggled(int flatPosition);
    }

    private boolean expanded;
    private ToggleListener toggleListener;

    public ExpandableParentHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Shows the state at once, without animation (called on bind). */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Called when the user expands or collapses the group; subclasses animate their own views. */
    public void animateExpansion(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (toggleListener != null && position != RecyclerView.NO_POSITION) {
            toggleListener.onParentToggled(position);
        }
    }
}
