/*
 * Stand-in for the com.zenrovio sticker SDK's usage-event logger and its exposure log (absent from
 * the source, not served): the SDK's event server can't be had, so events are written to the Android
 * log, and flushing has nothing to send.
 */
package com.zenrovio.mojitokcore.internal

import com.zenrovio.mojitokcore.DLog

object MJTEventLogger {
    fun flush() {
        DLog.d("MJTEventLogger: flush")
    }
}

/** The SDK's exposure-log types. */
class b {
    enum class b_2 {
        RTS,
    }
}
