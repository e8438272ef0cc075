/*
 * A plain bean for one recipient record, plus two static builders of ContentValues rows keyed by
 * PrivacyDatabaseHelper.ContactColumns. toContactValues normalizes a phone number through
 * PhoneNumberHelper and derives the stored number forms from it. It then adds name, avatar and
 * contact fields from a participant that ParticipantDao finds for that normalized number.
 * toRecordValues writes a smaller row that ties a record to a recipient id. RecipientColumns lists
 * column names as string constants.
 */
package com.velrodex.sms.restore;

import android.content.ContentValues;
import android.text.TextUtils;

import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.message.PhoneNumber;

public class RecipientRecord {
    private int sortIndex;
    private int recordId;
    private String address;
    private int flags;
    private int kind;
    private int sourceType;
    private long timestamp;
    private String contactName;
    private int rank;
    private int matchCount;
    private int contactId;

    public RecipientRecord() {
    }

    /**
     * A null contactId leaves SID out of the row entirely instead of storing it as null. The
     * initial capacity of 2 is only a sizing hint, and the map grows as more keys are put.
     */
    public static ContentValues toContactValues(String phoneNumber, Integer contactId) {
        ContentValues values = new ContentValues(2);
        if (contactId != null) {
            values.put(PrivacyDatabaseHelper.ContactColumns.SID, contactId);
        }
        long now = System.currentTimeMillis();
        // Drops the milliseconds so the stored time is a whole second; 1234567 becomes 1234567 -
        // 567 = 1234000.
        values.put(PrivacyDatabaseHelper.ContactColumns.LAST_MODIFIED, now - now % 1000);
        values.put(PrivacyDatabaseHelper.ContactColumns.SYNC, 1);
        String normalizedNumber = PhoneNumberHelper.normalizeNumber(phoneNumber);
        // If normalization yields null or empty, no number columns are written, but the
        // participant lookup below still runs with that value.
        if (!TextUtils.isEmpty(normalizedNumber)) {
            values.put(PrivacyDatabaseHelper.ContactColumns.PHONE_NUMBER, normalizedNumber);
            // For global numbers, UNUMBER prefers the formatted form and falls back to the
            // normalized form from PhoneNumber. DISPLAY_NUMBER falls back to the normalized input
            // string. MIN_MATCH is written only on this branch.
            if (PhoneNumberHelper.isGlobalNumber(normalizedNumber)) {
                PhoneNumber number = new PhoneNumber(normalizedNumber);
                String formattedNumber = number.getFormattedNumber();
                String unNumber = TextUtils.isEmpty(formattedNumber) ? number.getNormalizedNumber() : formattedNumber;
                String minMatch = number.getMatchKey();
                String displayNumber = number.getDisplayNumber();
                if (TextUtils.isEmpty(displayNumber)) {
                    displayNumber = normalizedNumber;
                }
                values.put(PrivacyDatabaseHelper.ContactColumns.UNUMBER, unNumber);
                values.put(PrivacyDatabaseHelper.ContactColumns.DISPLAY_NUMBER, displayNumber);
                values.put(PrivacyDatabaseHelper.ContactColumns.MIN_MATCH, minMatch);
            } else {
                values.put(PrivacyDatabaseHelper.ContactColumns.UNUMBER, normalizedNumber);
                values.put(PrivacyDatabaseHelper.ContactColumns.DISPLAY_NUMBER, normalizedNumber);
            }
        }
        // The lookup uses the normalized number, not the raw argument. With no match, the name,
        // book, avatar and contact-id columns are left out of the row.
        ContactRecord contact = ParticipantDao.getParticipantByAddress(normalizedNumber);
        if (contact != null) {
            values.put(PrivacyDatabaseHelper.ContactColumns.DISPLAY_NAME, contact.getFull_name());
            values.put(PrivacyDatabaseHelper.ContactColumns.NAMEBOOK, contact.getNamebook());
            values.put(PrivacyDatabaseHelper.ContactColumns.PHONEBOOK, contact.getPhonebook());
            values.put(PrivacyDatabaseHelper.ContactColumns.AVATAR, contact.getAvatar());
            values.put(PrivacyDatabaseHelper.ContactColumns.FB_AVATAR, contact.getFb_avatar());
            values.put(PrivacyDatabaseHelper.ContactColumns.CONTACT_ID, contact.getContact_id());
        }
        return values;
    }

    /**
     * Unlike toContactValues, the LAST_MODIFIED timestamp keeps its milliseconds here.
     */
    public static ContentValues toRecordValues(RecipientRecord record, int recipientId) {
        ContentValues values = new ContentValues();
        values.put(PrivacyDatabaseHelper.ContactColumns.LAST_MODIFIED, System.currentTimeMillis());
        values.put(PrivacyDatabaseHelper.ContactColumns.SID, recipientId);
        values.put(PrivacyDatabaseHelper.ContactColumns.PHONE_NUMBER, record.getContactName());
        return values;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getKind() {
        return kind;
    }

    public int getFlags() {
        return flags;
    }

    public String getAddress() {
        return address;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getContactName() {
        return contactName;
    }

    public int getRank() {
        return rank;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public int getContactId() {
        return contactId;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    /**
     * Holds only column-name constants; PN, TYPE and READ are short names matching keys used
     * elsewhere in this package.
     */
    public class RecipientColumns {
        public static final String ID = "_id";
        public static final String LID = "lid";
        public static final String CID = "cid";
        public static final String DATE = "date";
        public static final String COUNT = "count";
        public static final String DATA = "data";
        public static final String PN = "pn";
        public static final String TYPE = "type";
        public static final String READ = "read";
        public static final String DEVICE_ID = "deviceid";
        public static final String ACTION = "action";

        public RecipientColumns() {
        }
    }
}
