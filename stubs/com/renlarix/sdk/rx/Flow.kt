/*
 * Stand-in for the renlarix ad SDK's small reactive layer (absent from the source; the SDK is not
 * served): only what the video player's collectors use. A flow hands each of its results, success or
 * failure, to the collector that collects it.
 */
package com.renlarix.sdk.rx

import com.renlarix.sdk.exception.Either

interface FlowCollector<in T> {
    fun emit(value: Either<Throwable, T>)
}

interface Flow<out T> {
    fun collect(collector: FlowCollector<T>)
}
