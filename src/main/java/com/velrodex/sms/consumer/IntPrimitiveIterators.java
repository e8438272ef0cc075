/*
 * Static helpers that drain or step a PrimitiveIterator.OfInt, feeding an IntConsumer directly or
 * adapting a generic Consumer that then receives boxed values.
 */
package com.velrodex.sms.consumer;

import java.util.function.IntConsumer;
import java.util.Objects;
import java.util.PrimitiveIterator;
import java.util.function.Consumer;

public final class IntPrimitiveIterators {
    public static void forEachRemainingInt(PrimitiveIterator.OfInt iterator, IntConsumer consumer) {
        // Checked before the loop, so a null consumer fails even when the iterator is already
        // empty.
        Objects.requireNonNull(consumer);
        while (iterator.hasNext()) {
            consumer.accept(iterator.nextInt());
        }
    }

    public static void forEachRemainingAdapted(PrimitiveIterator.OfInt iterator, Consumer consumer) {
        // An object that is both a Consumer and an IntConsumer is passed on unwrapped, so it gets
        // primitive ints with no boxing.
        if (consumer instanceof IntConsumer) {
            iterator.forEachRemaining((IntConsumer) consumer);
        } else {
            // Null fails the instanceof test and lands here, so this check throws before any
            // element is taken.
            Objects.requireNonNull(consumer);
            IntConsumerAdapter ic = new IntConsumerAdapter(consumer);
            iterator.forEachRemaining(ic);
        }
    }

    public static void forEachRemainingRaw(PrimitiveIterator.OfInt iterator, Object action) {
        // The cast throws ClassCastException when action is not an IntConsumer.
        iterator.forEachRemaining((IntConsumer) action);
    }

    public static Integer nextBoxed(PrimitiveIterator.OfInt iterator) {
        return iterator.nextInt();
    }

    public static Object next(PrimitiveIterator.OfInt iterator) {
        return iterator.next();
    }
}
