/*
 * Handles the end of marking a conversation read. On success, it marks the senders' notification
 * as notified and refreshes both widgets and the badge. The wear and gear read messages are sent
 * either way.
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
import com.velrodex.sms.wear2.WearSyncSender;
import com.velrodex.wear.common.GearRequstSend;

/**
 * Called when read conversations.
 */
public class ReadConverListener implements CallbackListener {
    private static final String TAG = "ReadConverListener";

    private String senderIds;

    public ReadConverListener(String senderIds) {
        this.senderIds = senderIds;
    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");

        if (result) {
            BraintLog.infoLog(TAG, "messager will update notification when read conversation which sender_ids " + this.senderIds);
            MessagerNotification notification = new MessagerNotification(senderIds);
            // The notification is marked as notified here rather than reset or cleared, as the
            // delete and read-message listeners do.
            notification.markNotified();
            Context context = MmsApp.getAppContext();
            HcAppWidgetProviderExt.getInstance().notifyChange(context);
            HcMediumWidgetProviderExt.getInstance().notifyChange(context);
            AppUtils.updateBadge(context, AppPrefs.getBadgeCount(context));
        }

        // Sent outside the result check, so watches are told about the read even when the result
        // is false.
        WearSyncSender.sendReadConversation(senderIds);
        GearRequstSend.readConversation(senderIds);
    }
}
