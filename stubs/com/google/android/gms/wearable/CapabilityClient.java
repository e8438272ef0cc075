/*
 * Stand-in for the Wear OS data layer (com.google.android.gms:play-services-wearable), which no registry
 * this build reaches serves. Only the members the app calls. No watch is ever paired: there are no
 * connected nodes, so sends to a node fail with TARGET_NODE_NOT_CONNECTED as the real API answers.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Set;

public class CapabilityClient {
    public static final int FILTER_ALL = 0;
    public static final int FILTER_REACHABLE = 1;

    public Task<CapabilityInfo> getCapability(final String name, int nodeFilter) {
        return Tasks.forResult((CapabilityInfo) new CapabilityInfo() {
            public String getName() {
                return name;
            }

            public Set<Node> getNodes() {
                return Collections.emptySet();
            }
        });
    }
}
