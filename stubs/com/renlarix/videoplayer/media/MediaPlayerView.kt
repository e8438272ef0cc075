/*
 * Stand-in for the renlarix ad SDK's media player (absent from the source; ad SDKs are not rebuilt):
 * there is no decoder, so preparing a source reports "prepared" at once and nothing is shown.
 */
package com.renlarix.videoplayer.media

import com.renlarix.videoplayer.model.VideoSource

enum class ViewType {
    SURFACE_VIEW,
}

class MediaPlayerView {
    var source: VideoSource? = null
        private set

    fun prepare(source: VideoSource, viewType: ViewType, onPrepared: () -> Unit) {
        this.source = source
        onPrepared()
    }

    fun onBecameVisible() {
    }
}
