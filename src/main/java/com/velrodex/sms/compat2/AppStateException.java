/*
 * A final subclass of AppRuntimeException that adds no behaviour; each constructor passes its
 * cause or message straight up, so callers can catch it on its own.
 */
package com.velrodex.sms.compat2;

public final class AppStateException extends AppRuntimeException {
    
    private static final long serialVersionUID7 = 6647713416796190850L;

    public AppStateException() {}
    
    public AppStateException(Exception detailException) {
        super(detailException);
    }
    
    public AppStateException(String detailMessage) {
        super(detailMessage);
    }
    
}
