/*
 * Stores a key and a value set once by the constructor. toString joins them as key:value and
 * prints "null" for a missing part.
 */
package com.velrodex.sms.logging;

public class KeyValuePair {

    private String key;

    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns the key.
     *
     * @return the key.
     */
    public String getKey() {
        return key;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(key).append(":").append(value);
        return sb.toString();
    }
}
