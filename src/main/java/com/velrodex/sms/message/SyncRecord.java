/*
 * Mutable record for one entry written to the SysDatabaseHelper.MessagesMissing table. It can be
 * built empty or with a timestamp, type and content, then filled through setters, and
 * toContentValues maps fields onto the table's columns. Seven fields are never written by
 * toContentValues: content, note, startTime, rank, lastModified, retries and priority. There is no
 * cursor constructor, so reading a row back is done elsewhere.
 */
package com.velrodex.sms.message;

import android.content.ContentValues;

import com.velrodex.sms.database.SysDatabaseHelper;

public class SyncRecord {
	/**
	 * Values for enabled; the three-argument constructor sets FLAG_ON, while the empty constructor
	 * leaves 0, which matches neither flag.
	 */
	public static final int FLAG_ON = 1;
	public static final int FLAG_OFF = 2;

	private long timestamp;
	private int type;
	private String lookupKey;
	private String sourceName;
	private String content;
	private String note;
	private int enabled;
	private String tag;
	private String title;
	private int count;
	private long dateAdded;
	private int status;
	private int state;
	private int kind;
	private long expiry;
	private long startTime;
	private int rank;
	private long lastModified;
	private int retries;
	private String displayName;
	private int priority;

	public SyncRecord() {
	}

	/**
	 * content is kept only in memory; toContentValues does not write it.
	 */
	public SyncRecord(long timestamp, int type, String content) {
		this.timestamp = timestamp;
		this.type = type;
		this.content = content;
		this.enabled = FLAG_ON;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getLookupKey() {
		return lookupKey;
	}

	/**
	 * Writes 14 fields, and column names do not follow field names: timestamp goes to LMID,
	 * lookupKey to ADDRESS, displayName to URI, sourceName to DATA, state to PROTOCOL, status to
	 * READ, tag to SUBJECT, kind to REPLY_PATH_PRESENT, title to SERVICE_CENTER, enabled to
	 * ERROR_TYPE, count to ERROR_CODE and expiry to NETWORK_TIME. For example, a record built only
	 * with the three-argument constructor writes its timestamp and type, enabled as 1, and null or
	 * 0 for the rest.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(SysDatabaseHelper.MessagesMissing.LMID, timestamp);
		values.put(SysDatabaseHelper.MessagesMissing.ADDRESS, lookupKey);
		values.put(SysDatabaseHelper.MessagesMissing.MSG_TYPE, type);
		values.put(SysDatabaseHelper.MessagesMissing.URI, displayName);
		values.put(SysDatabaseHelper.MessagesMissing.DATE, dateAdded);
		values.put(SysDatabaseHelper.MessagesMissing.DATA, sourceName);
		values.put(SysDatabaseHelper.MessagesMissing.PROTOCOL, state);
		values.put(SysDatabaseHelper.MessagesMissing.READ, status);
		values.put(SysDatabaseHelper.MessagesMissing.SUBJECT, tag);
		values.put(SysDatabaseHelper.MessagesMissing.REPLY_PATH_PRESENT, kind);
		values.put(SysDatabaseHelper.MessagesMissing.SERVICE_CENTER, title);
		values.put(SysDatabaseHelper.MessagesMissing.ERROR_TYPE, enabled);
		values.put(SysDatabaseHelper.MessagesMissing.ERROR_CODE, count);
		values.put(SysDatabaseHelper.MessagesMissing.NETWORK_TIME, expiry);
		return values;
	}

	public String getSourceName() {
		return sourceName;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public int getCount() {
		return count;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Returns FLAG_ON or FLAG_OFF only if one of them was set; this value is what lands in the
	 * ERROR_TYPE column.
	 */
	public int getEnabled() {
		return enabled;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public long getExpiry() {
		return expiry;
	}

	public int getState() {
		return state;
	}

	public int getStatus() {
		return status;
	}

	public int getKind() {
		return kind;
	}

	public int getRank() {
		return rank;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getLastModified() {
		return lastModified;
	}

	public String getTitle() {
		return title;
	}

	public int getRetries() {
		return retries;
	}

	public String getTag() {
		return tag;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * The key set here is written to the ADDRESS column by toContentValues.
	 */
	public void setLookupKey(String lookupKey) {
		this.lookupKey = lookupKey;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	/**
	 * The count set here is written to the ERROR_CODE column by toContentValues.
	 */
	public void setCount(int count) {
		this.count = count;
	}
}
