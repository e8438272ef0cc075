/*
 * After a successful archive-state change, finds every thread of the given senders and broadcasts
 * one THREAD_ARCHIVE sync event per thread, with the archive state as a decimal string. Nothing is
 * sent when the result is false or no threads are found.
 */
package com.velrodex.sms.listener;

import com.velrodex.sms.awsync.AwSyncUtil;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;

import java.util.List;

/**
 * Called when update archive state for conversations.
 */
public class ArchiveListener implements CallbackListener {
    private static final String TAG = "ArchiveListener";

    private String senderIds;
    private int archiveState;

    public ArchiveListener(String senderIds, int archiveState) {
        this.senderIds = senderIds;
        this.archiveState = archiveState;
    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");

        if (result) {
            BraintLog.infoLog(TAG, "archive changed,send to aw receiver");
            List<Integer> threads = ContentTypes.getThreadIdsBySender(senderIds);
            if (threads == null || threads.size() <= 0)
                return;
            for (int tid : threads) {
                // Both values are turned into strings by concatenation; for example, thread 12
                // with state 1 sends "12" and "1".
                AwSyncUtil.sendSyncBroadcast("" + tid, "THREAD_ARCHIVE", ""
                        + this.archiveState);
            }
        }
    }
}
