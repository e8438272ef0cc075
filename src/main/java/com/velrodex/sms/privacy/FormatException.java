/*
 * Checked exception that carries only a message, with no cause or extra fields.
 */
package com.velrodex.sms.privacy;

public class FormatException extends Exception {
    public FormatException(String message) {
        super(message);
    }

}
