/*
 * Expandable child holder whose item view is itself an MmsItemView, exposed as checkView; any
 * other view type throws ClassCastException.
 */
package com.velrodex.sms.holders;

import android.view.View;

import com.velrodex.sms.expandable.ExpandableChildHolder;
import com.velrodex.sms.msgitem.MmsItemView;

public class CheckHolder extends ExpandableChildHolder {
    public MmsItemView checkView;

    public CheckHolder(View itemView) {
        super(itemView);
        checkView = (MmsItemView) itemView;
    }
}
