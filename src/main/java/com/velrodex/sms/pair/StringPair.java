/*
 * Holds a mutable key string together with its value string.
 */
package com.velrodex.sms.pair;

 class StringPair {
    public String key;
    public String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
