/*
 * Holds one image entry as three strings: spec, url and fmt.
 */
package com.zenrovio.mojitokcore.schema.response.data.inner

data class MJTImage(
    val spec: String,
    val url: String,
    val fmt: String
)
