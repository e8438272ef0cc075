/*
 * Passes a network request, callback and timeout straight through to
 * ConnectivityManager.requestNetwork, so callers get the platform's timeout variant through one
 * static call.
 */
package com.velrodex.sms.mmsnet;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;

/**
 * Simple static class that wraps ConnectivityManager.requestNetwork.
 */
public final class NetworkRequester {

    public static void requestNetwork(ConnectivityManager connectivityManager,
            NetworkRequest networkRequest, ConnectivityManager.NetworkCallback networkCallback,
            int timeout) {
        connectivityManager.requestNetwork(networkRequest, networkCallback, timeout);
    }
}
