/*
 * Adapts a (success, error) function callback into a call to the player's onVastDataLoaded,
 * passing both values through unchanged.
 */
package com.renlarix.videoplayer

import com.renlarix.videoplayer.model.VastError

internal class VastDataLoadedCallback(
    private val videoPlayer: VideoPlayer,
) : ((Boolean, VastError?) -> Unit) {
    override fun invoke(
        success: Boolean,
        error: VastError?,
    ) {
        videoPlayer.onVastDataLoaded(success = success, error = error)
    }
}
