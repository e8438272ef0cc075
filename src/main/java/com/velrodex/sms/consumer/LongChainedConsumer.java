/*
 * Passes each long to two LongConsumers, first then second, through LongConsumers.acceptBoth.
 */
package com.velrodex.sms.consumer;

import java.util.function.LongConsumer;

public final class LongChainedConsumer implements LongConsumer {
    public final LongConsumer first;
    public final LongConsumer second;

    public LongChainedConsumer(LongConsumer first, LongConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(long t) {
        LongConsumers.acceptBoth(first, second, t);
    }

    @Override
    public LongConsumer andThen(LongConsumer consumer) {
        // Wraps this pair as the first half of a new pair, so chains nest leftward and still run
        // in call order.
        return LongConsumers.compose(this, consumer);
    }
}
