package com.velrodex.sms.listener;

/**
 * Called once when a process ends. result says whether the process succeeded.
 */
public interface CallbackListener {

    /**
     * Called when end of process.
     */
    void handleEndCallBack(boolean result);

}
