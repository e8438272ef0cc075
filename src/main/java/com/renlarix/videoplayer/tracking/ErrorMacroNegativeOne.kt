/*
 * Maps any VastError, including null, to the fixed string "-1" without reading it.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object ErrorMacroNegativeOne : (VastError?) -> String {
    override fun invoke(it: VastError?): String {
        return "-1"
    }
}
