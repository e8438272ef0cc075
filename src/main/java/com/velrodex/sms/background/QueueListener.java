/*
 * Callback fired when a queued thread batch has no messages left.
 */
package com.velrodex.sms.background;

public interface QueueListener {

    void onQueueEmpty();
}
