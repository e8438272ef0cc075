/*
 * Singleton front end that forwards message tasks and thread batches to MessageSyncService and
 * attaches the listener set here to each thread batch; null inputs are logged and dropped before
 * they reach the service.
 */
package com.velrodex.sms.background;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.BraintLog;

public class SendQueueManager {

    private static SendQueueManager instance;
    private QueueListener listener;
    private static final String TAG = BraintLog.TAG;

    /**
     * Creates the instance on the first call and returns it on every later one.
     */
    public static SendQueueManager getInstance() {
        if (instance == null) {
            instance = new SendQueueManager();
        }
        return instance;
    }

    public void queueMessage(MessageActionTask task) {

        if (task == null) {
            BraintLog.warnLog(TAG, hcautz.getInstance().convertString("E2DF6BA231E38F1E871E737EE4093259C5253E2395D9262080285EFC2E21B843FA848B36B993C4AA"));
            return;
        }

        MessageSyncService.enqueueMessage(task);
    }

    /**
     * Passes the current listener, so setListener must come before queueing for the batch to
     * report onQueueEmpty; because the service keeps only one listener, this also replaces the one
     * stored by an earlier batch.
     */
    public void queueThreadBatch(ThreadBatch threadBatch) {

        if (threadBatch == null) {
            BraintLog.warnLog(TAG, hcautz.getInstance().convertString("E2DF82A231E38F1E871E737EE409325903E7165C211DDB2769AD1E2EF9C3B496F6B47C3DEB930E56"));
            return;
        }
        MessageSyncService.enqueueThreadBatch(threadBatch, listener);
    }

    public void setListener(QueueListener listener) {
        this.listener = listener;
    }
}
