/*
 * Stand-in for the renlarix ad SDK's video source (absent from the source; the SDK is not served): a
 * video URL and the key of its file in the video cache.
 */
package com.renlarix.videoplayer.model

class VideoSource(val url: String, val localFileCacheKey: String)
