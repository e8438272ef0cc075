/*
 * Expandable child holder whose item view is itself an MmsPlusItemView, exposed as toggleView; any
 * other view type throws ClassCastException.
 */
package com.velrodex.sms.holders;

import android.view.View;

import com.velrodex.sms.expandable.ExpandableChildHolder;
import com.velrodex.sms.msgitem.MmsPlusItemView;

public class ToggleHolder extends ExpandableChildHolder {
    public MmsPlusItemView toggleView;

    public ToggleHolder(View itemView) {
        super(itemView);
        toggleView = (MmsPlusItemView) itemView;
    }
}
