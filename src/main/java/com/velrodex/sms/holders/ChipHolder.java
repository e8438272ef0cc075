/*
 * Expandable child holder whose item view is itself a LocationMsgItem, exposed as chipView; any
 * other view type throws ClassCastException.
 */
package com.velrodex.sms.holders;

import android.view.View;

import com.velrodex.sms.expandable.ExpandableChildHolder;
import com.velrodex.sms.msgitem.LocationMsgItem;

public class ChipHolder extends ExpandableChildHolder {
    public LocationMsgItem chipView;

    public ChipHolder(View itemView) {
        super(itemView);
        chipView = (LocationMsgItem) itemView;
    }
}
