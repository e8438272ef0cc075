/*
 * Expandable child holder whose item view is itself a VcardMessageView, exposed as seekView; any
 * other view type throws ClassCastException.
 */
package com.velrodex.sms.holders;

import android.view.View;

import com.velrodex.sms.expandable.ExpandableChildHolder;
import com.velrodex.sms.msgitem.VcardMessageView;

public class SeekHolder extends ExpandableChildHolder {
    public VcardMessageView seekView;

    public SeekHolder(View itemView) {
        super(itemView);
        seekView = (VcardMessageView) itemView;
    }
}
