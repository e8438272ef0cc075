/*
 * Checked exception that carries only a message and no cause.
 */
package com.velrodex.sms.privacy;

public class ReplyFailureException extends Exception {

    public ReplyFailureException(String message) {
        super(message);
    }

}
