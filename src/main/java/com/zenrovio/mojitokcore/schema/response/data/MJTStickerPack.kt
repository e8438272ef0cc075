/*
 * Holds one sticker pack's data as an immutable value, where the name and description are lists of
 * MJTMultiLang entries rather than single strings.
 */
package com.zenrovio.mojitokcore.schema.response.data

import com.zenrovio.mojitokcore.schema.pay.MJTProduct
import com.zenrovio.mojitokcore.schema.pay.MJTPromotion
import com.zenrovio.mojitokcore.schema.response.data.inner.MJTCreator
import com.zenrovio.mojitokcore.schema.response.data.inner.MJTImage
import com.zenrovio.mojitokcore.schema.response.data.inner.MJTMultiLang

/**
 * Creator, promotions, stickers, movingStatus and language may be null, and every other field must
 * be given.
 */
data class MJTStickerPack (
    val id: String,
    val name: List<MJTMultiLang>,
    val description: List<MJTMultiLang>,
    val thumbnails: List<MJTImage>,
    val creator: MJTCreator?,
    val product: MJTProduct,
    val promotions: MJTPromotion?,
    val stickers: List<MJTSticker>?,
    val movingStatus: String?,
    val language: String?
)
