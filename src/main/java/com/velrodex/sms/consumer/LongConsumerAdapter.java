/*
 * Lets a plain Consumer stand in where a LongConsumer is expected.
 */
package com.velrodex.sms.consumer;

import java.util.function.LongConsumer;
import java.util.function.Consumer;

public final class LongConsumerAdapter implements LongConsumer {
    public final Consumer consumer;

    public LongConsumerAdapter(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void accept(long t) {
        // Autoboxing happens here, so the wrapped Consumer receives a Long, for example 9L arrives
        // as Long 9.
        consumer.accept(t);
    }

    @Override
    public LongConsumer andThen(LongConsumer consumer) {
        return LongConsumers.compose(this, consumer);
    }
}
