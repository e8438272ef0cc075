package com.renlarix.videoplayer.tracking

import com.renlarix.sdk.exception.Either
import com.renlarix.sdk.rx.FlowCollector

/**
 * One shared instance that accepts an Either of any types, either side alike.
 */
internal object SendUrlRequestCollector : FlowCollector<Any?> {
    // The outcome of a tracking request is ignored.
    override fun emit(it: Either<Throwable, Any?>) {
    }
}
