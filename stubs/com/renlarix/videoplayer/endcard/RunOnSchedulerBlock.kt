/*
 * Stand-in for the renlarix ad SDK's scheduled emission (absent from the source; the SDK is not
 * served): hands one result to the collector when the scheduler runs it.
 */
package com.renlarix.videoplayer.endcard

import com.renlarix.sdk.exception.Either
import com.renlarix.sdk.rx.FlowCollector

class RunOnSchedulerBlock(
    private val collector: FlowCollector<String?>,
    private val value: Either<Throwable, String?>,
) : () -> Unit {
    override fun invoke() {
        collector.emit(value)
    }
}
