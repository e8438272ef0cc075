package com.velrodex.sms.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.sms.database2.MessageDatabaseHelper2;

/**
 * A group-member row. The constructor and getContentValues must keep the same mapping: lgid to
 * ARCHIVE_ID and contact_id to ARCHIVE_DATE.
 */
public class GroupMemberRecord extends MessageHelper {
    private int _id;
    private int lgid;
    private int contact_id;
    private int action;

    public GroupMemberRecord() {
    }

    /**
     * A null cursor leaves all fields at 0. A missing column throws IllegalArgumentException.
     */
    public GroupMemberRecord(Cursor cursor) {
        if (cursor != null) {
            _id = cursor
                    .getInt(cursor
                            .getColumnIndexOrThrow(MessageDatabaseHelper2.BaseColumns.idColumn));
            lgid = cursor
                    .getInt(cursor
                            .getColumnIndexOrThrow(MessageDatabaseHelper2.ArchiveColumns.ARCHIVE_ID));
            contact_id = cursor
                    .getInt(cursor
                            .getColumnIndexOrThrow(MessageDatabaseHelper2.ArchiveColumns.ARCHIVE_DATE));
        }

    }

    public int getAction() {
        return action;
    }

    /**
     * Gets the contact_id.
     *
     * @return the contact_id
     */
    public int getContact_id() {
        return contact_id;
    }

    /**
     * _id and action are left out, so only the group and contact columns are written.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(
                MessageDatabaseHelper2.ArchiveColumns.ARCHIVE_ID,
                lgid);
        values.put(
                MessageDatabaseHelper2.ArchiveColumns.ARCHIVE_DATE,
                contact_id);
        return values;
    }

    /**
     * Gets the lgid.
     *
     * @return the lgid
     */
    public int getLgid() {
        return lgid;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public int get_id() {
        return _id;
    }

    /**
     * Sets the action.
     *
     * @param action the action to set
     */
    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Sets the contact_id.
     *
     * @param contact_id the contact_id to set
     */
    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }

    /**
     * Sets the lgid.
     *
     * @param lgid the lgid to set
     */
    public void setLgid(int lgid) {
        this.lgid = lgid;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void set_id(int id) {
        _id = id;
    }

}
