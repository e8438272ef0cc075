/*
 * BaseException subtype built from a message, optionally with the cause it wraps.
 */
package com.velrodex.sms.lu;

public class WrappedException extends BaseException {

    private static final long serialVersionUID4 = 2736378835587004853L;

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }

}
