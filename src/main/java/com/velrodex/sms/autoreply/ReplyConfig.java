/*
 * Mutable holder for one auto-reply configuration: a type code, reply text, an optional key and an
 * optional list of StringPair entries. The constructor sets only type and text, so key and pairs
 * stay null until their setters are called.
 */
package com.velrodex.sms.autoreply;

import java.util.List;

public class ReplyConfig {

    /**
     * Same numeric codes as the type constants in AutoReplyPrefs.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CONTACTS = 1;
    public static final int TYPE_KEYWORD = 2;

    private int type;
    private String text;
    private String key;
    private List<StringPair> pairs;

    public ReplyConfig(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public List<StringPair> getPairs() {
        return pairs;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public void setPairs(List<StringPair> pairs) {
        this.pairs = pairs;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }
}
