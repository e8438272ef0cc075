/*
 * Passes the row index that the alternates adapter reports as selected into the popup task, which
 * checks that row when the popup list appears.
 */
package com.velrodex.sms.skinwidget;

import com.velrodex.sms.recipient.RecipientAlternatesAdapter;

class AdapterSelectionListener implements RecipientAlternatesAdapter.OnPositionSelectedListener {
    final PopupLoadTask task;

    AdapterSelectionListener(PopupLoadTask task) {
        this.task = task;
    }

    @Override
    public void onPositionSelected(int position) {
        this.task.selectedIndex = position;
    }
}
