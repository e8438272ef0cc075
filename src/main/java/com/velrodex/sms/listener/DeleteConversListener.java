/*
 * Batch form of conversation deletion. senderIds is a comma-separated string; each entry gets its
 * own notification reset. Background deletion, the widget refreshes, the badge update and the wear
 * message run once for the whole batch.
 */
package com.velrodex.sms.listener;

import android.content.Context;

import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.ext.HcAppWidgetProviderExt;
import com.velrodex.sms.ext.HcMediumWidgetProviderExt;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ConversationDeleter;
import com.velrodex.sms.wear2.WearSyncSender;

/**
 * Called when batch delete conversations in the conversation list.
 */
public class DeleteConversListener implements CallbackListener {

    private static final String TAG = "DeleteConversListener";

    private String senderIds;

    public DeleteConversListener(String senderIds) {
        this.senderIds = senderIds;
    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");

        if (result) {
            // An empty string returns before any deletion, refresh or wear message.
            if (StringUtils.isEmpty(senderIds)) {
                return;
            }
            // For example, "a,b" yields two entries and two resets, while a string with no comma
            // yields one entry.
            String[] senderIdList = this.senderIds.split(",");
            if (senderIdList != null && senderIdList.length > 0) {
                BraintLog.infoLog(TAG, "messager will update multiple notifications when batch read which multi_sender_ids " + this.senderIds);
                // This loop variable hides the field, so inside the loop senderIds is a single
                // entry.
                for (String senderIds : senderIdList) {
                    MessagerNotification notification = new MessagerNotification(senderIds);
                    notification.resetState();
                }
            }
            ConversationDeleter.deleteAllInBackground();
            Context context = MmsApp.getAppContext();
            HcAppWidgetProviderExt.getInstance().notifyChange(context);
            HcMediumWidgetProviderExt.getInstance().notifyChange(context);
            AppUtils.updateBadge(context, AppPrefs.getBadgeCount(context));
            // Outside the loop, senderIds is the field again, so wear receives the full
            // comma-separated string.
            WearSyncSender.sendDeleteConversation(senderIds);
        }
    }
}
