/*
 * Checked exception that carries only a text message.
 */
package com.velrodex.sms.privacy;

public class PushException extends Exception {
    public PushException(String message) {
        super(message);
    }
}
