package com.velrodex.sms.privacy;

/**
 * Thrown when the server answers 409 (the resource is already taken / in conflict); the message is the reply body.
 */
public class ConflictException extends Exception {
    public ConflictException(String message) {
        super(message);
    }
}
