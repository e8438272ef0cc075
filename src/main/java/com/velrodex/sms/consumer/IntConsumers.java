/*
 * Static helpers behind IntChainedConsumer: compose builds the pair and acceptBoth runs it.
 */
package com.velrodex.sms.consumer;

import java.util.function.IntConsumer;
import java.util.Objects;

public final class IntConsumers {
    public static IntConsumer compose(IntConsumer intConsumer, IntConsumer after) {
        // Only after is checked; a null first is stored and fails on the first accept.
        Objects.requireNonNull(after);
        return new IntChainedConsumer(intConsumer, after);
    }

    public static void acceptBoth(IntConsumer intConsumer, IntConsumer second, int t) {
        intConsumer.accept(t);
        second.accept(t);
    }
}
