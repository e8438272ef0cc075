/*
 * Static helpers that drain or step a PrimitiveIterator.OfDouble, feeding a DoubleConsumer
 * directly or adapting a generic Consumer that then receives boxed values.
 */
package com.velrodex.sms.consumer;

import java.util.function.DoubleConsumer;
import java.util.Objects;
import java.util.PrimitiveIterator;
import java.util.function.Consumer;

public final class DoublePrimitiveIterators {
    public static void forEachRemainingDouble(PrimitiveIterator.OfDouble iterator, DoubleConsumer consumer) {
        // Checked before the loop, so a null consumer fails even when the iterator is already
        // empty.
        Objects.requireNonNull(consumer);
        while (iterator.hasNext()) {
            consumer.accept(iterator.nextDouble());
        }
    }

    public static void forEachRemainingAdapted(PrimitiveIterator.OfDouble iterator, Consumer consumer) {
        // An object that is both a Consumer and a DoubleConsumer is passed on unwrapped, so it
        // gets primitive doubles with no boxing.
        if (consumer instanceof DoubleConsumer) {
            iterator.forEachRemaining((DoubleConsumer) consumer);
        } else {
            // Null fails the instanceof test and lands here, so this check throws before any
            // element is taken.
            Objects.requireNonNull(consumer);
            DoubleConsumer dc = new DoubleConsumerAdapter(consumer);
            iterator.forEachRemaining(dc);
        }
    }

    public static void forEachRemainingRaw(PrimitiveIterator.OfDouble iterator, Object action) {
        // The cast throws ClassCastException when action is not a DoubleConsumer.
        iterator.forEachRemaining((DoubleConsumer) action);
    }

    public static Double nextBoxed(PrimitiveIterator.OfDouble iterator) {
        return iterator.nextDouble();
    }

    public static Object next(PrimitiveIterator.OfDouble iterator) {
        return iterator.next();
    }


}
