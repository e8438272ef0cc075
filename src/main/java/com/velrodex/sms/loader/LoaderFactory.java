package com.velrodex.sms.loader;

/**
 * Makes the data binding of a screen.
 */
public class LoaderFactory {

    public static <T> ConversationLoader<T> create(Object owner) {
        return new ConversationLoader<>(owner);
    }
}
