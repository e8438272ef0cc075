/*
 * Holds one row that links a phone number or group chat to a label. The Cursor constructor reads a
 * row by column names from LabelDbHelper and MessageDatabaseHelper.LabelPnsColumns.
 * getContentValues writes the same columns back, except the id, so a record can be loaded, changed
 * through its setters and handed to an insert or update. SINGLE_WHERE and GROUP_WHERE find an
 * existing row: single chats by label and match key, group chats by label and full number.
 */
package com.velrodex.sms.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.annotation.KM;
import com.velrodex.sms.database2.LabelDbHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper;

@KM
public class ChatNumberRecord {
	/**
	 * Values for groupChat; they mirror the group_chat=0 and group_chat=1 tests in the two where
	 * clauses below.
	 */
	public static final int SINGLE = 0;
	public static final int GROUP = 1;
	/**
	 * Both clauses take two selection arguments in order: the label id first, then the match key
	 * for a single chat or the full number for a group.
	 */
	public static final String SINGLE_WHERE = "group_chat=0 and label_id=? and number_match=?";
	public static final String GROUP_WHERE = "group_chat=1 and label_id=? and number=?";
	private int id;
	private int labelId;
	private String number;
	private String numberMatch;
	private int groupChat;
	private String senderIds;

	private long addDate;

	public ChatNumberRecord() {
	}

	/**
	 * A null cursor leaves every field at 0 or null. The cursor must already sit on a row, and
	 * getColumnIndexOrThrow throws IllegalArgumentException if any of the seven columns is missing
	 * from the projection.
	 */
	public ChatNumberRecord(Cursor cursor) {
		if (null != cursor) {
			id = cursor.getInt(cursor.getColumnIndexOrThrow(LabelDbHelper.Constants2.NAME));
			labelId = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.LabelPnsColumns.LABEL_ID));
			number = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.LabelPnsColumns.NUMBER));
			numberMatch = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.LabelPnsColumns.NUMBER_MATCH));
			// groupChat is read from the STATUS column and addDate from ENABLED; getContentValues
			// uses the same pairs, so a change to one mapping must be made in both places.
			groupChat = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.LabelPnsColumns.STATUS));
			senderIds = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.LabelPnsColumns.SENDER));
			addDate = cursor.getLong(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.LabelPnsColumns.ENABLED));
		}
	}

	public long getAddDate() {
		return addDate;
	}

	/**
	 * The id is left out, so these values fit an insert where the database assigns the id, or an
	 * update whose where clause picks the row.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(MessageDatabaseHelper.LabelPnsColumns.LABEL_ID, labelId);
		values.put(MessageDatabaseHelper.LabelPnsColumns.NUMBER, number);
		values.put(MessageDatabaseHelper.LabelPnsColumns.NUMBER_MATCH, numberMatch);
		values.put(MessageDatabaseHelper.LabelPnsColumns.STATUS, groupChat);
		values.put(MessageDatabaseHelper.LabelPnsColumns.SENDER, senderIds);
		values.put(MessageDatabaseHelper.LabelPnsColumns.ENABLED, addDate);
		return values;
	}

	public int getGroupChat() {
		return groupChat;
	}

	public int getId() {
		return id;
	}

	public int getLabelId() {
		return labelId;
	}

	public String getNumber() {
		return number;
	}

	public String getNumberMatch() {
		return numberMatch;
	}

	public String getSenderIds() {
		return senderIds;
	}

	public void setAddDate(long addDate) {
		this.addDate = addDate;
	}

	public void setGroupChat(int groupChat) {
		this.groupChat = groupChat;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setNumberMatch(String numberMatch) {
		this.numberMatch = numberMatch;
	}

	public void setSenderIds(String senderIds) {
		this.senderIds = senderIds;
	}
}
