/*
 * Plain holder for the three views of a switch row: its container layout, its SwitchCompat and the
 * row view, with a getter and setter for each and no other logic.
 */
package com.velrodex.sms.preference2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

public class SwitchRowViews {

    private LinearLayout container;

    private SwitchCompat switchCompat;

    private View rowView;

    public LinearLayout getContainer() {
        return container;
    }

    public SwitchCompat getSwitch() {
        return switchCompat;
    }

    public View getRowView() {
        return rowView;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public void setSwitch(SwitchCompat switchCompat) {
        this.switchCompat = switchCompat;
    }

    public void setRowView(View rowView) {
        this.rowView = rowView;
    }
}
