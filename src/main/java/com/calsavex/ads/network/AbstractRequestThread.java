package com.calsavex.ads.network;

import android.os.Handler;
import android.os.Looper;

import com.velrodex.sms.p60.a0;

import okhttp3.Request;

public abstract class AbstractRequestThread extends Thread {

    protected final a0 httpClient = new a0();
    protected final Request request;

    AbstractRequestThread(final Request request) {
        this.request = request;
    }

    /**
     * Builds a new Handler on each call; anything posted to it runs on the main thread.
     */
    protected Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
