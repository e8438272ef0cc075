/*
 * Stand-ins for the com.zenrovio sticker SDK UI kit's repositories (absent from the source, not
 * served). The SDK's pack database and its sticker server can't be had: no pack has been downloaded
 * on this device, and what needs the server fails as unreachable.
 */
package com.zenrovio.mojitokuikit.data.repository

import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack
import com.zenrovio.mojitokuikit.data.ResultFetched
import java.io.IOException

private const val UNREACHABLE = "the sticker server can't be reached"

object DownloadedPacksRepository {
    suspend fun getDownloadedPacks(): ResultFetched<List<MJTDownloadedPack>> = ResultFetched.success(emptyList())

    suspend fun syncDownloadedPacks(): ResultFetched<List<MJTDownloadedPack>> = throw IOException(UNREACHABLE)
}

object RtRepository {
    suspend fun search(keyword: String, lang: String): ResultFetched<List<MJTSticker>> =
        ResultFetched.error(UNREACHABLE, 9000)
}

/** Recently chosen stickers, newest first, each once (the SDK's database is absent: kept in memory). */
object StickerRecentRepository {
    private val recent = ArrayDeque<MJTSticker>()

    @Synchronized
    fun insertStickerRecent(sticker: MJTSticker) {
        recent.removeAll { it.id == sticker.id }
        recent.addFirst(sticker)
    }
}
