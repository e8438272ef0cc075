/*
 * Handles a tap on a row of the alternates popup by swapping the chip the popup was opened for
 * with the chosen entry, then closing the popup.
 */
package com.velrodex.sms.skinwidget;

import android.view.View;
import android.widget.AdapterView;

import com.velrodex.sms.recipient.RecipientAlternatesAdapter;
import com.velrodex.sms.recipient.RecipientEntry;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final PopupLoadTask task;

    PopupItemClickListener(PopupLoadTask task) {
        this.task = task;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because PopupLoadTask installs a RecipientAlternatesAdapter on this popup
        // before attaching this listener.
        RecipientAlternatesAdapter adapter = (RecipientAlternatesAdapter)parent.getAdapter();
        RecipientEntry replacement = adapter.getEntry(position);
        // Position 1 marks a real chip rather than the trailing placeholder (position 2), so
        // containsRecipient can match the replacement afterwards.
        replacement.setPosition(1);
        this.task.callbacks.replaceRecipient(this.task.entry, replacement);
        this.task.callbacks.layout.popup.dismiss();
    }
}
