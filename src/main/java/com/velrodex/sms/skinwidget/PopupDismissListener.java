/*
 * When the popup helper reports a dismissal, removes the chip that the popup was opened for from
 * the layout and closes the shared popup.
 */
package com.velrodex.sms.skinwidget;

import com.velrodex.sms.recipient.RecipientPopupHelper;

class PopupDismissListener implements RecipientPopupHelper.DismissCallback {
    final PopupLoadTask task;

    PopupDismissListener(PopupLoadTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss() {
        this.task.callbacks.layout.removeRecipient(this.task.entry);
        this.task.callbacks.layout.popup.dismiss();
    }
}
