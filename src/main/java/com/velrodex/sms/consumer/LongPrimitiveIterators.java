/*
 * Static helpers that drain or step a PrimitiveIterator.OfLong, feeding a LongConsumer directly or
 * adapting a generic Consumer that then receives boxed values.
 */
package com.velrodex.sms.consumer;

import java.util.function.LongConsumer;
import java.util.Objects;
import java.util.PrimitiveIterator;
import java.util.function.Consumer;

public final class LongPrimitiveIterators {
    public static void forEachRemainingLong(PrimitiveIterator.OfLong iterator, LongConsumer consumer) {
        // Checked before the loop, so a null consumer fails even when the iterator is already
        // empty.
        Objects.requireNonNull(consumer);
        while (iterator.hasNext()) {
            consumer.accept(iterator.nextLong());
        }
    }

    public static void forEachRemainingAdapted(PrimitiveIterator.OfLong iterator, Consumer consumer) {
        // An object that is both a Consumer and a LongConsumer is passed on unwrapped, so it gets
        // primitive longs with no boxing.
        if (consumer instanceof LongConsumer) {
            iterator.forEachRemaining((LongConsumer) consumer);
        } else {
            // Null fails the instanceof test and lands here, so this check throws before any
            // element is taken.
            Objects.requireNonNull(consumer);
            LongConsumerAdapter ic = new LongConsumerAdapter(consumer);
            iterator.forEachRemaining(ic);
        }
    }

    public static void forEachRemainingRaw(PrimitiveIterator.OfLong iterator, Object action) {
        // The cast throws ClassCastException when action is not a LongConsumer.
        iterator.forEachRemaining((LongConsumer) action);
    }

    public static Long nextBoxed(PrimitiveIterator.OfLong iterator) {
        return iterator.nextLong();
    }

    public static Object next(PrimitiveIterator.OfLong iterator) {
        return iterator.next();
    }
}
