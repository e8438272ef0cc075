package com.velrodex.sms.conversation;

import android.database.Cursor;

/**
 * One row of the privacy box conversation view (v_conversations: the pconversations row joined
 * with its pcontacts row). Columns the cursor lacks keep their defaults.
 */
public class ContactRow {
    private static final int TOP = 1;
    private static final int UNTOP = 0;

    private int _id;
    private long date;
    private int messageCount;
    private int contactIds;
    private String subject;
    private int network_type;
    private int read;
    private int last_mid;
    private int msg_type;
    private int sub_cs;
    private int unread;
    private int error;
    private int draft;
    private int emoji;
    private int top;
    private long top_date;
    private String configs;
    private int mms_type;
    private int last_type;
    private String phoneNumber;
    private String displayNumber;
    private String displayName;
    private String namebook;
    private byte[] avatar;
    private int contact_id;

    public ContactRow() {
    }

    public ContactRow(Cursor cursor) {
        _id = getInt(cursor, "_id");
        date = getLong(cursor, "date");
        messageCount = getInt(cursor, "message_count");
        contactIds = getInt(cursor, "contactids");
        subject = getString(cursor, "subject");
        network_type = getInt(cursor, "network_type");
        read = getInt(cursor, "read");
        last_mid = getInt(cursor, "last_mid");
        msg_type = getInt(cursor, "msg_type");
        sub_cs = getInt(cursor, "sub_cs");
        unread = getInt(cursor, "unread");
        error = getInt(cursor, "error");
        draft = getInt(cursor, "draft");
        emoji = getInt(cursor, "emoji");
        top = getInt(cursor, "top");
        top_date = getLong(cursor, "top_date");
        configs = getString(cursor, "configs");
        mms_type = getInt(cursor, "mms_type");
        last_type = getInt(cursor, "type");
        phoneNumber = getString(cursor, "phonenumber");
        displayNumber = getString(cursor, "display_number");
        displayName = getString(cursor, "displayname");
        namebook = getString(cursor, "namebook");
        int avatarIndex = column(cursor, "avatar");
        avatar = avatarIndex >= 0 ? cursor.getBlob(avatarIndex) : null;
        contact_id = getInt(cursor, "contact_id");
    }

    private static int column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index >= 0 && !cursor.isNull(index) ? index : -1;
    }

    private static long getLong(Cursor cursor, String name) {
        int index = column(cursor, name);
        return index >= 0 ? cursor.getLong(index) : 0;
    }

    private static int getInt(Cursor cursor, String name) {
        int index = column(cursor, name);
        return index >= 0 ? cursor.getInt(index) : 0;
    }

    private static String getString(Cursor cursor, String name) {
        int index = column(cursor, name);
        return index >= 0 ? cursor.getString(index) : null;
    }

    /** The "top" value of a pinned conversation. */
    public static int getTopValue() {
        return TOP;
    }

    public static int getUntopValue() {
        return UNTOP;
    }

    protected String readNames() {
        return getDisplayName();
    }

    protected String readPhones() {
        return phoneNumber;
    }

    protected int readContactIds() {
        return contactIds;
    }

    protected int readCount() {
        return messageCount;
    }

    public int get_id() {
        return _id;
    }

    public long getDate() {
        return date;
    }

    public String getSubject() {
        return subject;
    }

    public int getNetwork_type() {
        return network_type;
    }

    public int getRead() {
        return read;
    }

    public int getLast_mid() {
        return last_mid;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public int getSub_cs() {
        return sub_cs;
    }

    public int getUnread() {
        return unread;
    }

    public int getError() {
        return error;
    }

    public int getDraft() {
        return draft;
    }

    public int getEmoji() {
        return emoji;
    }

    public int getTop() {
        return top;
    }

    public long getTop_date() {
        return top_date;
    }

    public String getConfigs() {
        return configs;
    }

    public int getMms_type() {
        return mms_type;
    }

    /** Type (inbox, sent, draft...) of the last message. */
    public int getLast_type() {
        return last_type;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNumber() {
        return displayNumber != null ? displayNumber : phoneNumber;
    }

    /** The contact name, or the number when the contact has none (as the view gives it). */
    public String getDisplayName() {
        return displayName != null ? displayName : getNumber();
    }

    public String getName() {
        return getDisplayName();
    }

    public String getNamebook() {
        return namebook;
    }

    public byte[] getAvatar() {
        return avatar;
    }

    public int getContact_id() {
        return contact_id;
    }
}
