/*
 * Plain mutable holder of an int mid with a text string and a uri string; each setter stores its
 * argument as given, with no checks and no defaults beyond Java's 0 and null.
 */
package com.velrodex.sms.message;

import com.velrodex.annotation.KM;

@KM
public class MessagePart {
    private int mid;
    private String text;
    private String uri;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }


}
