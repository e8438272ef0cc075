/*
 * Adapts a string flow into a function that takes a downstream collector. Calling it starts
 * collection of the upstream flow, and each upstream result, success or error, is handed to the
 * downstream collector inside runOnScheduler. The Either is forwarded unchanged, so upstream
 * errors reach the downstream collector as well.
 */
package com.renlarix.videoplayer

import com.renlarix.sdk.concurrency.Schedulers
import com.renlarix.sdk.concurrency.runOnScheduler
import com.renlarix.sdk.exception.Either
import com.renlarix.sdk.rx.Flow
import com.renlarix.sdk.rx.FlowCollector

// Re-emits every upstream value to the downstream collector on the given scheduler.
internal class FlowRunOnScheduler(
    private val flow: Flow<String>,
    private val scheduler: Schedulers,
) : (FlowCollector<String>) -> Unit {
    override fun invoke(downstream: FlowCollector<String>) {
        flow.collect(
            object : FlowCollector<String> {
                override fun emit(value: Either<Throwable, String>) {
                    runOnScheduler(scheduler) {
                        downstream.emit(value)
                    }
                }
            },
        )
    }
}
