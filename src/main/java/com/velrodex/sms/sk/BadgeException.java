package com.velrodex.sms.sk;

/**
 * The launcher badge could not be set.
 */
public class BadgeException extends Exception {
    public BadgeException(String message) {
        super(message);
    }

    public BadgeException(String message, Throwable cause) {
        super(message, cause);
    }
}
