/*
 * After a successful block-state change for the given senders, cancels their notification, pushes
 * the new state to the wear sync sender, and then broadcasts a THREAD_BLACK event for each of
 * their threads. The state travels as "1" when blocked and "0" otherwise.
 */
package com.velrodex.sms.listener;

import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.sms.awsync.AwSyncUtil;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.wear2.WearSyncSender;

import java.util.List;

/**
 * Called when update black state for conversations.
 */
public class BlackListener implements CallbackListener {

    private static final String TAG = "BlackListener";

    private String senderIds;
    private boolean blocked;

    public BlackListener(String senderIds, boolean blocked) {
        this.senderIds = senderIds;
        this.blocked = blocked;
    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");

        if (result) {
            BraintLog.infoLog(TAG, "messager will cancel notification when add into blacklist which sender_ids " + this.senderIds);
            // The notification is canceled whenever the result is true, for blocking and
            // unblocking alike.
            MessagerNotification notification = new MessagerNotification(this.senderIds);
            notification.cancelNotification();

            WearSyncSender.sendUpdateBlack(this.senderIds, this.blocked);

            BraintLog.infoLog(TAG, "black changed,send to aw receiver");
            List<Integer> threads = ContentTypes.getThreadIdsBySender(senderIds);
            // The notification and wear updates have already happened here, so an empty thread
            // list only skips the per-thread broadcasts.
            if (threads == null || threads.size() <= 0)
                return;
            for (int tid : threads) {
                AwSyncUtil.sendSyncBroadcast("" + tid, "THREAD_BLACK", blocked ? "1" : "0");
            }
        }
    }
}
