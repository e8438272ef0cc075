package com.velrodex.sms.expandable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a child row of a BaseExpandableAdapter.
 */
public class ExpandableChildHolder extends RecyclerView.ViewHolder {
    public ExpandableChildHolder(View itemView) {
        super(itemView);
    }
}
