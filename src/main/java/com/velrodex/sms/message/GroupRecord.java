package com.velrodex.sms.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.annotation.KGS;
import com.velrodex.sms.database2.MessageDatabaseHelper2;

/**
 * The Class GroupRecord.
 */
@KGS
public class GroupRecord extends MessageHelper {
    private int _id;

    private int lgid;

    private String title;

    private String notes;

    private String account_name;
    private String account_type;
    /**
     * action is never read from or written to the cursor or ContentValues; it lives only in
     * memory.
     */
    private int action;
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_SHARED = 2;
    private int count;
    private int type;

    public GroupRecord() {
    }

    /**
     * A null cursor leaves every field at its default, 0 or null. A missing column throws
     * IllegalArgumentException from getColumnIndexOrThrow.
     */
    public GroupRecord(Cursor cursor) {

        if (cursor != null) {

            _id = cursor
                    .getInt(cursor
                            .getColumnIndexOrThrow(MessageDatabaseHelper2.BaseColumns.idColumn));
            lgid = cursor
                    .getInt(cursor
                            .getColumnIndexOrThrow(MessageDatabaseHelper2.AttachmentColumns.MMS_ID));
            title = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MessageDatabaseHelper2.AttachmentColumns.MMS_DATE));
            notes = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MessageDatabaseHelper2.AttachmentColumns.MMS_SUBJECT));
            account_name = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MessageDatabaseHelper2.AttachmentColumns.MMS_TYPE));
            account_type = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MessageDatabaseHelper2.AttachmentColumns.MMS_STATUS));
            // count and type are read here but are not written back by getContentValues.
            count = cursor
                    .getInt(cursor
                            .getColumnIndexOrThrow(MessageDatabaseHelper2.AttachmentColumns.MMS_THREAD));
            type = cursor
                    .getInt(cursor
                            .getColumnIndexOrThrow(MessageDatabaseHelper2.AttachmentColumns.MMS_READ));
        }

    }

    /**
     * Gets the account_name.
     *
     * @return the account_name
     */
    public String getAccount_name() {
        return account_name;
    }

    /**
     * Gets the account_type.
     *
     * @return the account_type
     */
    public String getAccount_type() {
        return account_type;
    }

    /**
     * Gets the action.
     *
     * @return the action
     */
    public int getAction() {
        return action;
    }

    /**
     * _id, count, type and action are left out, so an update built from these values never changes
     * them.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(
                MessageDatabaseHelper2.AttachmentColumns.MMS_ID,
                lgid);
        values.put(
                MessageDatabaseHelper2.AttachmentColumns.MMS_DATE,
                title);
        values.put(
                MessageDatabaseHelper2.AttachmentColumns.MMS_SUBJECT,
                notes);
        values.put(
                MessageDatabaseHelper2.AttachmentColumns.MMS_TYPE,
                account_name);
        values.put(
                MessageDatabaseHelper2.AttachmentColumns.MMS_STATUS,
                account_type);
        return values;
    }

    public int getCount() {
        return count;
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
     * Gets the notes.
     *
     * @return the notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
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
     * Sets the account_name.
     *
     * @param _account_name the account_name to set
     */
    public void setAccount_name(String _account_name) {
        account_name = _account_name;
    }

    /**
     * Sets the account_type.
     *
     * @param _account_type the account_type to set
     */
    public void setAccount_type(String _account_type) {
        account_type = _account_type;
    }

    /**
     * Sets the action.
     *
     * @param action the action to set
     */
    public void setAction(int action) {
        this.action = action;
    }

    public void setCount(int count) {
        this.count = count;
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
     * Sets the notes.
     *
     * @param notes the notes to set
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Sets the title.
     *
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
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
