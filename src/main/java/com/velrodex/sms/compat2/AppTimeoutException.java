/*
 * A final AppRuntimeException subclass with no behaviour of its own; its constructors forward an
 * optional cause or message to the parent unchanged.
 */
package com.velrodex.sms.compat2;

public final class AppTimeoutException extends AppRuntimeException {
    
    private static final long serialVersionUID = 2684128059358484321L;

    public AppTimeoutException() {}
    
    public AppTimeoutException(Exception detailException) {
        super(detailException);
    }
    
    public AppTimeoutException(String detailMessage) {
        super(detailMessage);
    }

}
