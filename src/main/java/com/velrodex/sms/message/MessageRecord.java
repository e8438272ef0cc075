package com.velrodex.sms.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.sms.database2.MessageDatabaseHelper2;

/**
 * Holds one blacklist-table row. Several fields sit in columns of another name: address in NUMBER,
 * subject in ADDRESS, name in CONTENT, uri in NOTE and data in MIN_MATCH. The cursor constructor
 * and toContentValues must keep the same pairing.
 */
public class MessageRecord {
    private String address;
    private String body;
    private String data;
    private int id;
    private String name;
    private int status;
    private String subject;
    private int type;
    private String uri;

    public MessageRecord() {
    }

    /**
     * Reads the row the cursor currently points at. A null cursor leaves every field at 0 or null,
     * and a missing column makes getColumnIndexOrThrow throw.
     */
    public MessageRecord(Cursor cursor) {
        if (cursor != null) {
            this.id = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.BlacklistColumns.ID));
            this.type = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.BlacklistColumns.SPECIAL_NAME));
            this.address = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.BlacklistColumns.NUMBER));
            this.body = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.BlacklistColumns.SPECIAL_BODY));
            this.subject = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.BlacklistColumns.ADDRESS));
            this.status = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.BlacklistColumns.SPECIAL_TEXT));
            this.name = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.BlacklistColumns.CONTENT));
            this.uri = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.BlacklistColumns.NOTE));
            this.data = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.BlacklistColumns.MIN_MATCH));
        }
    }

    /**
     * Fills the fields from a parsed PhoneNumber, and id and type stay 0.
     */
    public MessageRecord(String str) {
        PhoneNumber phoneNumber = new PhoneNumber(str);
        this.address = str;
        this.body = phoneNumber.getBestNumber();
        this.data = phoneNumber.getMatchKey();
        this.subject = phoneNumber.getDisplayNumber();
        this.status = phoneNumber.getCountryCode();
        this.name = phoneNumber.getRegion();
        this.uri = phoneNumber.getCarrier();
    }

    public String getAddress() {
        return this.address;
    }

    public String getBody() {
        return this.body;
    }

    public String getData() {
        return this.data;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getStatus() {
        return this.status;
    }

    public String getSubject() {
        return this.subject;
    }

    public int getType() {
        return this.type;
    }

    public String getUri() {
        return this.uri;
    }

    public void setAddress(String str) {
        this.address = str;
    }

    public void setBody(String str) {
        this.body = str;
    }

    public void setData(String str) {
        this.data = str;
    }

    public void setId(int i) {
        this.id = i;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setStatus(int i) {
        this.status = i;
    }

    public void setSubject(String str) {
        this.subject = str;
    }

    public void setType(int i) {
        this.type = i;
    }

    public void setUri(String str) {
        this.uri = str;
    }

    /**
     * id is not included in the values, so it is carried only by the cursor constructor and setId.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MessageDatabaseHelper2.BlacklistColumns.SPECIAL_NAME, Integer.valueOf(this.type));
        contentValues.put(MessageDatabaseHelper2.BlacklistColumns.NUMBER, this.address);
        contentValues.put(MessageDatabaseHelper2.BlacklistColumns.SPECIAL_BODY, this.body);
        contentValues.put(MessageDatabaseHelper2.BlacklistColumns.ADDRESS, this.subject);
        contentValues.put(MessageDatabaseHelper2.BlacklistColumns.SPECIAL_TEXT, Integer.valueOf(this.status));
        contentValues.put(MessageDatabaseHelper2.BlacklistColumns.CONTENT, this.name);
        contentValues.put(MessageDatabaseHelper2.BlacklistColumns.NOTE, this.uri);
        contentValues.put(MessageDatabaseHelper2.BlacklistColumns.MIN_MATCH, this.data);
        return contentValues;
    }
}
