/*
 * Unchecked BaseException subtype that is built from a message only.
 */
package com.velrodex.sms.lu;

public class ValidationException extends BaseException {

    private static final long serialVersionUID6 = -775269289273925740L;

    public ValidationException(String message) {
        super(message);
    }
}
