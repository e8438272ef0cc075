/*
 * Lets a plain Consumer stand in where a DoubleConsumer is expected.
 */
package com.velrodex.sms.consumer;

import java.util.function.DoubleConsumer;
import java.util.function.Consumer;

public final class DoubleConsumerAdapter implements DoubleConsumer {
    public final Consumer consumer;

    public DoubleConsumerAdapter(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void accept(double t) {
        // Autoboxing happens here, so the wrapped Consumer receives a Double, for example 2.5
        // arrives as Double 2.5.
        consumer.accept(t);
    }

    @Override
    public DoubleConsumer andThen(DoubleConsumer consumer) {
        return DoubleConsumers.compose(this, consumer);
    }
}
