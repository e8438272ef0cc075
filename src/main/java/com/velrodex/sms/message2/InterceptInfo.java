/*
 * Holds a date, a count and an unread count. There is no cursor constructor, so the fields are
 * filled only through setters. The column names are resolved through hcautz when the class loads.
 */
package com.velrodex.sms.message2;

import com.velrodex.nextsms.views.hcautz;

public class InterceptInfo {

	/**
	 * No field matches this column; the object holds only bday, count and unread.
	 */
	public static String COLUMN_ID= hcautz.getInstance().a1("990AA75244586969");
	public static String COLUMN_BDAY= hcautz.getInstance().a1("96C298A915990DE4");
	public static String COLUMN_COUNT= hcautz.getInstance().a1("F8C7EEA18265F5FC");
	public static String COLUMN_UNREAD= hcautz.getInstance().a1("186F1472A72455C3");

	private long bday;
	private int count;
	private int unread;

	public long getBday() {
		return bday;
	}

	public int getCount() {
		return count;
	}

	public int getUnread() {
		return unread;
	}

	public void setBday(long bday) {
		this.bday = bday;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	@Override
	public String toString() {
		return "InterceptInfo{" +
				"bday='" + bday + '\'' +
				", count=" + count +
				", unread=" + unread +
				'}';
	}
}
