/*
 * Handles the end of deleting several messages in one thread. Notifications are reset under the
 * sender ids looked up from the thread id. The constructor's first argument goes unchanged to
 * sendDeleteMessage, in the position where DeleteMsgListener passes its message id.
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
import com.velrodex.sms.contact.ConversationDeleter;
import com.velrodex.sms.wear2.WearSyncSender;

/**
 * Called when delete messages in the same conversation.
 */
public class DeleteMsgsListener implements CallbackListener {

    private static final String TAG = "DeleteMsgsListener";

    private String senderIds;
    private int threadId;
    private String senderIdsText;

    public DeleteMsgsListener(String senderIds, int threadId) {
        this.senderIds = senderIds;
        this.threadId = threadId;
        // Resolved at construction time. This value, not the constructor's string argument, keys
        // the notification reset.
        this.senderIdsText = ContentTypes.getSenderIds(threadId);
    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");

        if (result) {
            BraintLog.infoLog(TAG, "messager will update notification when delete messages in one conversation which sender_ids " + senderIdsText);
            MessagerNotification notification = new MessagerNotification(senderIdsText);
            notification.resetState();
            ConversationDeleter.deleteAllInBackground();
            Context context = MmsApp.getAppContext();
            HcAppWidgetProviderExt.getInstance().notifyChange(context);
            HcMediumWidgetProviderExt.getInstance().notifyChange(context);
            AppUtils.updateBadge(context, AppPrefs.getBadgeCount(context));
            // Sent only on success, after the local widget and badge refreshes.
            WearSyncSender.sendDeleteMessage(senderIds, threadId);
        }
    }
}
