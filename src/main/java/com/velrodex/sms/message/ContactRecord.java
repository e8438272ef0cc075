/*
 * Carries one contact between a database cursor and ContentValues, along with sync state that is
 * never stored. The Cursor constructor and getContentValues pair each stored field with the same
 * ParticipantColumns key. _id is only read, and hash is written only when it is non-empty. action,
 * onlySyncLastUpdate, phones and oldPhones exist only in memory, so an object built from a cursor
 * holds their defaults until the setters are called. getAvatar chooses between the two stored
 * images.
 */
package com.velrodex.sms.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.velrodex.annotation.KM;
import com.velrodex.sms.database2.MessageDatabaseHelper2.BaseColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ParticipantColumns;

import java.util.List;

@KM
public class ContactRecord {

	/**
	 * Codes for the action field. action is neither read from the cursor nor written to
	 * ContentValues, so a loaded record holds 0, which matches none of these codes.
	 */
	public static final int		ACTION_ADD			= 1;
	public static final int		ACTION_UPDATE		= 2;
	public static final int		ACTION_DEL			= 3;

	public final static String	PARTICIPANT_SPLIT	= ",";
	/**
	 * Suffix for an SQL ORDER BY term. The leading space lets it follow a column name directly:
	 * "sort_key" plus it gives "sort_key COLLATE LOCALIZED", which sorts with Android's
	 * locale-aware collation.
	 */
	public final static String	LOCALIZED_SORT_ORDER	= " COLLATE LOCALIZED";

	/**
	 * Codes for starred, which is read and written as a plain int with no range check, so values
	 * other than 0 and 1 pass through.
	 */
	public static final int		STARRED_YES			= 1;
	public static final int		STARRED_NO			= 0;

	private int					_id;

	private String				full_name;

	private String				full_name_alt;

	private String				namebook;

	private String				namebook_alt;

	private String				phonebook;

	private String				phonebook_alt;

	private String				sort_key;

	private String				sort_key_alt;

	/**
	 * Two separate images, each stored in its own column by getContentValues. getAvatar returns
	 * fb_avatar when it holds at least one byte and otherwise returns avatar.
	 */
	private byte[]				fb_avatar;

	private byte[]				avatar;

	private int					contact_id;

	/**
	 * Read with getLong and put as a long, so the full 64-bit value survives the round trip.
	 */
	private long				last_updated;

	private int					starred;

	private int					action;

	private boolean				onlySyncLastUpdate;

	/**
	 * Set only through setOldPhones and setPhones. Neither list is loaded from the cursor or put
	 * into ContentValues, and the getters hand back the same list objects, so changes made through
	 * them show up here.
	 */
	private List<ContactPhone>	oldPhones;

	private List<ContactPhone>	phones;
	private String				hash;

	public ContactRecord() {
		super();
	}

	/**
	 * Copies the row at the cursor's current position. A null cursor gives the same state as the
	 * no-argument constructor. A cursor missing any of the fifteen named columns makes
	 * getColumnIndexOrThrow throw IllegalArgumentException.
	 */
	public ContactRecord(Cursor cursor) {
		super();
		if (cursor != null) {
			this._id = cursor.getInt(cursor
					.getColumnIndexOrThrow(BaseColumns.idColumn));
			this.full_name = cursor.getString(cursor
					.getColumnIndexOrThrow(ParticipantColumns.ROW_ID));
			this.full_name_alt = cursor.getString(cursor
					.getColumnIndexOrThrow(ParticipantColumns.DATE_COLUMN));
			this.namebook = cursor.getString(cursor
					.getColumnIndexOrThrow(ParticipantColumns.SNIPPET));
			this.namebook_alt = cursor.getString(cursor
					.getColumnIndexOrThrow(ParticipantColumns.SNIPPET_CHARSET));
			this.phonebook = cursor.getString(cursor
					.getColumnIndexOrThrow(ParticipantColumns.READ_COLUMN));
			this.phonebook_alt = cursor.getString(cursor
					.getColumnIndexOrThrow(ParticipantColumns.ERROR_COLUMN));
			this.sort_key = cursor.getString(cursor
					.getColumnIndexOrThrow(ParticipantColumns.RECIPIENT_IDS));
			this.sort_key_alt = cursor.getString(cursor
					.getColumnIndexOrThrow(ParticipantColumns.HAS_ATTACHMENT));
			this.avatar = cursor.getBlob(cursor
					.getColumnIndexOrThrow(ParticipantColumns.COUNT_COLUMN));
			this.fb_avatar = cursor.getBlob(cursor
					.getColumnIndexOrThrow(ParticipantColumns.TYPE_COLUMN));
			this.contact_id = cursor.getInt(cursor
					.getColumnIndexOrThrow(ParticipantColumns.UNREAD_COLUMN));
			this.last_updated = cursor.getLong(cursor
					.getColumnIndexOrThrow(ParticipantColumns.STATUS_COLUMN));
			this.starred = cursor.getInt(cursor
					.getColumnIndexOrThrow(ParticipantColumns.ARCHIVED_COLUMN));
			this.hash = cursor.getString(cursor
					.getColumnIndexOrThrow(ParticipantColumns.PROTOCOL_COLUMN));
		}
	}

	public boolean isOnlySyncLastUpdate() {
		return onlySyncLastUpdate;
	}

	public int getAction() {
		return action;
	}

	/**
	 * For example, with fb_avatar of 0 bytes and avatar of 500 bytes, the result is avatar; with
	 * fb_avatar of 10 bytes, the result is fb_avatar whatever avatar holds. Null comes back only
	 * when fb_avatar is null or empty and avatar is null.
	 */
	public byte[] getAvatar() {
		if (fb_avatar != null && fb_avatar.length > 0)
			return fb_avatar;
		return avatar;
	}

	public int getContact_id() {
		return contact_id;
	}

	/**
	 * Writes thirteen fields unconditionally, null ones as SQL NULL, and never writes _id. hash is
	 * added only when TextUtils.isEmpty finds it neither null nor empty. When hash is left out, an
	 * update keeps the stored hash and an insert gets the column default, so setting hash to null
	 * or "" does not clear a stored value through this method.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(ParticipantColumns.ROW_ID, this.full_name);
		values.put(ParticipantColumns.DATE_COLUMN, this.full_name_alt);
		values.put(ParticipantColumns.SNIPPET, this.namebook);
		values.put(ParticipantColumns.SNIPPET_CHARSET, this.namebook_alt);
		values.put(ParticipantColumns.READ_COLUMN, this.phonebook);
		values.put(ParticipantColumns.ERROR_COLUMN, this.phonebook_alt);
		values.put(ParticipantColumns.RECIPIENT_IDS, this.sort_key);
		values.put(ParticipantColumns.HAS_ATTACHMENT, this.sort_key_alt);
		values.put(ParticipantColumns.COUNT_COLUMN, this.avatar);
		values.put(ParticipantColumns.TYPE_COLUMN, this.fb_avatar);
		values.put(ParticipantColumns.UNREAD_COLUMN, this.contact_id);
		values.put(ParticipantColumns.STATUS_COLUMN, this.last_updated);
		values.put(ParticipantColumns.ARCHIVED_COLUMN, this.starred);
		if (!TextUtils.isEmpty(hash))
			values.put(ParticipantColumns.PROTOCOL_COLUMN, this.hash);
		return values;
	}

	/**
	 * Raw fb_avatar, without the fallback to avatar that getAvatar applies.
	 */
	public byte[] getFb_avatar() {
		return fb_avatar;
	}

	public String getFull_name() {
		return full_name;
	}

	public String getFull_name_alt() {
		return full_name_alt;
	}

	public String getHash() {
		return hash;
	}

	public long getLast_updated() {
		return last_updated;
	}

	public String getNamebook() {
		return namebook;
	}

	public String getNamebook_alt() {
		return namebook_alt;
	}

	public List<ContactPhone> getOldPhones() {
		return oldPhones;
	}

	public String getPhonebook() {
		return phonebook;
	}

	public String getPhonebook_alt() {
		return phonebook_alt;
	}

	public List<ContactPhone> getPhones() {
		return phones;
	}

	public String getSort_key() {
		return sort_key;
	}

	public String getSort_key_alt() {
		return sort_key_alt;
	}

	public int getStarred() {
		return starred;
	}

	public int get_id() {
		return _id;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

	public void setFb_avatar(byte[] fb_avatar) {
		this.fb_avatar = fb_avatar;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public void setFull_name_alt(String full_name_alt) {
		this.full_name_alt = full_name_alt;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
	
	public void setLast_updated(long last_updated) {
		this.last_updated = last_updated;
	}

	public void setNamebook(String namebook) {
		this.namebook = namebook;
	}

	public void setNamebook_alt(String namebook_alt) {
		this.namebook_alt = namebook_alt;
	}

	public void setOldPhones(List<ContactPhone> oldPhones) {
		this.oldPhones = oldPhones;
	}

	public void setOnlySyncLastUpdate(boolean onlySyncLastUpdate) {
		this.onlySyncLastUpdate = onlySyncLastUpdate;
	}

	public void setPhonebook(String phonebook) {
		this.phonebook = phonebook;
	}

	public void setPhonebook_alt(String phonebook_alt) {
		this.phonebook_alt = phonebook_alt;
	}

	public void setPhones(List<ContactPhone> phones) {
		this.phones = phones;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public void setSort_key_alt(String sort_key_alt) {
		this.sort_key_alt = sort_key_alt;
	}

	public void setStarred(int starred) {
		this.starred = starred;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
