/*
 * When a conversation is deleted, resets the notification state for its id through a
 * PboxNotificationBuilder built for that cid.
 */
package com.velrodex.sms.listener2;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.notify.PboxNotificationBuilder;

@SuppressWarnings("all")
public class DeleteConversationIdListener implements NotifyListener {

    private final static String TAG = "DeleteConverListener";

    private int cid;

    public DeleteConversationIdListener(int cid) {
        this.cid = cid;
    }

    @Override
    public void updateNotification() {
        BraintLog.infoLog(TAG, "pbox will update notification when delete conversation which cid " + cid);
        // A new builder is created on each call.
        new PboxNotificationBuilder(cid).resetState();
    }

}
