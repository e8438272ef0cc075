/*
 * Stand-in for the com.zenrovio sticker SDK's pack ownership model (absent from the source, not served):
 * the owned pack, as the UI kit reads it.
 */
package com.zenrovio.mojitokcore.schema.response.data

data class MJTOwnership(
    val stickerPack: MJTStickerPack?,
)
