/*
 * Carries one blacklist entry between a database cursor and ContentValues. Fields do not match
 * columns of the same name: subject goes to ADDRESS, address to NUMBER, name to CONTENT, uri to
 * NOTE, data to MIN_MATCH, type to SPECIAL_NAME, status to SPECIAL_TEXT and body to SPECIAL_BODY.
 * The cursor constructor and toContentValues use the same pairing, so a round trip keeps every
 * field except id.
 */
package com.velrodex.sms.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.sms.database2.MessageDatabaseHelper2;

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
     * A null cursor leaves every field at its default. The cursor must already be on a row, and a
     * missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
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
     * Derives the stored forms from the raw address through PhoneNumber: the best number goes to
     * body, the match key to data, the display number to subject, the country code to status, the
     * region to name and the carrier to uri. id and type stay 0.
     */
    public MessageRecord(String address) {
        PhoneNumber phoneNumber = new PhoneNumber(address);
        this.address = address;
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * id is not put, so an update built from these values leaves the ID column as it is.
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
