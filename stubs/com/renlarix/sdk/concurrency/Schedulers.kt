/*
 * Stand-in for the renlarix ad SDK's schedulers (absent from the source; the SDK is not served): only
 * the members its video player calls. MAIN runs work on the main looper, IO on a background thread.
 */
package com.renlarix.sdk.concurrency

import android.os.Handler
import android.os.Looper
import com.renlarix.sdk.StabilityHelper
import java.util.concurrent.Executors

enum class Schedulers {
    MAIN,
    IO,
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
private val ioExecutor by lazy { Executors.newSingleThreadExecutor() }

fun runOnScheduler(scheduler: Schedulers, block: () -> Unit) {
    when (scheduler) {
        Schedulers.MAIN -> if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
        Schedulers.IO -> ioExecutor.execute(block)
    }
}

@JvmName("runOnSchedulerExt")
fun Schedulers.runOnScheduler(block: () -> Unit) = runOnScheduler(this, block)

/** Runs [block] on the main thread; what it throws is logged, not passed on. */
fun safelyRunOnMainThread(block: () -> Unit) {
    runOnScheduler(Schedulers.MAIN) {
        try {
            block()
        } catch (t: Throwable) {
            StabilityHelper.logException("[Automatically caught]", t)
        }
    }
}
