package com.velrodex.sms.ui2;

import android.os.Handler;
import android.os.Looper;

import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ItemActionListener;
import com.velrodex.sms.dialog3.ProgressDialog2;

/**
 * Scans off the main thread for the first row, in select-all mode, whose id is not in the no-check
 * set. firstItem stays null when every row is excluded.
 */
class SelectFirstTask implements Runnable {
    final ConversationListUtil owner;
    final ProgressDialog2 dialog;
    final ItemActionListener callback;
    ConversationHeader firstItem;

    SelectFirstTask(ConversationListUtil owner, ProgressDialog2 dialog, ItemActionListener callback) {
        this.owner = owner; this.dialog = dialog; this.callback = callback;
    }

    @Override
    public void run() {
        for (int i = 0; i < owner.getItemCount(); i++) {
             int key = (int) owner.adapter.getItemId(i);
             if (null == owner.selectionState.getNoCheckIds().get(key)) {

                 firstItem = owner.adapter.getItem(i);
                 break;
            }
        }
            // Posted even when nothing matched, so the dialog is always dismissed.
            new Handler(Looper.getMainLooper()).post(new DismissAndCallbackTask(this));
    }
}
