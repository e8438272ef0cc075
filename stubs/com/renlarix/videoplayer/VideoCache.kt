/*
 * Stand-in for the renlarix ad SDK's video file cache (absent from the source; the SDK is not served):
 * cached videos are files under the app's cache folder, named by their source's cache key.
 */
package com.renlarix.videoplayer

import android.content.Context
import java.io.File

object VideoCache {
    fun deleteCachedFile(context: Context, fileName: String): Boolean =
        File(File(context.cacheDir, "renlarix_video"), fileName).delete()
}
