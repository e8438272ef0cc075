/*
 * Pairs a string key with a string value, and both can be replaced through setters.
 */
package com.velrodex.sms.pp;

import androidx.annotation.NonNull;

public class KeyValue {

    private String key;
    private String value;

    public KeyValue(@NonNull String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
