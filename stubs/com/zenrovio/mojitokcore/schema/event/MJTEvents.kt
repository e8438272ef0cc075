/*
 * Stand-ins for the com.zenrovio sticker SDK's choice events (absent from the source, not served):
 * what the app hears when a sticker is chosen (its image address), and where it was chosen (a type
 * only: no code in the source reads its fields).
 */
package com.zenrovio.mojitokcore.schema.event

data class MJTStickerInfo(
    val url: String,
)

class MJTChoiceMeta
