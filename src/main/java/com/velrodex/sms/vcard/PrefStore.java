package com.velrodex.sms.vcard;

/**
 * A vCard that can't be read or composed (malformed text, a contact without a name).
 */
public class PrefStore extends Exception {
    public PrefStore(String message) {
        super(message);
    }
}
