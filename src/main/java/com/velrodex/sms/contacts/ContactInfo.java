package com.velrodex.sms.contacts;

import android.graphics.Bitmap;

/**
 * A friend to be matched with a phone contact by name: the matched contact's id and its photo.
 */
public class ContactInfo {

	private final String name;
	private String contactId;
	private Bitmap photo;
	private String uid;
	private String bigPicture;
	private Bitmap profilePicture;
	private boolean synced;

	public ContactInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public boolean hasPhoto() {
		return photo != null;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}

	public String getUid() {
		return uid;
	}

	public String getBigPicture() {
		return bigPicture;
	}

	public boolean hasProfilePicture() {
		return profilePicture != null;
	}

	public Bitmap getProfilePicture() {
		return profilePicture;
	}

	public boolean hasLocalContact() {
		return contactId != null;
	}

	public boolean hasContactPicture() {
		return hasPhoto();
	}

	public Bitmap getContactPicture() {
		return photo;
	}

	public boolean isSynced() {
		return synced;
	}

	/**
	 * Drops the matched phone contact, its photo and the synced mark.
	 */
	public void clearContactMatch() {
		contactId = null;
		photo = null;
		synced = false;
	}
}
