/*
 * Stand-in for the Wear OS data layer (com.google.android.gms:play-services-wearable), which no registry
 * this build reaches serves. Only the members the app calls. No watch is ever paired: there are no
 * connected nodes, so sends to a node fail with TARGET_NODE_NOT_CONNECTED as the real API answers.
 */
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();

    boolean isNearby();
}
