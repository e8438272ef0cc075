/*
 * Stand-in for the Samsung Accessory SDK (accessory / accessory file transfer), which no registry this
 * build reaches serves. Only the members the app calls. No Samsung accessory framework is present:
 * agents are never created, no peer ever connects, and file transfer cannot be initialised.
 */
package com.samsung.android.sdk.accessory;

import java.io.IOException;

/** A service connection to a peer. Without the framework no socket is ever connected. */
public abstract class SASocket {
    protected SASocket(String name) {
    }

    public boolean isConnected() {
        return false;
    }

    public void send(int channelId, byte[] data) throws IOException {
        throw new IOException("not connected");
    }

    /** Nothing is ever connected, so there is nothing to close. */
    public void close() {
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);
}
