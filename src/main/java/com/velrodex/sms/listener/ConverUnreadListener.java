/*
 * On success, refreshes the badge through a notification object built for the given sender ids. On
 * failure it only logs.
 */
package com.velrodex.sms.listener;

import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.sms.contact.BraintLog;

/**
 * Called when update unread count of conversation.
 */
public class ConverUnreadListener implements CallbackListener {
    private static final String TAG = "ConverUnreadListener";

    private String senderIds;

    public ConverUnreadListener(String senderIds) {
        this.senderIds = senderIds;
    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");

        if (result) {
            BraintLog.infoLog(TAG, "messager will update notification when unread message which sender_ids " + this.senderIds);
            MessagerNotification notification = new MessagerNotification(this.senderIds);
            // Only the badge is touched; the notification state and widgets are left as they are.
            notification.updateBadge();
        }
    }
}
