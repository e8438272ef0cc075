/*
 * When a message is read, marks its conversation's notification as notified; only the cid reaches
 * the builder, so the update covers the whole conversation.
 */
package com.velrodex.sms.listener2;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.notify.PboxNotificationBuilder;

@SuppressWarnings("all")
public class ReadMessageListener implements NotifyListener {

    private final static String TAG = "ReadMessageListener";

    private int messageId;

    private int cid;

    public ReadMessageListener(int messageId, int cid) {
        this.messageId = messageId;
        this.cid = cid;
    }

    @Override
    public void updateNotification() {
        BraintLog.infoLog(TAG, "pbox will update notification when read message which cid " + cid);
        new PboxNotificationBuilder(cid).markNotified();
    }

}
