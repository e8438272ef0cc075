package com.renlarix.videoplayer.endcard

import com.renlarix.sdk.concurrency.Schedulers
import com.renlarix.sdk.concurrency.runOnScheduler
import com.renlarix.sdk.exception.Either
import com.renlarix.sdk.rx.Flow
import com.renlarix.sdk.rx.FlowCollector

// Collects the source flow and re-emits every value to the collector on the given scheduler.
class RenderAdRunOnFlow (private val source: Flow<String?>, private val scheduler: Schedulers): (FlowCollector<in String?>) -> Unit {
    override fun invoke(collector: FlowCollector<in String?>) {
        source.collect( object : FlowCollector<String?> {
            // Failures arrive as the error side of Either and are passed on like normal values, so
            // the source never throws here.
            override fun emit(value: Either<Throwable, String?>) {
                val it = value
                // Each emission is scheduled separately rather than delivered on the source's
                // thread.
                scheduler.runOnScheduler(RunOnSchedulerBlock(collector,it))
            }

        })
    }

}
