/*
 * Stand-in for the Wear OS data layer (com.google.android.gms:play-services-wearable), which no registry
 * this build reaches serves. Only the members the app calls. No watch is ever paired: there are no
 * connected nodes, so sends to a node fail with TARGET_NODE_NOT_CONNECTED as the real API answers.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** A put completes at once with the item it was given; no node is there to receive it. */
public class DataClient {
    public Task<DataItem> putDataItem(final PutDataRequest request) {
        return Tasks.forResult((DataItem) new DataItem() {
            public Uri getUri() {
                return request.getUri();
            }

            public byte[] getData() {
                return request.getData();
            }
        });
    }
}
