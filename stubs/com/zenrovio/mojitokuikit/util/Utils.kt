/*
 * Stand-ins for the com.zenrovio sticker SDK UI kit's helpers (absent from the source, not served):
 * connection check (the SDK's connectivity status), pack sync scheduling (the sync server can't be
 * had: nothing is scheduled, the state is only kept), resource release and the exposure log.
 */
package com.zenrovio.mojitokuikit.util

import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.internal.b

object MJTConnectionUtil {
    fun isConnected(): Boolean = MJTConnectivityManager.getMjtConnectivityStatus().value?.isOnline() == true
}

object MJTSyncScheduler {
    var intervalMinutes: Int? = null
        private set

    fun start(minutes: Int) {
        intervalMinutes = minutes
        DLog.d("MJTSyncScheduler: start every $minutes min")
    }

    fun stop() {
        intervalMinutes = null
        DLog.d("MJTSyncScheduler: stop")
    }
}

object MJTResourceCleaner {
    fun release() {
        DLog.d("MJTResourceCleaner: release")
    }
}

/** The exposure log: which stickers a view showed. */
object a {
    fun a(type: b.b_2, stickerIds: List<String>) {
        DLog.d("exposure $type: $stickerIds")
    }
}
