/*
 * Wraps a load listener so its error and video-loaded callbacks are forwarded through
 * safelyRunOnMainThread, whichever thread reports them. The error value, including null, is passed
 * on as is.
 */
package com.renlarix.videoplayer

import com.renlarix.sdk.concurrency.safelyRunOnMainThread
import com.renlarix.videoplayer.model.VastError

internal class MainThreadLoadListener(
    private val videoPlayer: VideoPlayer,
    private val loadListener: VideoPlayer.LoadListener,
    private val xml: String,
) : VideoPlayer.LoadListener {
    override fun onError(e: VastError?) {
        safelyRunOnMainThread {
            loadListener.onError(error = e)
        }
    }

    override fun onVideoLoaded() {
        safelyRunOnMainThread {
            loadListener.onVideoLoaded()
        }
    }
}
