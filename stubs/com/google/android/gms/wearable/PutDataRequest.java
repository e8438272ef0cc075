/*
 * Stand-in for the Wear OS data layer (com.google.android.gms:play-services-wearable), which no registry
 * this build reaches serves. Only the members the app calls. No watch is ever paired: there are no
 * connected nodes, so sends to a node fail with TARGET_NODE_NOT_CONNECTED as the real API answers.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    private final Uri uri;
    private final byte[] data;
    private boolean urgent;

    PutDataRequest(Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public PutDataRequest setUrgent() {
        urgent = true;
        return this;
    }
}
