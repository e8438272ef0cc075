package com.velrodex.sms.ui;

import android.content.Context;
import android.text.Annotation;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;

/**
 * The recipients of the older quick compose (HcQuickComposeActivity), read from its recipients
 * editor: each ',' or ';' separated token is one recipient, its number taken from the token's
 * "number" annotation (a chip) or from its text. A number is valid when it is a well-formed SMS
 * address (AppUtils.isValidSmsAddress).
 */
public class RecipientList extends ContactList {

	/** The list of the ';' separated numbers (none when null), each with its contact's name. */
	public static RecipientList create(String numbers, Context context) {
		RecipientList list = new RecipientList();
		if (!TextUtils.isEmpty(numbers)) {
			for (String number : numbers.split(";")) {
				if (number.trim().length() == 0)
					continue;
				Contact contact = new Contact();
				contact.number = number.trim();
				contact.name = ContactInfoCache.getInstance().getDisplayName(context, contact.number);
				list.addContact(contact);
			}
		}
		return list;
	}

	/** Reads the recipients again from the editor's text. */
	public void update(Context context, EditText editor) {
		clear();
		Spanned text = editor.getText();
		int start = 0;
		while (start <= text.length()) {
			int end = start;
			while (end < text.length() && text.charAt(end) != ',' && text.charAt(end) != ';')
				end++;
			String number = annotation(text, start, end, "number");
			if (number == null)
				number = text.subSequence(start, end).toString().trim();
			if (number.length() > 0) {
				Contact contact = new Contact();
				contact.number = number;
				contact.name = annotation(text, start, end, "name");
				contact.isBcc = "true".equals(annotation(text, start, end, "bcc"));
				addContact(contact);
			}
			start = end + 1;
		}
	}

	private static String annotation(Spanned text, int start, int end, String key) {
		for (Annotation a : text.getSpans(start, end, Annotation.class)) {
			if (a.getKey().equals(key))
				return a.getValue();
		}
		return null;
	}

	private String[] numbers(boolean bcc) {
		ArrayList<String> numbers = new ArrayList<String>();
		for (Contact contact : this) {
			if (contact.isBcc == bcc && AppUtils.isValidSmsAddress(contact.number))
				numbers.add(contact.number);
		}
		return numbers.toArray(new String[0]);
	}

	/** The valid numbers, blind copies left out. */
	public String[] getRecipients() {
		return numbers(false);
	}

	/** The valid numbers of the blind copies. */
	public String[] getBccRecipients() {
		return numbers(true);
	}

	/** Every valid number, blind copies included. */
	public String[] getAllRecipients() {
		String[] to = getRecipients();
		String[] bcc = getBccRecipients();
		String[] all = new String[to.length + bcc.length];
		System.arraycopy(to, 0, all, 0, to.length);
		System.arraycopy(bcc, 0, all, to.length, bcc.length);
		return all;
	}

	/** The valid numbers joined with ';'. */
	public String getRecipientsString() {
		return TextUtils.join(";", getRecipients());
	}

	public boolean hasValidRecipients() {
		return getAllRecipients().length > 0;
	}

	public boolean hasInvalidRecipients() {
		for (Contact contact : this) {
			if (!AppUtils.isValidSmsAddress(contact.number))
				return true;
		}
		return false;
	}
}
