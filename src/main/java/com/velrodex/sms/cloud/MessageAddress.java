/*
 * Serializable record of one address row of a message, read from a Cursor by column name and
 * written to JSON by toJson. The JSON keys match the column names except that _id is written as
 * "id". Fields can also be set one by one through the setters when no cursor is at hand.
 */
package com.velrodex.sms.cloud;

import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageAddress implements Serializable {
    private static final long serialVersionUID = 1;
    private String address;
    private int charset;
    private int contactId;
    private int id;
    private int messageId;
    private int type;

    /**
     * A null cursor leaves every field at its default of 0 or null. getColumnIndexOrThrow throws
     * IllegalArgumentException if a column is absent, so the cursor must carry all six columns.
     */
    public MessageAddress(Cursor cursor) {
        if (cursor != null) {
            setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            setMessageId(cursor.getInt(cursor.getColumnIndexOrThrow("msg_id")));
            setContactId(cursor.getInt(cursor.getColumnIndexOrThrow("contact_id")));
            setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
            setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
            setCharset(cursor.getInt(cursor.getColumnIndexOrThrow("chset")));
        }
    }

    /**
     * Returns null for a null address. contact_id is left out when it is 0, so a reader must treat
     * a missing key as 0.
     */
    public static JSONObject toJson(MessageAddress messageAddress) throws Exception {
        if (messageAddress == null) {
            return null;
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("id", messageAddress.getId());
        jSONObject.put("msg_id", messageAddress.getMessageId());
        if (messageAddress.getContactId() != 0) {
            jSONObject.put("contact_id", messageAddress.getContactId());
        }
        jSONObject.put("address", messageAddress.getAddress());
        jSONObject.put("type", messageAddress.getType());
        jSONObject.put("chset", messageAddress.getCharset());
        return jSONObject;
    }

    public String getAddress() {
        return this.address;
    }

    public int getCharset() {
        return this.charset;
    }

    public int getContactId() {
        return this.contactId;
    }

    public int getId() {
        return this.id;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public int getType() {
        return this.type;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
