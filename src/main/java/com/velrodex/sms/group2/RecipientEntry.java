/*
 * Pairs a phone string with its selection key, as sent on deselection.
 */
package com.velrodex.sms.group2;

public class RecipientEntry {

    String phones;

    String key;

    public RecipientEntry(String phones, String key) {
        this.phones = phones;
        this.key = key;
    }
}
