package com.renlarix.videoplayer.model

/**
 * The video player's VAST error, of which the source holds only its uses: the tracking macros take
 * it (or null), and the player reports a general playback failure when its WebView's renderer is gone.
 */
enum class VastError {
    GENERAL_PLAYBACK_FAILURE
}
