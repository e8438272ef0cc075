/*
 * Stand-in for the Mojitok-style sticker SDK bundled as com.zenrovio (its core is absent from the
 * source and not served): the SDK's debug log, only the members its UI kit calls. Writes to the
 * Android log.
 */
package com.zenrovio.mojitokcore

import android.util.Log

object DLog {
    private const val TAG = "Zenrovio"

    fun v(message: String) {
        Log.v(TAG, message)
    }

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
