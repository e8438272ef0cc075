/*
 * After several messages in one conversation are deleted, resets that conversation's notification
 * state. The id string is stored but not parsed here, and only the cid reaches the builder.
 */
package com.velrodex.sms.listener2;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.notify.PboxNotificationBuilder;

@SuppressWarnings("all")
public class DeleteMessagesListener implements NotifyListener {

    private final static String TAG = "DeleteMsgsListener";

    private String messageIds;
    private int cid;

    public DeleteMessagesListener(String messageIds, int cid) {
        this.messageIds = messageIds;
        this.cid = cid;
    }

    @Override
    public void updateNotification() {
        BraintLog.infoLog(TAG, "pbox will update notification when batch delete messages which cid " + cid);
        new PboxNotificationBuilder(cid).resetState();
    }

}
