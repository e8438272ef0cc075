/*
 * Handles the end of marking one message read. It resolves the message's thread, then that
 * thread's sender ids, clears all of their notifications, refreshes both widgets and the badge,
 * and sends a wear read message. Every step runs only when the result is true.
 */
package com.velrodex.sms.listener;

import android.content.Context;

import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.ext.HcAppWidgetProviderExt;
import com.velrodex.sms.ext.HcMediumWidgetProviderExt;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.wear2.WearSyncSender;

/**
 * Called when read message.
 */
public class ReadMessageListener implements CallbackListener {

    private static final String TAG = "ReadMessageListener";

    private int messageId;

    public ReadMessageListener(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");

        if (result) {
            // Both lookups run at callback time, unlike the delete listeners, which resolve sender
            // ids in their constructors.
            int threadId = ContentTypes.getThreadIdOfMessage(messageId);
            String senderIds = ContentTypes.getSenderIds(threadId);
            BraintLog.infoLog(TAG, "messager will update notification when read message which sender_ids " + senderIds);
            MessagerNotification notification = new MessagerNotification(senderIds);
            notification.clearAll();
            Context context = MmsApp.getAppContext();
            HcAppWidgetProviderExt.getInstance().notifyChange(context);
            HcMediumWidgetProviderExt.getInstance().notifyChange(context);
            AppUtils.updateBadge(context, AppPrefs.getBadgeCount(context));
            // Wear gets the message id alone, not the resolved thread or senders.
            WearSyncSender.sendReadMessage(this.messageId);
        }
    }
}
