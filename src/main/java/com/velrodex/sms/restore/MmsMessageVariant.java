/*
 * A subtype of MmsMessage that adds no fields or behaviour, with its own serialVersionUID.
 */
package com.velrodex.sms.restore;

public class MmsMessageVariant extends MmsMessage {
    private static final long serialVersionUID = 1L;

    public MmsMessageVariant() {
    }
}
