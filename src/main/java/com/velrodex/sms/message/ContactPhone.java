/*
 * Holds one phone or email entry of a contact as a row object and moves it between a database
 * cursor and ContentValues. The Cursor constructor and getContentValues pair each stored field
 * with the same PhoneColumns key, so a row read and then written back keeps its values. The one
 * exception is _id, which is read but never written. The integer constants are the codes kept in
 * mimetype, type, primary and valid. The three is- methods classify number by handing it to
 * PhoneNumberHelper.
 */
package com.velrodex.sms.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.annotation.KM;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2.BaseColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.PhoneColumns;

@KM
public class ContactPhone {

    public final static String PHONES_SPLIT = ";";

    /**
     * Codes for the valid field, which is read and written as a plain int and returned unchanged
     * by getValid.
     */
    public static final int INVALID = 0;
    public static final int VALID = 1;

	/*
     * Possible values include custom label, home, work, other, email, assistant,
	 * mms, callback, car, company_main, faxi, home, faxw, pager, isdn, main,
	 * otherfax, radio, telex, tty, work, mobile, pager, and custom
	 */

    public static final int MIME_TYPE_PHONE = 1;

    /**
     * Pairs with MIME_TYPE_PHONE as the mimetype codes. The value 2 is also PHONE_TYPE_MOBILE and
     * EMAIL_TYPE_WORK, so each code only has meaning inside its own set.
     */
    public static final int MIME_TYPE_EMAIL = 2;

    /**
     * Phone type codes run from 0 to 20 with no gaps, 0 being the custom slot; a stored type
     * outside that range matches none of these constants.
     */
    public static final int PHONE_TYPE_CUSTOM = 0;

    public static final int PHONE_TYPE_HOME = 1;

    public static final int PHONE_TYPE_MOBILE = 2;

    public static final int PHONE_TYPE_WORK = 3;

    public static final int PHONE_TYPE_FAX_WORK = 4;
    
    public static final int PHONE_TYPE_FAX_HOME = 5;

    public static final int PHONE_TYPE_PAGER = 6;

    public static final int PHONE_TYPE_OTHER = 7;

    public static final int PHONE_TYPE_CALLBACK = 8;

    public static final int PHONE_TYPE_CAR = 9;

    public static final int PHONE_TYPE_COMPANY_MAIN = 10;

    public static final int PHONE_TYPE_ISDN = 11;

    public static final int PHONE_TYPE_MAIN = 12;

    public static final int PHONE_TYPE_OTHER_FAX = 13;

    public static final int PHONE_TYPE_RADIO = 14;

    public static final int PHONE_TYPE_TELEX = 15;

    public static final int PHONE_TYPE_TTY_TDD = 16;

    public static final int PHONE_TYPE_WORK_MOBILE = 17;

    public static final int PHONE_TYPE_WORK_PAGER = 18;

    public static final int PHONE_TYPE_ASSISTANT = 19;

    public static final int PHONE_TYPE_MMS = 20;

    /**
     * Email type codes run from 0 to 4 and reuse the phone numbers. For example, 3 is
     * EMAIL_TYPE_OTHER here but PHONE_TYPE_WORK above, so the same type value reads differently
     * depending on which set it is checked against.
     */
    public static final int EMAIL_TYPE_CUSTOM = 0;

    public static final int EMAIL_TYPE_HOME = 1;

    public static final int EMAIL_TYPE_WORK = 2;

    public static final int EMAIL_TYPE_OTHER = 3;

    public static final int EMAIL_TYPE_MOBILE = 4;

    /**
     * Codes for primary. isPrimary tests for exactly 1, so only PRIMARY_YES counts and any other
     * stored number reads as not primary.
     */
    public static final int PRIMARY_NO = 0;

    public static final int PRIMARY_YES = 1;

    /**
     * Filled from BaseColumns.idColumn by the Cursor constructor but left out of getContentValues,
     * so it changes only through a cursor read or set_id.
     */
    protected int _id;

    protected int pid;

    protected String number;

    protected String unumber;

    protected String display_number;

    protected String region;

    protected String carrier;

    protected int mimetype;

    protected int type;

    protected String label;

    protected int country_code;

    /**
     * Country code is an int, read with getInt from PhoneColumns.PART_SIZE and written back to the
     * same key.
     */
    public int getCountry_code() {
        return country_code;
    }

    public void setCountry_code(int country_code) {
        this.country_code = country_code;
    }

    protected String min_match;

    protected int primary;

    protected int valid;

    protected String account_name;

    public ContactPhone() {
        super();
    }

    /**
     * Copies the row at the cursor's current position into the fields. A null cursor leaves every
     * field at its Java default, the same as the no-argument constructor. Each column is found by
     * name with getColumnIndexOrThrow, so a cursor whose projection lacks any of the fifteen
     * columns throws IllegalArgumentException instead of returning a partly filled object.
     */
    public ContactPhone(Cursor cursor) {
        super();
        if (cursor != null) {
            this._id = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns.idColumn));
            this.pid = cursor.getInt(cursor.getColumnIndexOrThrow(PhoneColumns.PART_ID));
            this.number = cursor.getString(cursor.getColumnIndexOrThrow(PhoneColumns.PART_MESSAGE_ID));
            this.unumber = cursor.getString(cursor.getColumnIndexOrThrow(PhoneColumns.PART_MIME_TYPE));
            this.display_number = cursor.getString(cursor
                    .getColumnIndexOrThrow(PhoneColumns.PART_CONTENT_TYPE));
            this.country_code =  cursor.getInt(cursor
                    .getColumnIndexOrThrow(PhoneColumns.PART_SIZE));
            this.region = cursor.getString(cursor
                    .getColumnIndexOrThrow(PhoneColumns.PART_FILENAME));
            this.carrier = cursor.getString(cursor
                    .getColumnIndexOrThrow(PhoneColumns.PART_CONTENT_ID));
            this.mimetype = cursor.getInt(cursor
                    .getColumnIndexOrThrow(PhoneColumns.PART_NAME));
            this.type = cursor.getInt(cursor
                    .getColumnIndexOrThrow(PhoneColumns.PART_CHARSET));
            this.label = cursor.getString(cursor.getColumnIndexOrThrow(PhoneColumns.PART_TEXT));
            this.min_match = cursor.getString(cursor.getColumnIndexOrThrow(PhoneColumns.PART_DATA));
            this.primary = cursor.getInt(cursor
                    .getColumnIndexOrThrow(PhoneColumns.PART_CONTENT_LOCATION));
            this.valid = cursor.getInt(cursor
                    .getColumnIndexOrThrow(PhoneColumns.PART_SEQ));
            this.account_name = cursor.getString(cursor
                    .getColumnIndexOrThrow(PhoneColumns.PART_CONTENT_DISPOSITION));
        }
    }

    /**
     * Each of these three checks passes the raw number field to PhoneNumberHelper and returns its
     * answer as is, so a null number reaches the helper unchanged.
     */
    public boolean isPhoneNumber() {
        return PhoneNumberHelper.isServiceNumber(number);
    }

    public boolean isEmailAddress() {
        return PhoneNumberHelper.isEmailAddress(number);
    }

    public boolean isShortCode() {
        return PhoneNumberHelper.isGlobalNumber(number);
    }

    public boolean isPrimary() {
        return primary == 1;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getCarrier() {
        return carrier;
    }

    /**
     * Builds the row for an insert or update from the fourteen field-to-key pairs the Cursor
     * constructor reads, leaving out _id so this object never overwrites the row id. Null strings
     * are put as null values, which store SQL NULL rather than leaving the column out.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(PhoneColumns.PART_ID, this.pid);
        values.put(PhoneColumns.PART_MESSAGE_ID, this.number);
        values.put(PhoneColumns.PART_MIME_TYPE, this.unumber);
        values.put(PhoneColumns.PART_CONTENT_TYPE, this.display_number);
        values.put(PhoneColumns.PART_SIZE, this.country_code);
        values.put(PhoneColumns.PART_FILENAME, this.region);
        values.put(PhoneColumns.PART_CONTENT_ID, this.carrier);
        values.put(PhoneColumns.PART_TEXT, this.label);
        values.put(PhoneColumns.PART_NAME, this.mimetype);
        values.put(PhoneColumns.PART_CHARSET, this.type);
        values.put(PhoneColumns.PART_DATA, this.min_match);
        values.put(PhoneColumns.PART_CONTENT_LOCATION, this.primary);
        values.put(PhoneColumns.PART_SEQ, this.valid);
        values.put(PhoneColumns.PART_CONTENT_DISPOSITION, this.account_name);
        return values;
    }

    public String getDisplay_number() {
        return display_number;
    }

    public String getLabel() {
        return label;
    }

    public int getMimetype() {
        return mimetype;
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

    /**
     * Raw primary code; isPrimary gives the boolean form, true only for 1.
     */
    public int getPrimary() {
        return primary;
    }

    public String getRegion() {
        return region;
    }

    public int getType() {
        return type;
    }

    public String getUnumber() {
        return unumber;
    }

    public int getValid() {
        return valid;
    }

    public int get_id() {
        return _id;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setDisplay_number(String display_number) {
        this.display_number = display_number;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMimetype(int mimetype) {
        this.mimetype = mimetype;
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

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnumber(String unumber) {
        this.unumber = unumber;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

}
