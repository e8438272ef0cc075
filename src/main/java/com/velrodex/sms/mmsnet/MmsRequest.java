package com.velrodex.sms.mmsnet;

import java.util.ArrayList;

/**
 * An MMS request that callbacks attach to; notifyObservers tells each of them it has finished.
 */
public abstract class MmsRequest {
    private final ArrayList<MmsCallback> callbacks = new ArrayList<MmsCallback>();

    public void attach(MmsCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void detach(MmsCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * Calls each attached callback once, outside the lock (a callback may detach itself).
     */
    public void notifyObservers() {
        ArrayList<MmsCallback> copy;
        synchronized (callbacks) {
            copy = new ArrayList<MmsCallback>(callbacks);
        }
        for (MmsCallback callback : copy) {
            callback.onRequestFinished(this);
        }
    }
}
