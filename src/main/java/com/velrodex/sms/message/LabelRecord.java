/*
 * Models a label row. The Cursor constructor reads it from MessageDatabaseHelper.MessageColumns,
 * and getContentValues writes those columns back without the id. Four static factories build the
 * ContentValues for default labels: three built-in ones (yellow pages, black list, starred) and
 * one generated custom label (family). The uri field is never read from or written to the
 * database; only setUri and getUri touch it.
 */
package com.velrodex.sms.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.velrodex.annotation.KM;
import com.velrodex.sms.database2.LabelDbHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper;

@KM
public class LabelRecord {
	/**
	 * Values for level: the yellow pages, black list and starred factories use LEVEL_BUILT_IN, and
	 * createFamilyLabel uses LEVEL_GEN.
	 */
	public static final int LEVEL_BUILT_IN = 1;
	public static final int LEVEL_GEN = 2;

	/**
	 * Values for type. The built-in factories put the same number into SORT, so yellow pages gets
	 * sort 1, black list 2 and starred 3.
	 */
	public static final int TYPE_YP = 1;
	public static final int TYPE_BLACK = 2;
	public static final int TYPE_STARRED = 3;
	public static final int TYPE_CUSTOM = 4;

	/**
	 * Flag values for the unread and show fields; the code here only copies those fields, it never
	 * checks them against these constants.
	 */
	public static final int UNREAD_NO = 0;
	public static final int UNREAD_YES = 1;

	public static final int SHOW_NO = 0;
	public static final int SHOW_YES = 1;
	private int id;
	private int level;
	private int type;
	private String name;
	private String nameKey;
	private String memo;
	private int count;
	private int unread;
	private int show;
	private int sort;
	private long addDate;
	private Uri uri;

	public LabelRecord() {
	}

	/**
	 * A null cursor leaves every field at its default. Columns are reused under other names: name
	 * comes from ADDRESS, nameKey from SUBJECT, memo from BODY and addDate from FLAG. Any column
	 * missing from the projection makes getColumnIndexOrThrow throw.
	 */
	public LabelRecord(Cursor cursor) {
		if (null != cursor) {
			id = cursor.getInt(cursor.getColumnIndexOrThrow(LabelDbHelper.Constants2.NAME));
			level = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.MessageColumns.LEVEL));
			type = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.MessageColumns.TYPE));
			name = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.MessageColumns.ADDRESS));
			nameKey = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.MessageColumns.SUBJECT));
			memo = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.MessageColumns.BODY));
			count = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.MessageColumns.COUNT));
			unread = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.MessageColumns.UNREAD));
			show = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.MessageColumns.SHOW));
			sort = cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.MessageColumns.SORT));
			addDate = cursor.getLong(cursor.getColumnIndexOrThrow(MessageDatabaseHelper.MessageColumns.FLAG));
		}
	}

	/**
	 * Sets only level, type, sort, name, name key and add date; memo, count, unread and show are
	 * left out of the values. FLAG gets the current time in milliseconds, the same column the
	 * constructor reads as addDate.
	 */
	public static ContentValues createBlackListLabel() {
		ContentValues values = new ContentValues();
		values.put(MessageDatabaseHelper.MessageColumns.LEVEL, LabelRecord.LEVEL_BUILT_IN);
		values.put(MessageDatabaseHelper.MessageColumns.TYPE, LabelRecord.TYPE_BLACK);
		values.put(MessageDatabaseHelper.MessageColumns.SORT, LabelRecord.TYPE_BLACK);
		values.put(MessageDatabaseHelper.MessageColumns.ADDRESS, "Black list");
		// The SUBJECT column, read back as nameKey, gets a key string here, while ADDRESS gets the
		// display name.
		values.put(MessageDatabaseHelper.MessageColumns.SUBJECT, "string.label.black");
		values.put(MessageDatabaseHelper.MessageColumns.FLAG, System.currentTimeMillis());
		return values;
	}

	/**
	 * Unlike the three built-in factories, this one uses LEVEL_GEN and TYPE_CUSTOM and puts no
	 * SORT value.
	 */
	public static ContentValues createFamilyLabel() {
		ContentValues values = new ContentValues();
		values.put(MessageDatabaseHelper.MessageColumns.LEVEL, LabelRecord.LEVEL_GEN);
		values.put(MessageDatabaseHelper.MessageColumns.TYPE, LabelRecord.TYPE_CUSTOM);
		values.put(MessageDatabaseHelper.MessageColumns.ADDRESS, "Family");
		values.put(MessageDatabaseHelper.MessageColumns.SUBJECT, "string.label.family");
		values.put(MessageDatabaseHelper.MessageColumns.FLAG, System.currentTimeMillis());
		return values;
	}

	/**
	 * Same shape as createBlackListLabel, with type and sort both set to TYPE_STARRED (3).
	 */
	public static ContentValues createStarredLabel() {
		ContentValues values = new ContentValues();
		values.put(MessageDatabaseHelper.MessageColumns.LEVEL, LabelRecord.LEVEL_BUILT_IN);
		values.put(MessageDatabaseHelper.MessageColumns.TYPE, LabelRecord.TYPE_STARRED);
		values.put(MessageDatabaseHelper.MessageColumns.SORT, LabelRecord.TYPE_STARRED);
		values.put(MessageDatabaseHelper.MessageColumns.ADDRESS, "Starred");
		values.put(MessageDatabaseHelper.MessageColumns.SUBJECT, "string.label.starred");
		values.put(MessageDatabaseHelper.MessageColumns.FLAG, System.currentTimeMillis());
		return values;
	}

	/**
	 * Same shape as the other built-in factories, with type and sort both set to TYPE_YP (1).
	 */
	public static ContentValues createYellowPagesLabel() {
		ContentValues values = new ContentValues();
		values.put(MessageDatabaseHelper.MessageColumns.LEVEL, LabelRecord.LEVEL_BUILT_IN);
		values.put(MessageDatabaseHelper.MessageColumns.TYPE, LabelRecord.TYPE_YP);
		values.put(MessageDatabaseHelper.MessageColumns.SORT, LabelRecord.TYPE_YP);
		values.put(MessageDatabaseHelper.MessageColumns.ADDRESS, "Yellow pages");
		values.put(MessageDatabaseHelper.MessageColumns.SUBJECT, "string.label.yp");
		values.put(MessageDatabaseHelper.MessageColumns.FLAG, System.currentTimeMillis());
		return values;
	}

	public long getAddDate() {
		return addDate;
	}

	/**
	 * Writes all ten mapped fields with the same column pairs the constructor reads. The id and
	 * uri are not included, so the id is assigned by the database on insert.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(MessageDatabaseHelper.MessageColumns.LEVEL, level);
		values.put(MessageDatabaseHelper.MessageColumns.TYPE, type);
		values.put(MessageDatabaseHelper.MessageColumns.ADDRESS, name);
		values.put(MessageDatabaseHelper.MessageColumns.SUBJECT, nameKey);
		values.put(MessageDatabaseHelper.MessageColumns.BODY, memo);
		values.put(MessageDatabaseHelper.MessageColumns.COUNT, count);
		values.put(MessageDatabaseHelper.MessageColumns.UNREAD, unread);
		values.put(MessageDatabaseHelper.MessageColumns.SHOW, show);
		values.put(MessageDatabaseHelper.MessageColumns.SORT, sort);
		values.put(MessageDatabaseHelper.MessageColumns.FLAG, addDate);
		return values;
	}

	public int getCount() {
		return count;
	}

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public String getMemo() {
		return memo;
	}

	public String getName() {
		return name;
	}

	public String getNameKey() {
		return nameKey;
	}

	public int getShow() {
		return show;
	}

	public int getSort() {
		return sort;
	}

	public int getType() {
		return type;
	}

	public int getUnread() {
		return unread;
	}

	/**
	 * Stays null for a record read from a cursor until setUri is called.
	 */
	public Uri getUri() {
		return uri;
	}

	public void setAddDate(long addDate) {
		this.addDate = addDate;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameKey(String nameKey) {
		this.nameKey = nameKey;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
