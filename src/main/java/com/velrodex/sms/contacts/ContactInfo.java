package com.velrodex.sms.contacts;

import android.graphics.Bitmap;

/**
 * A friend to be matched with a phone contact by name: the matched contact's id and its photo.
 */
public class ContactInfo {

	private final String name;
	private String contactId;
	private Bitmap photo;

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
}
