/*
 * Returns the constant string "-1" for every VastError argument, null included, ignoring its
 * contents.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object ErrorMacroNegativeOneAlt : (VastError?) -> String {
    override fun invoke(it: VastError?): String {
        return "-1"
    }
}
