/*
 * Row object for a phone number. It can be built empty, from an id and a number, or read from the
 * current row of a database Cursor using column names from MessageDatabaseHelper2. Afterwards
 * every field can be read and replaced through its own getter and setter, and nothing keeps the
 * fields consistent with one another or with the row they came from.
 */
package com.velrodex.sms.message;

import android.database.Cursor;

import com.velrodex.annotation.KM;
import com.velrodex.sms.database2.MessageDatabaseHelper2;

@KM
public class PhoneNumberRecord {
    private String carrier;
    private int country_code;
    private String display_number;
    private int _id;
    private String number;
    private String region;
    private String min_match;
    private int pid;

    /**
     * Leaves every field at its Java default: 0 for the ints and null for the strings.
     */
    public PhoneNumberRecord() {
    }

    /**
     * Sets only _id and number; pid, country_code and the other strings stay 0 or null.
     */
    public PhoneNumberRecord(int _id, String number) {
        this._id = _id;
        this.number = number;
    }

    /**
     * Reads the row the cursor already points at and never moves it, so the caller must position
     * it first. A null cursor leaves every field at its default, and a missing column makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public PhoneNumberRecord(Cursor cursor) {
        if (cursor != null) {
            this._id = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.BaseColumns.idColumn));
            this.pid = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_ID));
            // Each field comes from the PhoneColumns constant written beside it, so number is read
            // from the PART_MESSAGE_ID column and display_number from PART_CONTENT_TYPE; changing
            // one of those constants changes which column feeds the field here.
            this.number = cursor.getString(cursor
                    .getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_MESSAGE_ID));
            this.display_number = cursor.getString(cursor
                    .getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_CONTENT_TYPE));
            // pid and country_code are read with getInt and the remaining fields with getString,
            // so the column types must fit those calls.
            this.country_code = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_SIZE));
            this.region = cursor.getString(cursor
                    .getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_FILENAME));
            this.carrier = cursor.getString(cursor
                    .getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_CONTENT_ID));
            this.min_match = cursor.getString(cursor
                    .getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_DATA));
        }
    }


    public String getCarrier() {
        return carrier;
    }

    public int getCountry_code() {
        return country_code;
    }

    public String getDisplay_number() {
        return display_number;
    }

    public String getMin_match() {
        return min_match;
    }

    public String getNumber() {
        return number;
    }

    public int getPid() {
        return pid;
    }

    public String getRegion() {
        return region;
    }

    public int get_id() {
        return _id;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setCountry_code(int country_code) {
        this.country_code = country_code;
    }

    public void setDisplay_number(String display_number) {
        this.display_number = display_number;
    }

    public void setMin_match(String min_match) {
        this.min_match = min_match;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void set_id(int _id) {
        this._id = _id;
    }


}
