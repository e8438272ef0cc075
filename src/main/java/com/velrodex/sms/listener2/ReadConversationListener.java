/*
 * When a conversation is read, marks its notification as notified, where the delete listeners
 * reset it instead.
 */
package com.velrodex.sms.listener2;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.notify.PboxNotificationBuilder;

@SuppressWarnings("all")
public class ReadConversationListener implements NotifyListener {

    private final static String TAG = "ReadConverListener";

    private int cid;

    public ReadConversationListener(int cid) {
        this.cid = cid;
    }

    @Override
    public void updateNotification() {
        BraintLog.infoLog(TAG, "pbox update notification when read conversation which cid " + cid);
        new PboxNotificationBuilder(cid).markNotified();
    }

}
