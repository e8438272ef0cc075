/*
 * Holds one attachment row: row id, name, path, index, type, tag and extra text. It is filled
 * field by field through setters, from an id and a name, or from the current row of a Cursor. The
 * Cursor's column names are the static strings declared here, each produced by
 * hcautz.convertString when the class is first loaded.
 */
package com.velrodex.sms.message2;

import android.database.Cursor;

import com.velrodex.nextsms.views.hcautz;

public class MmsAttachment {
	
	/**
	 * These are static and non-final, so reassigning one changes which column every later Cursor
	 * read looks up. This one is built from the same input as MmsPart.COL_ROW_ID.
	 */
	public static String ROW_ID_COLUMN = hcautz.getInstance().convertString("990AA75244586969");
	public static String NAME_COLUMN = hcautz.getInstance().convertString("78B798CCE9900D2D");
	public static String PATH_COLUMN = hcautz.getInstance().convertString("0D0198B6B19E29F478B790CCE97D0D2D");
	public static String EXTRA_COLUMN = hcautz.getInstance().convertString("FB228A5BE2E7FB75216BC29BDAC6D49C");
	public static String INDEX_COLUMN = hcautz.getInstance().convertString("177134553B5C60F7ACA77A3EEEBB6BEC");
	public static String TYPE_COLUMN = hcautz.getInstance().convertString("F6B4B8A973D247A7");
	public static String TAG_COLUMN = hcautz.getInstance().convertString("43E984C09C957EB4");

	private int rowId;
	private String name;
	private String path;
	private int index;
	private String type;
	private String tag;
	private String extra;

	public MmsAttachment() {
		super();
	}

	public MmsAttachment(int rowId, String name) {
		this.rowId = rowId;
		this.name = name;
	}

	public MmsAttachment(Cursor cursor) {
		// A null cursor leaves every field at its default, 0 or null. Otherwise the cursor must
		// sit on a row, and a missing column makes getColumnIndexOrThrow throw
		// IllegalArgumentException before the later fields are read.
		if (cursor != null) {
			rowId = cursor.getInt(cursor.getColumnIndexOrThrow(ROW_ID_COLUMN));
			name = cursor.getString(cursor.getColumnIndexOrThrow(NAME_COLUMN));
			path = cursor.getString(cursor.getColumnIndexOrThrow(PATH_COLUMN));
			index = cursor.getInt(cursor.getColumnIndexOrThrow(INDEX_COLUMN));
			type = cursor.getString(cursor.getColumnIndexOrThrow(TYPE_COLUMN));
			tag = cursor.getString(cursor.getColumnIndexOrThrow(TAG_COLUMN));
			extra = cursor.getString(cursor.getColumnIndexOrThrow(EXTRA_COLUMN));
		}
	}

	public String getTag() {
		return tag;
	}

	public int getIndex() {
		return index;
	}

	public String getPath() {
		return path;
	}

	public String getExtra() {
		return extra;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getRowId() {
		return rowId;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

}
