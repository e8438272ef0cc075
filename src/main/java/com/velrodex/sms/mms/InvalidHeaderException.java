package com.velrodex.sms.mms;

/**
 * A header value that an MMS PDU may not carry (a bad version, priority or missing id).
 */
public class InvalidHeaderException extends MmsException {

    public InvalidHeaderException(String message) {
        super(message);
    }
}
