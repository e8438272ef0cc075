/*
 * Runs HTTP request tasks on one shared thread pool and gives subclasses a handler bound to the
 * main looper, so results can be posted back to the UI thread. Subclasses implement run using the
 * stored request, and callers invoke execute to queue the task. shutdown stops the pool for every
 * task type at once; after it, execute does nothing.
 */
package com.calsavex.ads.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

public abstract class AbstractRequestTask implements Runnable {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The pool keeps 10 core threads and grows toward 64 only once the 200-slot queue is full;
     * extra idle threads end after 60 seconds. When both are full, CallerRunsPolicy runs the task
     * on the thread that called execute, which may be the main thread.
     */
    protected static final ExecutorService EXECUTOR =
            new ThreadPoolExecutor(
                    10,
                    64,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(200),
                    new ThreadPoolExecutor.CallerRunsPolicy()
            );

    protected final Request request;

    AbstractRequestTask(Request request) {
        this.request = request;
    }

    static public void shutdown() {
        // Queued and running tasks get up to five seconds to finish before shutdownNow interrupts
        // them; an interruption while waiting also forces shutdownNow and restores the thread's
        // interrupt flag.
        if (!EXECUTOR.isShutdown()) {
            EXECUTOR.shutdown();
            try {
                if (!EXECUTOR.awaitTermination(5, TimeUnit.SECONDS)) {
                    EXECUTOR.shutdownNow();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                EXECUTOR.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    public void execute() {
        // A pool that stops between this check and the submit still rejects the task, and that
        // rejection is only printed.
        if (!EXECUTOR.isShutdown()) {
            try {
                EXECUTOR.execute(this);
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    protected Handler getMainHandler() {
        return mainHandler;
    }
}
