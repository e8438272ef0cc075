/*
 * Static helpers behind LongChainedConsumer: compose builds the pair and acceptBoth runs it.
 */
package com.velrodex.sms.consumer;

import java.util.function.LongConsumer;
import java.util.Objects;

public final class LongConsumers {
    public static LongConsumer compose(LongConsumer longConsumer, LongConsumer after) {
        // Only after is checked; a null first is stored and fails on the first accept.
        Objects.requireNonNull(after);
        return new LongChainedConsumer(longConsumer, after);
    }

    public static void acceptBoth(LongConsumer longConsumer, LongConsumer second, long t) {
        longConsumer.accept(t);
        second.accept(t);
    }
}
