/*
 * Handles the end of deleting one message. The sender ids of its thread key a notification reset,
 * then background deletion, widget and badge refreshes, and a wear delete message follow. A gear
 * delete request is sent only while the wear manager reports a connection.
 */
package com.velrodex.sms.listener;

import android.content.Context;

import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.ext.HcAppWidgetProviderExt;
import com.velrodex.sms.ext.HcMediumWidgetProviderExt;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.ConversationDeleter;
import com.velrodex.sms.wear.WearManager;
import com.velrodex.sms.wear2.WearSyncSender;
import com.velrodex.wear.common.GearRequstSend;

/**
 * Called when delete one message in the conversation.
 */
public class DeleteMsgListener implements CallbackListener {

    private static final String TAG = "DeleteMsgListener";

    private int messageId;
    private int threadId;
    private String senderIdsText;

    public DeleteMsgListener(int messageId, int threadId) {
        this.messageId = messageId;
        this.threadId = threadId;
        // The sender ids are looked up once, when the listener is built, and reused at callback
        // time.
        this.senderIdsText = ContentTypes.getSenderIds(threadId);
    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");

        if (result) {
            BraintLog.infoLog(TAG, "messager will update notification when delete message which sender_ids " + senderIdsText);
            MessagerNotification notification = new MessagerNotification(senderIdsText);
            notification.resetState();
            ConversationDeleter.deleteAllInBackground();
            Context context = MmsApp.getAppContext();
            HcAppWidgetProviderExt.getInstance().notifyChange(context);
            HcMediumWidgetProviderExt.getInstance().notifyChange(context);
            AppUtils.updateBadge(context, AppPrefs.getBadgeCount(context));
            // The message id goes to wear as a decimal string, for example 57 becomes "57",
            // together with the numeric thread id.
            WearSyncSender.sendDeleteMessage(messageId + "", threadId);

            // The conversation is fetched only on this connected path, at callback time, so the
            // gear request carries its current state.
            if (WearManager.getInstance().isConnected2()) {
                Conversation conversation = ContentTypes.getConversation(senderIdsText);
                GearRequstSend.delMessage(senderIdsText, messageId + "", conversation);
            }
        }
    }
}
