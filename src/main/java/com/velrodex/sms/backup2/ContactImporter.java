/*
 * Copies contact rows from a content query into a SQLite file. Each contact's numbers and
 * addresses go into a phones table, and one row per contact goes into a peoples table holding the
 * name, sort key, first letter, name hash and photo bytes. importContacts runs the whole import:
 * the constructor opens the file and empties both tables when setup succeeds, syncContacts walks
 * the cursor and writes rows, and closeDatabase releases the file. A contact whose set of
 * normalized numbers matches one already written is skipped, and seenKeys tracks those sets for
 * one importer.
 */
package com.velrodex.sms.backup2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui2.ContactListView;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class ContactImporter {
	/**
	 * Queried by syncContacts. The address is stored encoded and turned into a string once, at
	 * class load, by hcautz.convertString.
	 */
	private static final Uri CONTACTS_URI = Uri
			.parse(hcautz.getInstance().convertString(
					"BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB2"
							+ "8D50D4BF427BAF5481F043E054B31636"));

	private SQLiteDatabase db = null;
	/**
	 * Maps the MD5 hex of a contact's sorted, normalized numbers to the contact_id that was first
	 * written with that set.
	 */
	private Hashtable<String, String> seenKeys = new Hashtable();

	public static int FORMAT_VERSION = 1;

	/**
	 * Used below API 8. display_name is aliased as sort_key so that column index 6 exists in both
	 * projections.
	 */
	private String[] PROJECTION_BASIC = new String[] { "_id",
			"display_name", "data1", "data2", "starred",
			"contact_id", "display_name AS sort_key", };

	/**
	 * Used from API 8 on. syncContacts reads columns by index, so the order of both arrays must
	 * stay in step.
	 */
	private String[] PROJECTION_SORTED = new String[] { "_id",
			"display_name", "data1", "data2", "starred",
			"contact_id", "sort_key", };

	public static int FORMAT_REVISION = 1;

	private Context context;

	/**
	 * The file is opened only if it does not exist yet or is writable. phones and peoples are
	 * emptied only when createTables returns true, so each successful import starts from empty
	 * tables.
	 */
	public ContactImporter(Context context, String file_name) {
		File file = new File(file_name);
		if ((!file.exists())
				|| ((file.exists()) && (file.canWrite()))) {
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
		}
		if (createTables(db)) {
			clearTables();
		}
		seenKeys.clear();
		this.context = context;
	}

	/**
	 * Runs three encoded statements in order. Any exception is printed and gives false, and the
	 * constructor then skips clearTables.
	 */
	private boolean createTables(SQLiteDatabase database) {
		try {
			database
					.execSQL(hcautz
							.getInstance()
							.convertString(
									"A5BF1624E35066EAA37652A787D3A088366FB265C92A2DB58992"
											+ "037A991834058CCCE866DE57A0E3DEA801EDED4B4D0D63D85672B8FC00E82E572201F038EAECDEA801EDED4"
											+ "B4D0D72F1CE8E24D395963D06A4FE009DE873F6630950998FD0CF5881AAFE3891621D16E20B64E3E8690FF7B"
											+ "8ACA42B85799EF4AC2A7FC7C07BDDA33DCDE5D9111C4C661476D7BD9FE7D7557690898CD6C5C60395454A1D"
											+ "C5DC8A"));
			database
					.execSQL(hcautz
							.getInstance()
							.convertString(
									"A5BFA624E35066EAA37652A787D3A088366FB265C92A2DB587524C86F1518A70FDAB2658F3358C8E6EB3B7587139290AC336"
											+ "42F998D4D935520E547ED59C2C795379CAF36DB07CC95D3C14DCECB546ED39FDB42EB88549349FDD4298E621"
											+ "CB70A62373217296BDEDC37C4CAF4B545F4B77794F00BFC545AA"));
			database
					.execSQL(hcautz
							.getInstance()
							.convertString(
									"A7B9F90B22D4EA46AFAB12F1816DF5AA366FB265C92A2DB58992037A99183405CED3B200220666"
											+ "A4A5887634832E78CFFAAF2BE3769A912E7CE1072BBFA17E35"));
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	private void clearTables() {
		db.execSQL("delete from phones");
		db.execSQL("delete from peoples");
	}

	/**
	 * Chooses between two ContactListView queries by AppUtils.hasAndroidClass(). Each entry is an
	 * ArrowPair: syncContacts uses its source as the number and its target as the phone type.
	 */
	private ArrayList loadContactPhones(String contactId) {
		ArrayList phones = null;
		if (AppUtils.hasAndroidClass()) {
			phones = ContactListView.queryPhoneNumbersByContactIdOnly(
					contactId, context, false);
		} else {
			phones = ContactListView.queryPhoneNumbersByContactId(
					contactId, context, false);
		}
		return phones;
	}

	/**
	 * Runs construct, sync and close in one call. syncContacts catches its own exceptions, so the
	 * database is closed on both outcomes.
	 */
	public static boolean importContacts(Context context,
			String fileName) {
		ContactImporter importer = new ContactImporter(context,
				fileName);
		boolean imported = importer.syncContacts();
		importer.closeDatabase();
		return imported;
	}

	/**
	 * Values that AppUtils.isValidEmail accepts are lowercased and trimmed, and the rest go
	 * through AppUtils.normalizePhoneNumber. Two spellings of the same number can then give the
	 * same duplicate key.
	 */
	private String normalizeNumber(String number) {
		boolean isEmail = AppUtils.isValidEmail(number);
		String normalized = number;
		if (isEmail)
			normalized = number.toLowerCase().trim();
		else
			normalized = AppUtils.normalizePhoneNumber(number);
		return normalized;
	}

	/**
	 * The field is set to null, so a second call does nothing.
	 */
	public void closeDatabase() {
		if (this.db != null) {
			this.db.close();
			this.db = null;
		}
	}

	/**
	 * Returns true once the loop ends, including when the query returns null. An exception is
	 * printed and gives false, but rows already inserted stay. The cursor is closed in finally on
	 * every path.
	 */
	public boolean syncContacts() {
		boolean result = false;

		Cursor cursor = null;
		try {
			String[] projection = PROJECTION_BASIC;
			if (AppUtils.isApi8OrAbove())
				projection = PROJECTION_SORTED;
			cursor = context.getContentResolver().query(CONTACTS_URI,
					projection, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					cursor.getString(0);
					String name = cursor.getString(1);
					String person_lid = cursor.getString(5);

					String sortkey = cursor.getString(6);
					// A null or empty sort key gives an empty first letter.
					String first_letter = (sortkey == null || sortkey.length() == 0) ? ""
							: sortkey.substring(0, 1).toUpperCase();

					// The numbers are lowercased before they are normalized, and only for building
					// the key; the inserts below normalize the raw source.
					ArrayList list = loadContactPhones(person_lid);
					ArrayList numbers = new ArrayList();
					for (int i = 0; i < list.size(); i++)
						numbers.add(normalizeNumber(((ArrowPair) list.get(i))
								.getSource().toLowerCase()));
					// The second, natural-order sort fixes the final order. Sorting makes the key
					// independent of the order in which the numbers come back.
					Collections.sort(numbers, new CaseInsensitiveComparator());
					Collections.sort(numbers);
					// contacts with the same set of numbers are imported only once
					String key = "";
					// For example, ["111","222"] gives "111,222," before hashing. Every contact
					// without numbers gives the same empty string, so only the first such contact
					// is written.
					int j = 0;
					while (j < numbers.size()) {
						key = key + (String) numbers.get(j) + ",";
						j++;
					}
					key = AppUtils.md5Hex(key);
					// A null name becomes "" so that trim and md5Hex do not fail, and the name
					// columns hold empty text.
					if (name == null) {
						name = "";
					}
					String name_hash = AppUtils.md5Hex(name.trim());
					if (!seenKeys.containsKey(key)) {
						// Writes one phones row per entry: the raw source in number, its
						// normalized form in unumber, and the target in type.
						int k = 0;
						while (k < list.size()) {

							String[] params = new String[4];
							params[0] = person_lid;
							params[1] = ((ArrowPair) list.get(k)).getSource();
							params[2] = normalizeNumber(((ArrowPair) list
									.get(k)).getSource());
							params[3] = ((ArrowPair) list.get(k)).getTarget();

							numbers.add(params[2]);
							db.execSQL(
									"insert into phones(person,number,unumber,type) values (?,?,?,?)",
									params);
							k++;
						}

						// Integer.valueOf throws if contact_id is not numeric. That ends the whole
						// sync with false.
						byte[] photo = ContactInfoCache.loadPhotoBytes(context, Integer.valueOf(person_lid));

						Object[] params = new Object[7];
						params[0] = person_lid;
						// The name is written to both the name and nickname columns.
						params[1] = name;
						params[2] = name;
						params[3] = sortkey;
						params[4] = first_letter;
						params[5] = name_hash;
						params[6] = photo;

						db.execSQL(
								"insert into peoples(lid,name,nickname,sortkey,namebook,namehash,photo) values (?,?,?,?,?,?,?)",
								params);
						// The key is recorded only after all inserts for this contact. Later
						// contacts with the same number set then fail the containsKey check.
						seenKeys.put(key, person_lid);
					}
				}

			}
			result = true;
		} catch (Exception ex) {
             ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}

	/**
	 * Orders strings with compareToIgnoreCase, so "ABC" and "abc" compare as equal.
	 */
	class CaseInsensitiveComparator implements Comparator<String> {
		@Override
		public int compare(String s1, String s2) {
			return s1.compareToIgnoreCase(s2);
		}
	}
}
