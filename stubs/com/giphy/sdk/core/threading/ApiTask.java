/*
 * Stand-in for the Giphy core SDK (com.giphy.sdk:core), which no registry this build reaches serves.
 * Only the members the app calls. Nothing is fetched: every request completes with no result and a
 * "no network" error, as the real client does without a connection.
 */
package com.giphy.sdk.core.threading;

import android.os.Handler;
import android.os.Looper;

import com.giphy.sdk.core.network.api.CompletionHandler;

import java.io.IOException;

public class ApiTask<T> {
    /** Reports, on the main thread, that the request could not be sent. */
    public void executeAsyncTask(final CompletionHandler<T> handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, new IOException("no network"));
            }
        });
    }
}
