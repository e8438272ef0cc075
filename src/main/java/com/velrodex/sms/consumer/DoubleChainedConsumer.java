/*
 * Passes each double to two DoubleConsumers, first then second, through
 * DoubleConsumers.acceptBoth.
 */
package com.velrodex.sms.consumer;

import java.util.function.DoubleConsumer;

public final class DoubleChainedConsumer implements DoubleConsumer {
    public final DoubleConsumer first;
    public final DoubleConsumer second;

    public DoubleChainedConsumer(DoubleConsumer first, DoubleConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(double t) {
        DoubleConsumers.acceptBoth(first, second, t);
    }

    @Override
    public DoubleConsumer andThen(DoubleConsumer consumer) {
        // Wraps this pair as the first half of a new pair, so chains nest leftward and still run
        // in call order.
        return DoubleConsumers.compose(this, consumer);
    }
}
