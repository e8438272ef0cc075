/*
 * Unchecked BaseException subtype that is built from a message only.
 */
package com.velrodex.sms.lu;

public class StateException extends BaseException {

    private static final long serialVersionUID5 = -7791569956366524902L;

    public StateException(String message) {
        super(message);
    }

}
