/*
 * Base thread holding one OkHttp request and a client per instance, with a helper to reach the
 * Android main thread.
 */
package com.calsavex.ads.network;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

import okhttp3.Request;

public abstract class AbstractRequestThread extends Thread {

    protected final OkHttpClient httpClient = new OkHttpClient();
    protected final Request request;

    AbstractRequestThread(final Request request) {
        this.request = request;
    }

    protected Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
