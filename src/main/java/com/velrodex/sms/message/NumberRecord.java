/*
 * Extends ContactPhone with message and display fields. One constructor fills them from a cursor
 * row whose columns are named in MessageDatabaseHelper2. It also fills fields that are not
 * declared here and so come from ContactPhone: _id, pid, number, unumber, display_number,
 * country_code, region, carrier, type, label and min_match. The rest of the class is plain getters
 * and setters, with no further logic.
 */
package com.velrodex.sms.message;

import android.database.Cursor;

import com.velrodex.sms.database2.MessageDatabaseHelper2;

public class NumberRecord extends ContactPhone {

	private String senderName;
	private int flags;
	private String contactName;
	private String summary;
	private byte[] avatar;
	private int mode;
	private byte[] thumbnail;
	private String subject;
	private String body;
	private int simId;
	private int sendStatus;
	private int subId;
	private String address;

	public NumberRecord() {
	}

	/**
	 * A null cursor leaves all fields at their defaults. All 24 columns must be in the projection,
	 * or getColumnIndexOrThrow throws. Each field reads the alias paired with it here, whatever
	 * that alias name suggests, so the query that builds the projection must put the matching
	 * value under each alias.
	 */
	public NumberRecord(Cursor cursor) {
		if (null != cursor) {
			// Only the row id comes from BaseColumns; every other value is read through
			// ColumnAliases.
			_id = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.BaseColumns.idColumn));
			flags = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_ID));
			simId = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.ADDRESS_COLUMN));
			subId = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_CONVERSATION_ID));
			pid = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.DISPLAY_NUMBER_COLUMN));
			sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.BODY_COLUMN));
			subject = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_NAME_ALT));
			body = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.DATE_COLUMN));
			address = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_NAMEBOOK_ALT));
			senderName = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_AVATAR));
			contactName = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_CONTACT_ID));
			summary = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_SENDER_IDS));
			// avatar and thumbnail are the only blob fields; they are read as raw byte arrays.
			avatar = cursor.getBlob(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_COUNT));
			thumbnail = cursor.getBlob(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.FLAGS_COLUMN));
			mode = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.EXTRA_COLUMN));

			// The fields from here on are inherited from ContactPhone; country_code and type are
			// read as ints, the rest as strings.
			number = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_REGION));
			unumber = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_CARRIER));
			display_number = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_PHONE_LABEL));
			country_code = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.ERROR_COLUMN));
			region = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_FB_AVATAR));
			carrier = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.EXPIRY_COLUMN));
			type = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_MIN_MATCH));
			label = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_UNUMBER));
			min_match = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ColumnAliases.KEY_PHONEBOOK));
		}
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its bytes also changes this
	 * record.
	 */
	public byte[] getAvatar() {
		return avatar;
	}

	public int getMode() {
		return mode;
	}

	public byte[] getThumbnail() {
		return this.thumbnail;
	}

	public String getSubject() {
		return this.subject;
	}

	public String getBody() {
		return this.body;
	}

	public int getSimId() {
		return this.simId;
	}

	public int getSendStatus() {
		return this.sendStatus;
	}

	public int getSubId() {
		return this.subId;
	}

	public String getAddress() {
		return this.address;
	}

	public String getSenderName() {
		return senderName;
	}

	public int getFlags() {
		return flags;
	}

	public String getContactName() {
		return contactName;
	}

	public String getSummary() {
		return summary;
	}

	/**
	 * Keeps the passed array reference as is; setThumbnail does the same.
	 */
	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setSimId(int simId) {
		this.simId = simId;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public void setSubId(int subId) {
		this.subId = subId;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
