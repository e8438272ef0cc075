/*
 * Maps every VastError, or null, to the constant string "0" without reading it.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object ErrorMacroZero : (VastError?) -> String {
    override fun invoke(it: VastError?): String {
        return "0"
    }
}
