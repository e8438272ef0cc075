/*
 * Static hooks for sync results, node changes and message events; every method body is empty, so
 * each call returns without any effect.
 */
package com.velrodex.sms.wear2;

import com.velrodex.sms.message.Message2;

public class WearCallbackStub {


    public static void onSyncResult(String path, boolean success) {
    }

    public static void onNodeRemoved(String node) {
    }

    public static void onNodeAdded(String node) {
    }

    public static void onMessageReceived(String path) {
    }

    public static void onMessageRead(int id) {
    }

    public static void onMessageArrived(Message2 info) {
    }


}
