/*
 * Unchecked base exception for this package's errors, built from a message, a cause, or both.
 */
package com.velrodex.sms.lu;

public class BaseException extends RuntimeException {

    private static final long serialVersionUID3 = 4508672474002398542L;

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }

}
