/*
 * Stand-in for the com.zenrovio sticker SDK's sticker model (absent from the source, not served):
 * only the fields that the UI kit reads and that the Room converter stores as JSON.
 */
package com.zenrovio.mojitokcore.schema.response.data

import com.zenrovio.mojitokcore.schema.response.data.inner.MJTImage

data class MJTSticker(
    val id: String,
    val images: List<MJTImage>,
)
