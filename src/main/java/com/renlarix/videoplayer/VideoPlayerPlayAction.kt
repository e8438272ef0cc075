/*
 * When invoked, prepares the player's media player with the video source on a surface view, then
 * reports to the video player from the prepare completion callback.
 */
package com.renlarix.videoplayer

import com.renlarix.sdk.logDebug
import com.renlarix.videoplayer.media.ViewType
import com.renlarix.videoplayer.model.VideoSource

internal class VideoPlayerPlayAction(
    private val videoPlayer: VideoPlayer,
    private val videoSource: VideoSource,
) : (() -> Unit) {
    override fun invoke() {
        videoPlayer.player.prepare(
            source = videoSource,
            viewType = ViewType.SURFACE_VIEW,
        ) {
            // Visibility is checked when preparation completes, so onBecameVisible is only
            // signalled if the player is visible at that moment.
            if (videoPlayer.isPlayerVisible) {
                videoPlayer.player.onBecameVisible()
            }
            logDebug(videoPlayer, "on video player prepared")
            videoPlayer.onPrepared()
        }
    }
}
