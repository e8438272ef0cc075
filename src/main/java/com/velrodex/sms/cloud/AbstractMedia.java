package com.velrodex.sms.cloud;

import java.util.ArrayList;

/**
 * A piece of an MMS presentation whose changes are reported to its callbacks: c(dataChanged) tells
 * each registered ThemeCallback that this item changed.
 */
public class AbstractMedia {
    private final ArrayList<ThemeCallback> callbacks = new ArrayList<ThemeCallback>();

    public void registerCallback(ThemeCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(ThemeCallback callback) {
        callbacks.remove(callback);
    }

    protected void c(boolean dataChanged) {
        for (ThemeCallback callback : new ArrayList<ThemeCallback>(callbacks)) {
            callback.onResult(this, dataChanged);
        }
    }
}
