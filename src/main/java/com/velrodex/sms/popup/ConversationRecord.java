/*
 * Holds one row of a conversation cursor as plain fields, filled once by the cursor constructor
 * and then read through getters. COLUMNS is a projection of exactly the fourteen Columns names
 * that constructor reads. The derived checks for key, group, privacy and names are computed from
 * the stored ints.
 */
package com.velrodex.sms.popup;

import android.database.Cursor;

import com.velrodex.sms.message.MessageHelper;

public class ConversationRecord extends MessageHelper {
    /**
     * A query using this projection supplies every column the cursor constructor looks up by name,
     * so none of its getColumnIndexOrThrow calls fail.
     */
    public static final String[] COLUMNS = {Columns.ID_COLUMN, Columns.THREAD_ID_COLUMN, Columns.NAMES_COLUMN, Columns.NAMEBOOK_COLUMN, Columns.PHONES_COLUMN, Columns.DISPLAY_PHONES_COLUMN, Columns.CONTACT_ID_COLUMN, Columns.SENDER_IDS_COLUMN, Columns.TYPE_COLUMN, Columns.AVATAR_COLUMN, Columns.PRIVACY_COLUMN, Columns.DATE_COLUMN, Columns.DATA_COLUMN, Columns.HAS_NAMES_COLUMN};
    public static final String SEPARATOR = ",";
    public static final int VERSION = 1;
    private byte[] avatar;
    private String data;
    private long date;
    private String displayPhones;
    private String names;
    private String namebook;
    private String phones;
    private int contactId;
    private int messageId;
    private int type;
    private int threadId;
    /**
     * Stays 0 after the no-argument constructor or a null cursor, which makes isPrivacy false and
     * getKey start with 0.
     */
    private int privacy = 0;
    private int nameCount;
    private String senderIds;

    public static class Columns {
        public static String ID_COLUMN = "_id";
        public static String THREAD_ID_COLUMN = "thread_id";
        public static String NAMES_COLUMN = "names";
        public static String NAMEBOOK_COLUMN = "namebook";
        public static String PHONES_COLUMN = "phones";
        public static String DISPLAY_PHONES_COLUMN = "display_phones";
        public static String CONTACT_ID_COLUMN = "contact_id";
        public static String SENDER_IDS_COLUMN = "sender_ids";
        public static String TYPE_COLUMN = "type";
        public static String AVATAR_COLUMN = "avatar";
        public static String PRIVACY_COLUMN = "is_privacy";
        public static String DATE_COLUMN = "date";
        public static String DATA_COLUMN = "data";
        public static String HAS_NAMES_COLUMN = "hasnames";
    }

    public ConversationRecord() {
    }

    /**
     * Reads the cursor's current row, so the caller must position it first. A null cursor leaves
     * every field at its default, and a missing column throws IllegalArgumentException from
     * getColumnIndexOrThrow.
     */
    public ConversationRecord(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        this.messageId = cursor.getInt(cursor.getColumnIndexOrThrow(Columns.ID_COLUMN));
        this.threadId = cursor.getInt(cursor.getColumnIndexOrThrow(Columns.THREAD_ID_COLUMN));
        this.phones = cursor.getString(cursor.getColumnIndexOrThrow(Columns.PHONES_COLUMN));
        this.names = cursor.getString(cursor.getColumnIndexOrThrow(Columns.NAMES_COLUMN));
        this.displayPhones = cursor.getString(cursor.getColumnIndexOrThrow(Columns.DISPLAY_PHONES_COLUMN));
        this.date = cursor.getLong(cursor.getColumnIndexOrThrow(Columns.DATE_COLUMN));
        this.data = cursor.getString(cursor.getColumnIndexOrThrow(Columns.DATA_COLUMN));
        this.type = cursor.getInt(cursor.getColumnIndexOrThrow(Columns.TYPE_COLUMN));
        this.senderIds = cursor.getString(cursor.getColumnIndexOrThrow(Columns.SENDER_IDS_COLUMN));
        this.privacy = cursor.getInt(cursor.getColumnIndexOrThrow(Columns.PRIVACY_COLUMN));
        this.nameCount = cursor.getInt(cursor.getColumnIndexOrThrow(Columns.HAS_NAMES_COLUMN));
        this.namebook = cursor.getString(cursor.getColumnIndexOrThrow(Columns.NAMEBOOK_COLUMN));
        this.avatar = cursor.getBlob(cursor.getColumnIndexOrThrow(Columns.AVATAR_COLUMN));
        this.contactId = cursor.getInt(cursor.getColumnIndexOrThrow(Columns.CONTACT_ID_COLUMN));
    }

    public String getDisplayPhones() {
        return this.displayPhones;
    }

    /**
     * Combines the privacy flag and the message id so the same id from the private and normal
     * stores stays distinct: privacy 1 with id 42 gives "1-42", and privacy 0 gives "0-42".
     */
    public String getKey() {
        return this.privacy + "-" + this.messageId;
    }

    public int getThreadId() {
        return this.threadId;
    }

    public byte[] getAvatar() {
        return this.avatar;
    }

    public int getContact_id() {
        return this.contactId;
    }

    public String getData() {
        return this.data;
    }

    public long getDate() {
        return this.date;
    }

    public String getNamebook() {
        return this.namebook;
    }

    public String getNames() {
        return this.names;
    }

    public String getPhones() {
        return this.phones;
    }

    public String getSenderIds() {
        return this.senderIds;
    }

    public int get_id() {
        return this.messageId;
    }

    /**
     * The hasnames column holds a count, and any positive value counts as having names.
     */
    public boolean hasNames() {
        return this.nameCount > 0;
    }

    /**
     * The type column holds Conversation.getType(): 1 (Conversation.TYPE_GROUP) is a group.
     */
    public boolean isGroup() {
        return this.type == 1;
    }

    /**
     * Only the value 1 marks a private conversation; 0 and any other value read as not private.
     */
    public boolean isPrivacy() {
        return this.privacy == 1;
    }
}
