/*
 * Checked exception built from a message alone, with no cause.
 */
package com.velrodex.sms.privacy;

public class ReplyParseException extends Exception {

    public ReplyParseException(String message) {
        super(message);
    }
}
