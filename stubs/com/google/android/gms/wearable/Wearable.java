/*
 * Stand-in for the Wear OS data layer (com.google.android.gms:play-services-wearable), which no registry
 * this build reaches serves. Only the members the app calls. No watch is ever paired: there are no
 * connected nodes, so sends to a node fail with TARGET_NODE_NOT_CONNECTED as the real API answers.
 */
package com.google.android.gms.wearable;

import android.content.Context;

public class Wearable {
    public static DataClient getDataClient(Context context) {
        return new DataClient();
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    public static CapabilityClient getCapabilityClient(Context context) {
        return new CapabilityClient();
    }

    public static ChannelClient getChannelClient(Context context) {
        return new ChannelClient();
    }

    static <T> com.google.android.gms.tasks.Task<T> notConnected() {
        return com.google.android.gms.tasks.Tasks.forException(new com.google.android.gms.common.api.ApiException(
                new com.google.android.gms.common.api.Status(WearableStatusCodes.TARGET_NODE_NOT_CONNECTED)));
    }
}
