/*
 * Holds a name and a string value together with an integer count, and implements Serializable;
 * every field is set and read through plain accessors that do no checks, so null strings and any
 * int are kept as given.
 */
package com.velrodex.sms.model2;

import java.io.Serializable;

public class CountedValue implements Serializable {
    private String name;
    private String value;
    private int count;

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
