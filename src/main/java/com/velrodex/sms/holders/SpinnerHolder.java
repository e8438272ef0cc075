/*
 * Expandable child holder whose item view is itself an AuthCodeItemView, exposed as spinnerView;
 * any other view type throws ClassCastException.
 */
package com.velrodex.sms.holders;

import android.view.View;

import com.velrodex.sms.expandable.ExpandableChildHolder;
import com.velrodex.sms.msgitem.AuthCodeItemView;

public class SpinnerHolder extends ExpandableChildHolder {
    public AuthCodeItemView spinnerView;

    public SpinnerHolder(View itemView) {
        super(itemView);
        spinnerView = (AuthCodeItemView) itemView;
    }
}
