package com.velrodex.sms.mms;

/**
 * Failure while building, storing or sending an MMS.
 */
public class MmsException extends Exception {

    public MmsException() {
        super();
    }

    public MmsException(String message) {
        super(message);
    }

    public MmsException(Throwable cause) {
        super(cause);
    }

    public MmsException(String message, Throwable cause) {
        super(message, cause);
    }
}
