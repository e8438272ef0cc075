/*
 * After a conversation is deleted, resets the notification state for its senders, starts
 * background deletion, refreshes both widgets and the app badge, and then tells the wear and gear
 * senders which conversation was removed. When the result is false, only the log line runs.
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
import com.velrodex.sms.contact.ConversationDeleter;
import com.velrodex.sms.wear2.WearSyncSender;
import com.velrodex.wear.common.GearRequstSend;

/**
 * Called when delete conversation in the conversation list.
 */
public class DeleteConverListener implements CallbackListener {
    private static final String TAG = "DeleteConverListener";

    private String senderIds;

    public DeleteConverListener(String senderIds) {
        this.senderIds = senderIds;
    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");

        if (result) {
            BraintLog.infoLog(TAG, "messager will update notification when delete conversation which sender_ids " + this.senderIds);
            MessagerNotification notification = new MessagerNotification(this.senderIds);
            notification.resetState();
            ConversationDeleter.deleteAllInBackground();
            Context context = MmsApp.getAppContext();
            HcAppWidgetProviderExt.getInstance().notifyChange(context);
            HcMediumWidgetProviderExt.getInstance().notifyChange(context);
            // The badge number is read from the stored preference count, not recomputed here.
            AppUtils.updateBadge(context, AppPrefs.getBadgeCount(context));

            // Both watch channels receive the same sender-id string that keyed the notification
            // reset.
            WearSyncSender.sendDeleteConversation(senderIds);
            GearRequstSend.delConversation(senderIds);
        }
    }



}
