/*
 * Unchecked base exception for the app; its three constructors create it empty, wrapping a cause,
 * or carrying a message.
 */
package com.velrodex.sms.compat2;

public class AppRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 516136015813043499L;

    public AppRuntimeException() {
    }

    public AppRuntimeException(Exception detailException) {
        super(detailException);
    }

    public AppRuntimeException(String detailMessage) {
        super(detailMessage);
    }
}
