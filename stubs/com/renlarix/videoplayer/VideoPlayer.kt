/*
 * Stand-in for the renlarix ad SDK's VAST video player (absent from the source; ad SDKs are not
 * rebuilt): only the members its callbacks, actions and WebView client use. It plays no video: its
 * media player reports "prepared" at once, and the VAST events it would send are only logged.
 */
package com.renlarix.videoplayer

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import com.renlarix.videoplayer.media.MediaPlayerView
import com.renlarix.videoplayer.model.VastError

open class VideoPlayer(val context: Context) {
    interface LoadListener {
        fun onError(error: VastError?)

        fun onVideoLoaded()
    }

    val player = MediaPlayerView()
    val controller = VideoPlayerController()
    var webView: WebView? = null
    var isPlayerVisible = false

    open fun onPrepared() {
        Log.d(TAG, "prepared")
    }

    open fun onVideoError() {
        Log.w(TAG, "video error")
    }

    open fun onVastDataLoaded(success: Boolean, error: VastError?) {
        Log.d(TAG, "VAST data loaded: $success, error $error")
    }

    open fun handleVastBridgeCall(uri: Uri) {
        Log.d(TAG, "VAST bridge call: $uri")
    }

    private companion object {
        const val TAG = "VideoPlayer"
    }
}

/** Stand-in for the player's VAST event controller: the events it would report are logged. */
class VideoPlayerController {
    fun sendErrorEvent(error: VastError) {
        Log.w("VideoPlayer", "VAST error event: $error")
    }
}
