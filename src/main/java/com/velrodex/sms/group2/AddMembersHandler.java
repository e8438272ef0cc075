/*
 * Runs on the main looper once AddMembersThread has finished its database work. It dismisses the
 * thread's wait dialog and refreshes the group list, whatever the message holds.
 */
package com.velrodex.sms.group2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 添加群组成员
 */
class AddMembersHandler extends Handler {
    final AddMembersThread thread;

    AddMembersHandler(AddMembersThread thread, Looper looper) {
        super(looper);
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        thread.progressDialog.dismiss();
        thread.outer.fragment.adapter.notifyDataSetChanged();
    }
}
