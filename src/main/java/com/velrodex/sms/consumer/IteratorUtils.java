/*
 * Generic Iterator helpers: draining the remaining elements into a Consumer, and a remove that
 * always refuses.
 */
package com.velrodex.sms.consumer;

import java.util.Iterator;
import java.util.Objects;
import java.util.function.Consumer;

public final class IteratorUtils {
    public static void forEachRemaining(Iterator iterator, Consumer consumer) {
        Objects.requireNonNull(consumer);
        while (iterator.hasNext()) {
            consumer.accept(iterator.next());
        }
    }
    public static void removeUnsupported(Iterator iterator) {
        // Ignores the iterator and throws on every call.
        throw new UnsupportedOperationException("remove");
    }
}
