/*
 * Models an intercept number row with public fields, read from a cursor and written back by
 * toContentValues. Column names come from hcautz when the class loads.
 */
package com.velrodex.sms.message2;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.nextsms.views.hcautz;

public class InterceptNumber {
	public static String COLUMN_ID = hcautz.getInstance().a1("990AA75244586969");
	public static String COLUMN_TYPE = hcautz.getInstance().a1("2C2DB0CE5EFF31B5");
	public static String COLUMN_NUMBER = hcautz.getInstance().a1("1697DE4D82FEE071");
	public static String COLUMN_LABEL = hcautz.getInstance().a1("AE5F06F75705008C");
	public static String COLUMN_CODE = hcautz.getInstance().a1("DF27166727165B4F");

	/**
	 * Public, so callers can bypass the setters, which add no checks of their own.
	 */
	public int rowId;
	public String number;
	public int type;
	public int label;
	public int code;

	public InterceptNumber() {
	}

	/**
	 * All five columns must exist, or getColumnIndexOrThrow throws IllegalArgumentException. A
	 * null cursor leaves rowId, type, label and code at 0 and number null.
	 */
	public InterceptNumber(Cursor mCursor) {
		if (mCursor != null) {
			this.setRowId( mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_ID)));
			this.type = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_TYPE));
			this.setNumber(mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMN_NUMBER)));
			this.label = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_LABEL));
			this.code = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_CODE));
		}
	}


	public int getCode() {
		return code;
	}

	/**
	 * Omits rowId, so the values hold only type, number, label and code.
	 */
	public ContentValues toContentValues() {
		ContentValues result = new ContentValues();
		result.put(COLUMN_TYPE, type);
		result.put(COLUMN_NUMBER, getNumber());
		result.put(COLUMN_LABEL, label);
		result.put(COLUMN_CODE, code);
		return result;
	}

	public int getType() {
		return type;
	}

	public int getLabel() {
		return label;
	}

	public int getRowId() {
		return rowId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setCode(int code) {
		this.code = code;
	}


	public void setType(int type) {
		this.type = type;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

}
