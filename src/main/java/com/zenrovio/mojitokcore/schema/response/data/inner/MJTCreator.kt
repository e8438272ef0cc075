/*
 * Holds one creator from response data: nickname entries, SNS entries, and lists of stickers and
 * sticker packs.
 */
package com.zenrovio.mojitokcore.schema.response.data.inner

import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import com.zenrovio.mojitokcore.schema.response.data.MJTStickerPack

/**
 * Only stickers and stickerPacks may be null.
 */
data class MJTCreator(
    val id: String,
    val nickname: List<MJTMultiLang>,
    val SNSs: List<MJTSNS>,
    val stickers: List<MJTSticker>?,
    val stickerPacks: List<MJTStickerPack>?
)
