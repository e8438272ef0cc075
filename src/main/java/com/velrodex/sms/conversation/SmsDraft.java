/*
 * Mutable holder for a draft's message id, address, type, charset and contact id, with getters and
 * setters and a conversion to ContentValues for writing a row.
 */
package com.velrodex.sms.conversation;

import android.content.ContentValues;

public class SmsDraft {
    public int msgId;
    public String address;
    public int type;
    public int charset;
    public int contactId;

    public String getAddress() {
        return address;
    }

    public int getCharset() {
        return charset;
    }

    public int getContactId() {
        return contactId;
    }

    /**
     * Keys are the column names msg_id, address, type, charset and contact_id; a null address is
     * stored as a null value.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);
        values.put("address", address);
        values.put("type", type);
        values.put("charset", charset);
        values.put("contact_id", contactId);
        return values;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCharset(int charset) {
        this.charset = charset;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
