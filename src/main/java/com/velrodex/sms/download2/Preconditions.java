package com.velrodex.sms.download2;

import androidx.annotation.Nullable;

/**
 * Null guards that return their argument, so a check can sit inline in an assignment.
 */
final class Preconditions {

    /**
     * Returns {@code obj}, or throws a NullPointerException if it is null.
     */
    static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }

        return obj;
    }

    /**
     * Like {@link #requireNonNull(Object)}, with {@code message} as the exception message.
     */
    static <T> T checkNotNull(@Nullable T obj, Object message) {
        if (obj == null) {
            // String.valueOf turns a null message into the text "null" rather than failing.
            throw new NullPointerException(String.valueOf(message));
        }

        return obj;
    }
}
