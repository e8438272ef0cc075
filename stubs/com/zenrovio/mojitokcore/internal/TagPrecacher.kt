/*
 * Stand-in for the com.zenrovio sticker SDK's tag precacher (absent from the source, not served): the
 * SDK's server can't be had, so nothing is precached and the answer is false.
 */
package com.zenrovio.mojitokcore.internal

object TagPrecacher {
    suspend fun precacheTag2Stickers(): Boolean = false
}
