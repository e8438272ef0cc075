/*
 * Stand-in for the Wear OS data layer (com.google.android.gms:play-services-wearable), which no registry
 * this build reaches serves. Only the members the app calls. No watch is ever paired: there are no
 * connected nodes, so sends to a node fail with TARGET_NODE_NOT_CONNECTED as the real API answers.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class NodeClient {
    private static final Node LOCAL = new Node() {
        public String getId() {
            return "local";
        }

        public String getDisplayName() {
            return android.os.Build.MODEL;
        }

        public boolean isNearby() {
            return true;
        }
    };

    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(Collections.<Node>emptyList());
    }

    public Task<Node> getLocalNode() {
        return Tasks.forResult(LOCAL);
    }
}
