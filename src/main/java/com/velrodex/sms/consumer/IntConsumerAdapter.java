/*
 * Lets a plain Consumer stand in where an IntConsumer is expected.
 */
package com.velrodex.sms.consumer;

import java.util.function.IntConsumer;
import java.util.function.Consumer;

public final class IntConsumerAdapter implements IntConsumer {
    public final Consumer consumer;

    public IntConsumerAdapter(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void accept(int t) {
        // Autoboxing happens here, so the wrapped Consumer receives an Integer, for example 7
        // arrives as Integer 7.
        consumer.accept(t);
    }

    @Override
    public IntConsumer andThen(IntConsumer consumer) {
        return IntConsumers.compose(this, consumer);
    }
}
