/*
 * Static helpers behind DoubleChainedConsumer: compose builds the pair and acceptBoth runs it.
 */
package com.velrodex.sms.consumer;

import java.util.function.DoubleConsumer;
import java.util.Objects;

public final class DoubleConsumers {

    public static DoubleConsumer compose(DoubleConsumer doubleConsumer, DoubleConsumer after) {
        // Only after is checked; a null first is stored and fails on the first accept.
        Objects.requireNonNull(after);
        return new DoubleChainedConsumer(doubleConsumer, after);
    }

    public static void acceptBoth(DoubleConsumer doubleConsumer, DoubleConsumer second, double t) {
        doubleConsumer.accept(t);
        second.accept(t);
    }


}
