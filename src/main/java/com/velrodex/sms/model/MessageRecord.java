package com.velrodex.sms.model;

import android.database.Cursor;
import android.provider.Contacts;

import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

/**
 * Plain holder for one message row, filled from a Cursor or through setters with no checks. Arrays
 * are stored and returned as the same references, so a caller's later changes show through.
 */
public class MessageRecord {
	// Common fields.
	protected int id;
	protected int threadId;
	protected String address;
	protected int status;
	protected int contactId;
	protected int flags;

	protected String contactName;
	protected String subject;
	protected String body;
	protected String label;
	protected int addressType;
	protected String phoneLabel;
	protected String phoneNumber;
	protected int priority;

	private String filePath;
	private String mimeType;
	private String caption;
	private String sourceUrl;
	private String location;
	private String title;
	private String summary;
	private String extra;
	private byte[] data;
	private byte[] imageData;
	private int size;

	public MessageRecord() {
	}

	/**
	 * A null cursor leaves every field at its default of 0 or null. The cursor must already be on
	 * a row, because this constructor never moves it. Every column below must be present, or
	 * getColumnIndexOrThrow throws IllegalArgumentException. Each field comes from the constant on
	 * its own line, not from a column with a matching name, so keep each pairing when editing.
	 */
	public MessageRecord(Cursor c) {
		if (c != null) {
			id = c.getInt(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.BaseColumns.idColumn));
			threadId = c.getInt(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_ID));
			address = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_MESSAGE_ID));
			contactName = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_MIME_TYPE));
			subject = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_CONTENT_TYPE));
			status = c.getInt(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_SIZE));
			body = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_FILENAME));
			label = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_CONTENT_ID));
			addressType = c.getInt(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_NAME));
			contactId = c.getInt(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_CHARSET));
			phoneLabel = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_TEXT));
			phoneNumber = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_DATA));
			priority = c.getInt(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_CONTENT_LOCATION));
			flags = c.getInt(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.PhoneColumns.PART_SEQ));
			filePath = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.ParticipantColumns.ROW_ID));
			mimeType = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.ParticipantColumns.DATE_COLUMN));
			caption = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.ParticipantColumns.SNIPPET));
			sourceUrl = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.ParticipantColumns.SNIPPET_CHARSET));
			location = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.ParticipantColumns.READ_COLUMN));
			title = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.ParticipantColumns.ERROR_COLUMN));
			summary = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.ParticipantColumns.RECIPIENT_IDS));
			extra = c.getString(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.ParticipantColumns.HAS_ATTACHMENT));
			imageData = c.getBlob(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.ParticipantColumns.COUNT_COLUMN));
			data = c.getBlob(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.ParticipantColumns.TYPE_COLUMN));
			size = c.getInt(c
					.getColumnIndexOrThrow(MessageDatabaseHelper2.ParticipantColumns.UNREAD_COLUMN));

		}
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setPhoneLabel(String phoneLabel) {
		this.phoneLabel = phoneLabel;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return The image data.
	 */
	public byte[] getImageData() {
		return imageData;
	}

	/**
	 * @return The label.
	 */
	public String getLabel() {
		return label;
	}

	public int getSize() {
		return size;
	}

	public int getStatus() {
		return status;
	}

	public String getSubject() {
		return subject;
	}

	public byte[] getData() {
		return data;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getMimeType() {
		return mimeType;
	}

	/**
	 * This getter also overwrites the stored phoneLabel, so a value set through setPhoneLabel is
	 * replaced when addressType is 2 or when a display label is found for a positive contactId.
	 * Otherwise the stored value is returned unchanged.
	 */
	public String getPhoneLabel() {
		// address type 2 is an e-mail address
		if (addressType == 2) {

			phoneLabel = AppUtils.getAppContext().getString(
					ResourceIds.StringRes.email);
		} else if (contactId != 0 && contactId > 0) {
			// Looks the label up through the legacy Contacts.Phones provider. A null result keeps
			// the current label.
			CharSequence displayLabel = Contacts.Phones.getDisplayLabel(AppUtils.getAppContext(),
					contactId, null);
			if (displayLabel != null)
				phoneLabel = (String) displayLabel;

		}
		return phoneLabel;
	}

	public int getAddressType() {
		return addressType;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getCaption() {
		return caption;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getAddress2() {
		return address;
	}

	public String getLocation() {
		return location;
	}

	public String getTitle() {
		return title;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getPriority() {
		return priority;
	}

	public String getBody() {
		return body;
	}

	public String getSummary() {
		return summary;
	}

	public String getExtra() {
		return extra;
	}

	public int getContactId() {
		return contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public int getFlags() {
		return flags;
	}

	public int getId() {
		return id;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

}
