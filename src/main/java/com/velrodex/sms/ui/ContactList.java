package com.velrodex.sms.ui;

import java.util.ArrayList;

/** The recipients of the older recipients editor, in their order. */
public class ContactList extends ArrayList<Contact> {

	public void addContact(Contact contact) {
		add(contact);
	}
}
