/*
 * Passes each int to two IntConsumers, first then second, through IntConsumers.acceptBoth.
 */
package com.velrodex.sms.consumer;

import java.util.function.IntConsumer;

public final class IntChainedConsumer implements IntConsumer {
    public final IntConsumer first;
    public final IntConsumer second;

    public IntChainedConsumer(IntConsumer first, IntConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(int t) {
        IntConsumers.acceptBoth(first, second, t);
    }

    @Override
    public IntConsumer andThen(IntConsumer consumer) {
        // Wraps this pair as the first half of a new pair, so chains nest leftward and still run
        // in call order.
        return IntConsumers.compose(this, consumer);
    }
}
