/*
 * Models one intercept address row. The cursor constructor reads every column named here, the
 * getters and setters expose the fields, and toContentValues builds the values to store with the
 * current time. Column names are resolved through hcautz when the class loads and are non-final,
 * so reassigning one changes later reads and writes.
 */
package com.velrodex.sms.message2;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.nextsms.views.hcautz;

public class InterceptAddress {
	public static final  int TYPE_NONE = 0;
	public static final  int TYPE_EXACT = 1;
	public static final  int TYPE_PREFIX = 2;
	public static final  int TYPE_SUFFIX = 3;

	public static final  int STATUS_ACTIVE = 1;
	public static final  int STATUS_PAUSED = 2;
	public static final  int STATUS_DONE = 3;

	public static String COLUMN_ID = hcautz.getInstance().a1("990AA75244586969");
	public static String COLUMN_TYPE = hcautz.getInstance().a1("AE5F06F75705008C");
	public static String COLUMN_NUMBER = hcautz.getInstance().a1("78B798CCE9900D2D");
	public static String COLUMN_LABEL = hcautz.getInstance().a1("2F406789792DE877");
	public static String COLUMN_CODE = hcautz.getInstance().a1("ACA7343EEE7A6BEC");
	public static String COLUMN_REGION = hcautz.getInstance().a1("F6B4B8A973D247A7");
	public static String COLUMN_LAST_TIME = hcautz.getInstance().a1("4FC4F34217285593");


	/**
	 * Protected, so subclasses such as InterceptAddressRow can use these fields without the
	 * accessors.
	 */
	protected int rowId;
	protected int type;
	protected String number;
	protected int label;
	protected int code;
	protected String region;
	protected long lastTime;

	public InterceptAddress() {
	}

	/**
	 * Reads the cursor's current row. All seven columns must exist, or getColumnIndexOrThrow
	 * throws IllegalArgumentException. A null cursor leaves the numbers at 0 and the strings null.
	 */
	public InterceptAddress(Cursor mCursor) {
		if (mCursor != null) {
			this.rowId = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_ID));
			this.type = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_TYPE));
			this.number = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMN_NUMBER));
			this.label = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_LABEL));
			this.code = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_CODE));
			this.region = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMN_REGION));
			this.lastTime = mCursor.getLong(mCursor.getColumnIndexOrThrow(COLUMN_LAST_TIME));
		}
	}


	public int getCode() {
		return code;
	}

	/**
	 * Writes no row id. The last-time column gets the clock at call time rather than the lastTime
	 * field, so each save refreshes it, while this object's lastTime stays as it was.
	 */
	public ContentValues toContentValues() {
		ContentValues result = new ContentValues();
		result.put(COLUMN_TYPE, type);
		result.put(COLUMN_NUMBER, number);
		result.put(COLUMN_LABEL, label);
		result.put(COLUMN_CODE, code);
		result.put(COLUMN_REGION, region);
		result.put(COLUMN_LAST_TIME, System.currentTimeMillis());
		return result;
	}

	public int getLabel() {
		return label;
	}

	public long getLastTime() {
		return lastTime;
	}

	public String getNumber() {
		return number;
	}

	public String getRegion() {
		return region;
	}

	public int getType() {
		return type;
	}

	public int getRowId() {
		return rowId;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	/**
	 * Prints number and region quoted, with the row id labelled _id and lastTime labelled last.
	 */
	@Override
	public String toString() {
		return "InterceptAddress{" +
				"_id=" + rowId +
				", type=" + type +
				", number='" + number + '\'' +
				", label=" + label +
				", code=" + code +
				", region='" + region + '\'' +
				", last=" + lastTime +
				'}';
	}
}
