/*
 * Stand-in for the renlarix ad SDK's logging helpers (absent from the source; the SDK is not served):
 * only the members its video player and splash ad call. They write to the Android log.
 */
package com.renlarix.sdk

import android.util.Log

private const val TAG = "RenlarixSdk"

object StabilityHelper {
    /** Logs an exception that was caught and dropped; [source] is the object or label that caught it. */
    @JvmStatic
    fun logException(source: Any, t: Throwable) {
        Log.e(TAG, "$source: caught exception", t)
    }
}

fun logError(source: Any, message: String) {
    Log.e(TAG, "${source.javaClass.simpleName}: $message")
}

fun logDebug(source: Any, message: String) {
    Log.d(TAG, "${source.javaClass.simpleName}: $message")
}
