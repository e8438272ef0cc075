package com.velrodex.sms.ui;

import android.text.Annotation;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.velrodex.sms.recipient.RecipientEntry;

/**
 * One recipient of the older recipients editor (nextsms.views.RecipientsEditor): its number and,
 * for a contact, its name, label and contact id; isBcc marks a blind copy. In the editor's text a
 * recipient is a token that carries these fields as Annotation spans.
 */
public class Contact {
	public long person_id = -1;
	public String name;
	public String label;
	public String number;
	public boolean isBcc;

	/** The recipient of a chip's entry: its destination, name and contact id. */
	public static Contact fromEntry(RecipientEntry entry) {
		Contact contact = new Contact();
		contact.number = entry.getSubject();
		contact.name = entry.getDisplayName();
		contact.label = entry.displayLabel;
		contact.person_id = entry.getContactId();
		return contact;
	}

	/** The editor's token: the name (the number when there is none) with the fields as annotations. */
	public CharSequence toToken() {
		SpannableString token = new SpannableString(TextUtils.isEmpty(name) ? number : name);
		int length = token.length();
		token.setSpan(new Annotation("person_id", String.valueOf(person_id)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (name != null)
			token.setSpan(new Annotation("name", name), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (label != null)
			token.setSpan(new Annotation("label", label), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		token.setSpan(new Annotation("number", number), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		token.setSpan(new Annotation("bcc", String.valueOf(isBcc)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return token;
	}
}
