/*
 * Stand-in for the com.zenrovio sticker SDK's usage analytics (absent from the source, not served):
 * the SDK's analytics server can't be had, so each event is written to the Android log.
 */
package com.zenrovio.mojitokcore.internal

import com.zenrovio.mojitokcore.DLog

object MJTAnalytics {
    /** The view a sticker was chosen in. */
    enum class ViewType {
        RTS,
    }

    enum class Event {
        CHOOSE,
    }

    fun addEvent(viewType: ViewType, event: Event, stickerIds: List<String>) {
        DLog.d("MJTAnalytics: $event in $viewType: $stickerIds")
    }
}
