/*
 * Deletes the cached local file for one video source, keyed by the source's local cache key, when
 * invoked.
 */
package com.renlarix.videoplayer

import com.renlarix.videoplayer.model.VideoSource

internal class DeleteCachedFileAction(
    private val source: VideoSource,
    private val videoPlayer: VideoPlayer,
) : (() -> Unit) {
    override fun invoke() {
        VideoCache.deleteCachedFile(
            context = videoPlayer.context,
            fileName = source.localFileCacheKey,
        )
    }
}
