/*
 * A final AppRuntimeException subclass that adds nothing beyond its type; every constructor hands
 * its cause or message to the parent, so it can be caught apart from its siblings.
 */
package com.velrodex.sms.compat2;

public final class AppUnsupportedException extends AppRuntimeException {
    
    private static final long serialVersionUID8 = 5509925632215500520L;

    public AppUnsupportedException() {}
    
    public AppUnsupportedException(Exception detailException) {
        super(detailException);
    }
    
    public AppUnsupportedException(String detailMessage) {
        super(detailMessage);
    }
    
}
