/*
 * After a message is deleted, resets the notification state of its conversation; only the cid
 * reaches the builder, so the reset is per conversation.
 */
package com.velrodex.sms.listener2;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.notify.PboxNotificationBuilder;

@SuppressWarnings("all")
public class DeleteMessageListener implements NotifyListener {

    private final static String TAG = "DeleteMsgListener";

    private int messageId;

    private int cid;

    public DeleteMessageListener(int messageId, int cid) {
        this.messageId = messageId;
        this.cid = cid;
    }

    @Override
    public void updateNotification() {
        BraintLog.infoLog(TAG, "pbox will update notification when delete message which cid " + cid);
        new PboxNotificationBuilder(cid).resetState();
    }

}
