/*
 * Stand-in for the Wear OS data layer (com.google.android.gms:play-services-wearable), which no registry
 * this build reaches serves. Only the members the app calls. No watch is ever paired: there are no
 * connected nodes, so sends to a node fail with TARGET_NODE_NOT_CONNECTED as the real API answers.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.InputStream;

public class ChannelClient {
    public interface Channel {
        String getNodeId();

        String getPath();
    }

    public Task<Channel> openChannel(String nodeId, String path) {
        return Wearable.notConnected();
    }

    public Task<Void> sendFile(Channel channel, Uri uri) {
        return Wearable.notConnected();
    }

    public Task<InputStream> getInputStream(Channel channel) {
        return Wearable.notConnected();
    }

    public Task<Void> close(Channel channel) {
        return Wearable.notConnected();
    }
}
