package com.velrodex.sms.emoji4;

/**
 * One entry of a face-panel page: its type ("0" smiley name, "1" imoji index, "2" text face, "3" picture
 * file, as the adapters switch on it) and its content (the name, text or file path).
 */
public class EmojiItem2 {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setValue(String value) {
        this.content = value;
    }
}
