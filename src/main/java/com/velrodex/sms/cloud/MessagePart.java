/*
 * Serializable record of one part of a message, read from a Cursor by column name and written to
 * JSON by toJson. The JSON keys follow the column names except that _id becomes "id" and _data
 * becomes "data", so code that reads the JSON back must use those two keys. Fields can also be set
 * one by one through the setters.
 */
package com.velrodex.sms.cloud;

import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

public class MessagePart implements Serializable {
    private static final long serialVersionUID = 1;
    private int charset;
    private String contentId;
    private String contentLocation;
    private String contentType;
    private String dataPath;
    private int id;
    private int messageId;
    private int sequence;
    private String text;

    /**
     * A null cursor leaves every field at 0 or null; otherwise all nine columns must exist, as
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing one.
     */
    public MessagePart(Cursor cursor) {
        if (cursor != null) {
            setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            setMessageId(cursor.getInt(cursor.getColumnIndexOrThrow("mid")));
            setSequence(cursor.getInt(cursor.getColumnIndexOrThrow("seq")));
            setContentType(cursor.getString(cursor.getColumnIndexOrThrow("ct")));
            setCharset(cursor.getInt(cursor.getColumnIndexOrThrow("chset")));
            setContentId(cursor.getString(cursor.getColumnIndexOrThrow("cid")));
            setContentLocation(cursor.getString(cursor.getColumnIndexOrThrow("cl")));
            setDataPath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            setText(cursor.getString(cursor.getColumnIndexOrThrow("text")));
        }
    }

    /**
     * Returns null for a null part. Unlike MessageAddress.toJson, it writes every field, including
     * a zero message id or charset.
     */
    public static JSONObject toJson(MessagePart messagePart) throws Exception {
        if (messagePart == null) {
            return null;
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("id", messagePart.getId());
        jSONObject.put("mid", messagePart.getMessageId());
        jSONObject.put("seq", messagePart.getSequence());
        jSONObject.put("ct", messagePart.getContentType());
        jSONObject.put("chset", messagePart.getCharset());
        jSONObject.put("cid", messagePart.getContentId());
        jSONObject.put("cl", messagePart.getContentLocation());
        jSONObject.put("data", messagePart.getDataPath());
        jSONObject.put("text", messagePart.getText());
        return jSONObject;
    }

    public int getCharset() {
        return this.charset;
    }

    public String getContentId() {
        return this.contentId;
    }

    public String getContentLocation() {
        return this.contentLocation;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getDataPath() {
        return this.dataPath;
    }

    public int getId() {
        return this.id;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public int getSequence() {
        return this.sequence;
    }

    public String getText() {
        return this.text;
    }

    public void setCharset(int charset) {
        this.charset = charset;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentLocation(String contentLocation) {
        this.contentLocation = contentLocation;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setText(String text) {
        this.text = text;
    }
}
