/*
 * Static helpers that read and write Android contacts through the ContentResolver. They count
 * contacts, load a contact's photo as a Bitmap, resolve a contact id to a raw-contact URI, and
 * store a JPEG photo. matchContactPhotos walks every contact and fills ContactInfo entries whose
 * display name matches, calling getContactPhoto for each hit. saveContactPhoto first calls
 * getRawContactUri, because photo rows in the Data table belong to raw contacts, not aggregate
 * contacts. Contact ids travel as decimal strings and are parsed to long where a URI is built.
 */
package com.velrodex.sms.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class ContactHelper {

	/**
	 * Queries every column of all aggregate contacts only to read the row count, and closes the
	 * cursor before returning.
	 */
	public static int getContactCount(Context ctx) {
		Cursor usersCursor = ctx.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

		int contactsCount = usersCursor.getCount();

		usersCursor.close();

		return contactsCount;
	}

	/**
	 * contactId must be a decimal string, since Long.parseLong throws NumberFormatException
	 * otherwise. Returns null when the contact has no photo stream, and BitmapFactory also yields
	 * null when the stream cannot be decoded.
	 */
	public static Bitmap getContactPhoto(Context context, String contactId) {
		Uri uri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, Long
						.parseLong(contactId));
		InputStream input = ContactsContract.Contacts
				.openContactPhotoInputStream(context.getContentResolver(), uri);
		if (input == null) {
			return null;
		}
		return BitmapFactory.decodeStream(input);
	}

	/**
	 * Returns the URI of a raw contact whose contact_id equals contactId, or null if none matches;
	 * for example, raw row 57 gives RawContacts.CONTENT_URI/57.
	 */
	public static Uri getRawContactUri(Context context, String contactId) {
		Cursor cur = null;
		Uri ret = null;
		try {
			ContentResolver cr = context.getContentResolver();
			Uri contacts = RawContacts.CONTENT_URI;
			cur = cr.query(contacts, new String[] { "_id" }, "contact_id = ?",
					new String[] { contactId }, null);
			// An empty cursor reports isAfterLast as true, so no match leaves ret null; otherwise
			// only the first raw contact is used.
			if (!cur.isAfterLast()) {
				cur.moveToFirst();
				contacts = contacts.buildUpon()
						.appendPath(cur.getLong(0) + "").build();
				ret = contacts;
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return ret;
	}

	// Assigns the contact id and photo of the first matching phone contact
	// (by display name) to each entry that has no photo yet.
	public static void matchContactPhotos(ArrayList<ContactInfo> list,
			Context context) {
		Cursor currentCursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			currentCursor = cr.query(Contacts.CONTENT_URI, null, null, null,
					null);
			if (currentCursor == null) {
				AppLog.logEverywhere("ContactHandler",
						"Could not find contacts...?");
				return;
			}

			while (currentCursor.moveToNext()) {
				String contactId = null;
				// getColumnIndex returns -1 when the provider omits a column, which leaves the
				// value null instead of throwing.
				int nameIndex = currentCursor.getColumnIndex(Contacts._ID);
				if (nameIndex != -1) {
					contactId = currentCursor.getString(nameIndex);
				}

				String name = null;
				nameIndex = currentCursor
						.getColumnIndex(Contacts.DISPLAY_NAME);
				if (nameIndex != -1) {
					name = currentCursor.getString(nameIndex);
				}

				// A contact without a display name cannot match any entry by name.
				if (name == null) {
					continue;
				}
				// Names are compared with exact, case-sensitive equals, and entries that already
				// have a photo are skipped. The break assigns each phone contact to at most one
				// entry.
				for (ContactInfo friend : list) {
					if (friend.hasPhoto()) {
						continue;
					}
					if (!friend.getName().equals(name)) {

					} else {
						// The contact id is stored even when the contact turns out to have no
						// photo.
						friend.setContactId(contactId);
						Bitmap pic = getContactPhoto(context, contactId);
						if (pic != null) {
							friend.setPhoto(pic);
						}
						break;
					}
				}
			}
		} finally {
			if (currentCursor != null) {
				currentCursor.close();
			}
		}
	}

	/**
	 * Stores thumbnail as JPEG bytes in the photo data row of the contact's raw contact, updating
	 * an existing photo row or inserting a new one. If no raw contact is found, it only logs and
	 * returns.
	 */
	public static void saveContactPhoto(Context context, String contactId,
			Bitmap thumbnail) {
		ContentResolver cr = context.getContentResolver();
		Uri rawContactUri = getRawContactUri(context, contactId);
		if (rawContactUri == null) {
			AppLog.logEverywhere("rawContactUri", "is null");
			return;
		}
		ContentValues values = new ContentValues();
		// -1 marks that no existing photo row was found.
		int photoRow = -1;
		// Selects this raw contact's photo-type data rows; for raw id 57 this yields
		// raw_contact_id == 57 AND mimetype=='vnd.android.cursor.item/photo'.
		String where = ContactsContract.Data.RAW_CONTACT_ID + " == "
				+ ContentUris.parseId(rawContactUri) + " AND "
				+ ContactsContract.Data.MIMETYPE + "=='"
				+ Photo.CONTENT_ITEM_TYPE + "'";
		Cursor cursor = null;
		try {

			cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, where,
					null, null);
			int idIdx = cursor
					.getColumnIndexOrThrow(ContactsContract.Data._ID);
			// Only the first matching photo row is updated.
			if (cursor.moveToFirst()) {
				photoRow = cursor.getInt(idIdx);
			}
			cursor.close();

			values.put(Data.RAW_CONTACT_ID, ContentUris.parseId(rawContactUri));
			// IS_SUPER_PRIMARY set to 1 makes this the default photo of the aggregate contact.
			values.put(Photo.IS_SUPER_PRIMARY,1);
			values.put(Photo.PHOTO, AppUtils.bitmapToJpegBytes(thumbnail));
			values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
			// Updates by row id when a photo row exists. Otherwise it inserts, and RAW_CONTACT_ID
			// and MIMETYPE in values tie the new row to the raw contact as a photo.
			if (photoRow >= 0) {
				cr.update(ContactsContract.Data.CONTENT_URI, values,
						ContactsContract.Data._ID + " = " + photoRow, null);

			} else {
				cr.insert(ContactsContract.Data.CONTENT_URI, values);
			}

		} finally {
			// Closes the cursor if the query or the column lookup throws before the explicit close
			// above.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reloads the photo from the entry's stored contact id; the photo becomes null when the
	 * contact has none.
	 */
	public static void applyContactPhoto(ContactInfo friend, Context context) {
		friend.setPhoto(ContactHelper.getContactPhoto(context,
				friend.getContactId()));
	}
}
