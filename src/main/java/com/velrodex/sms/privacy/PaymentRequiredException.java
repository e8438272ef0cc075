package com.velrodex.sms.privacy;

/**
 * Thrown when the server answers 402: the account has no paid service for this request.
 */
public class PaymentRequiredException extends Exception {
    public PaymentRequiredException(String message) {
        super(message);
    }
}
