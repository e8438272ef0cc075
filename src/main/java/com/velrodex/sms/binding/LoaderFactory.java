package com.velrodex.sms.binding;

import com.velrodex.sms.loader.ConversationLoader;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The identity of a binding between an owner (an activity or fragment) and the data it loads:
 * loaders and callbacks keep the binding id and drop results whose binding has moved on.
 */
public abstract class LoaderFactory<T> {
    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final Object owner;
    private final String bindingId;

    protected LoaderFactory(Object owner) {
        this.owner = owner;
        this.bindingId = Long.toHexString(NEXT_ID.getAndIncrement());
    }

    public static <T> ConversationLoader<T> create(Object owner) {
        return new ConversationLoader<>(owner);
    }

    public static <T> ConversationLoader<T> createBinding(Object owner) {
        return new ConversationLoader<>(owner);
    }

    public String getBindingId() {
        return bindingId;
    }

    protected Object getBindingOwner() {
        return owner;
    }
}
