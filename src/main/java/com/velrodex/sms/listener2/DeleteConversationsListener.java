/*
 * After a batch delete, resets the notification state of each conversation id in a comma-separated
 * list.
 */
package com.velrodex.sms.listener2;

import android.text.TextUtils;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.notify.PboxNotificationBuilder;

public class DeleteConversationsListener implements NotifyListener {

    private final static String TAG = "DeleteConversListener";

    private String conversationIds;

    public DeleteConversationsListener(String conversationIds) {
        this.conversationIds = conversationIds;
    }

    @Override
    public void updateNotification() {
        // Null or empty input does nothing.
        if (!TextUtils.isEmpty(conversationIds)) {
            String[] cids = conversationIds.split(",");
            // split drops trailing empty pieces, so "," yields an empty array and returns here.
            if (null == cids || !(cids.length > 0)) {
                return;
            }
            BraintLog.infoLog(TAG, "pbox will update multiple notifications when batch delete which cids " + conversationIds);
            for (String cid : cids) {
                // Each piece goes through Integer.parseInt, so "3,4" resets 3 and then 4. A piece
                // such as " 4", or an empty middle piece, throws NumberFormatException and stops
                // the loop.
                new PboxNotificationBuilder(Integer.parseInt(cid)).resetState();
            }
        }
    }

}
