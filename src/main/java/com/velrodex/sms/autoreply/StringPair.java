/*
 * Mutable pair of two strings, first and second, used as the element type of ReplyConfig's pair
 * list. Either field may be null.
 */
package com.velrodex.sms.autoreply;

public class StringPair {

    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }


}
