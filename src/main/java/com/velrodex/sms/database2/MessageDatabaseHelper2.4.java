package com.velrodex.sms.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.DebugUtil;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Field;

/**
 * SQLiteOpenHelper for the message store. It holds the table and view names, the column-name sets,
 * and the one-off migration steps. Every name constant is resolved once, when the class loads.
 */
public class MessageDatabaseHelper2 extends SQLiteOpenHelper {
	private static final String LOG_TAG = com.velrodex.sms.contact.BraintLog.TAG;
	public static final String DATABASE_NAME = hcautz.getInstance().a1("8100BF380104F4466B5C7B5B74C35D8E");
	public static final String CONVERSATIONS_TABLE = hcautz.getInstance().a1("1EE152545E5CDB8AB3753EA94D8D8DE4");
	public static final String PARTICIPANTS_TABLE = hcautz.getInstance().a1("33D377434AA8F48ACCD47834CC46AFA1");
	public static final String PHONES_TABLE = hcautz.getInstance().a1("4267C226029BD9A5");
	public static final String SENDERS_TABLE = hcautz.getInstance().a1("4ACAA49EF028F55B");
	public static final String CONVERSATIONS_TABLE2 = hcautz.getInstance().a1("C0AFF6B25A469846");
	public static final String BLACKLIST_TABLE = hcautz.getInstance().a1("C3F66F595470199F75FC031DF53FA725");
	public static final String CONVERSATION_VIEW = hcautz.getInstance().a1("5E25F7F3CD862D5E9AE0E35260687724");
	public static final String CONVERSATION_SENDERS_TABLE = hcautz.getInstance().a1("90262F656DC9551D");
	public static final String DROP_SQL = hcautz.getInstance().a1("2660D583FFF80AFA");
	/**
	 * The view is named by DROP_SQL. The left join keeps groups with no rows in
	 * group_contacts_tel, and ifnull turns their missing count into 0. For example, a group with
	 * three contact rows gets count 3, and an empty group gets 0 instead of NULL.
	 */
	public static final String CREATE_GROUPS_VIEW_SQL = "CREATE VIEW "
			+ DROP_SQL
			+ " AS select g.*,ifnull(b.count,0) count from groups g left join ( select lgid,count(lgid) count from group_contacts_tel group by lgid ) b on g.lgid=b.lgid";
	public static final String GROUP_CONTACTS_TABLE = hcautz
			.getInstance().a1("20457179292C91F641D5CC775906136C");

	public static class BaseColumns {
		public static String idColumn = hcautz
				.getInstance().a1("990AA75244586969");
	}

	/**
	 * Column names of the draft table. idColumn is inherited from BaseColumns, so it is part of
	 * this set too.
	 */
	public static class DraftColumns extends BaseColumns {
		public static String ADDRESS = hcautz
				.getInstance().a1("7A87D5E52C434216");
		public static String DRAFT_TEXT = hcautz.getInstance()
				.a1("1F0B55231553FA2A");
		public static String CONTACT_ID_COLUMN = hcautz.getInstance()
				.a1("1886C8A5F5EFF81F");
		public static String DRAFT_THREAD = hcautz
				.getInstance()
				.a1("3C4A9B76EDADEA178CB01FD815F524B7");
		public static String DRAFT_ADDRESS = hcautz
				.getInstance()
				.a1("8C1F6F02B9A5B4CE75FC031DF5F8A725");
		public static String DRAFT_TYPE = hcautz.getInstance()
				.a1("52909C5A873BE842");
		public static String DRAFT_STATUS = hcautz.getInstance()
				.a1("7B3AA51DAA9D93C2");
		public static String DRAFT_FLAGS = hcautz.getInstance()
				.a1("8C3A4FAB77E2F9D9");

		/**
		 * Class.getFields returns the public fields in no particular order, so callers must not
		 * rely on the position of a name in this array. Because the fields are not final,
		 * reassigning one changes what is returned here.
		 */
		public static String[] getColumns() {
			return getStringFieldValues(DraftColumns.class);
		}
	}

	/**
	 * Most entries here are aliases that read their value from PhoneColumns, ParticipantColumns or
	 * ConstantsMessage when this class initialises. Renaming a column there renames it here as
	 * well.
	 */
	public static class ColumnAliases extends BaseColumns {
		public static String KEY_ID = hcautz
				.getInstance().a1("A5E5346540BEBC9F");
		public static String ADDRESS_COLUMN = hcautz
				.getInstance().a1("03ADD84E1EB6EA11");
		public static String KEY_CONVERSATION_ID = ConstantsMessage.MMS_ID;
		public static String DISPLAY_NUMBER_COLUMN = PhoneColumns.PART_ID;
		public static String BODY_COLUMN = hcautz
				.getInstance().a1("5C2299A783C16511");
		public static String KEY_NAME_ALT = ParticipantColumns.ROW_ID;
		public static String DATE_COLUMN = ParticipantColumns.DATE_COLUMN;
		public static String KEY_NAMEBOOK_ALT = ParticipantColumns.SNIPPET;
		public static String KEY_AVATAR = ParticipantColumns.SNIPPET_CHARSET;
		public static String KEY_CONTACT_ID = ParticipantColumns.READ_COLUMN;
		public static String KEY_SENDER_IDS = ParticipantColumns.ERROR_COLUMN;
		public static String KEY_COUNT = ParticipantColumns.COUNT_COLUMN;
		public static String FLAGS_COLUMN = ParticipantColumns.TYPE_COLUMN;
		public static String EXTRA_COLUMN = ParticipantColumns.UNREAD_COLUMN;
		public static String KEY_REGION = PhoneColumns.PART_MESSAGE_ID;
		public static String KEY_CARRIER = PhoneColumns.PART_MIME_TYPE;
		public static String KEY_PHONE_LABEL = PhoneColumns.PART_CONTENT_TYPE;
		public static String KEY_MIN_MATCH = PhoneColumns.PART_CHARSET;
		public static String KEY_UNUMBER = PhoneColumns.PART_TEXT;
		public static String KEY_PHONEBOOK = PhoneColumns.PART_DATA;
		public static String ERROR_COLUMN = PhoneColumns.PART_SIZE;
		public static String KEY_FB_AVATAR = PhoneColumns.PART_FILENAME;
		public static String EXPIRY_COLUMN = PhoneColumns.PART_CONTENT_ID;

	}

	/* start migration methods */

	// store phone numbers in standard formats
	private void normalizeStoredNumbers(SQLiteDatabase db) {
		BraintLog.d(LOG_TAG, hcautz.getInstance().a1("22A390281D8E13715EE48E308E75C4B7E1D9B9AC181E05B0BA31AC78D9EDCB6C37E2A1B8B7DF941C1058DF54F2B89726861351DE81F85CCAFADB6F0D40210627F307FD42D198C6450842DA3F6E6084A45636CE216706AD5A"));
		// This pass only runs for the countries accepted by isRuOrKzNumber. For every other
		// country the stored numbers are left exactly as they are.
		String country = PhoneNumberHelper.getCountry2();
		if (!PhoneNumberHelper.isRuOrKzNumber(country)) {
			BraintLog.d(LOG_TAG, hcautz.getInstance().a1("C7EACED9573DA239CD03312A43788046C1C896A3C26808379D67F9E49070BAEBD7823C9F7112C4112A524BCCA2BE5C5A40F28557002C590F8D59E0554061A0F29B4C2F9507FE25D2935A7C8C8449F5AC055074FFA335B1BF063F45EF917EE855"));
			return;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select _id,unumber,display_number from phones", null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(0);
					String u_number = cursor.getString(1);
					// Only numbers that isGlobalNumber accepts are reformatted. Every other row
					// keeps its current display value.
					if (PhoneNumberHelper.isGlobalNumber(u_number)) {
						com.velrodex.sms.message.PhoneNumber pn = new com.velrodex.sms.message.PhoneNumber(
								u_number);
						String display_number = pn.getDisplayNumber();
						String n_display = cursor.getString(2);
						// When the display value is empty, the country code and region are filled
						// in along with it. When it is already set, only the display text is
						// rewritten, and only if it differs. A row that already matches costs no
						// write.
						if (TextUtils.isEmpty(n_display)) {
							ContentValues newValues = new ContentValues();
							newValues.put(PhoneColumns.PART_CONTENT_TYPE,
									pn.getDisplayNumber());
							newValues.put(PhoneColumns.PART_SIZE,
									pn.getCountryCode());
							newValues.put(PhoneColumns.PART_FILENAME,
									pn.getRegion());
							// The id was read as an int, so concatenating it into the where clause
							// needs no quoting.
							db.update(PHONES_TABLE, newValues,
									"_id=" + id, null);
						} else if (!n_display.equals(display_number)) {
							ContentValues newValues = new ContentValues();
							newValues.put(PhoneColumns.PART_CONTENT_TYPE,
									display_number);
							db.update(PHONES_TABLE, newValues,
									"_id=" + id, null);
						}
					}
				} while (cursor.moveToNext());
			}
			BraintLog.d(LOG_TAG, hcautz.getInstance().a1("E6E677A0ECC1563019CF41C7B7DA460BA7FF708A5853D9BEAB5060D970BB2BE2"));

			// The senders table gets the same rules as phones, keyed on its number column.
			cursor = db.rawQuery("select _id,number,display_number from senders",
					null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(0);
					String number = cursor.getString(1);
					if (PhoneNumberHelper.isGlobalNumber(number)) {
						com.velrodex.sms.message.PhoneNumber pn = new com.velrodex.sms.message.PhoneNumber(
								number);
						String display_number = pn.getDisplayNumber();
						String n_display = cursor.getString(2);
						if (TextUtils.isEmpty(n_display)) {
							ContentValues newValues = new ContentValues();
							newValues.put(PhoneColumns.PART_CONTENT_TYPE,
									pn.getDisplayNumber());
							newValues.put(PhoneColumns.PART_SIZE,
									pn.getCountryCode());
							newValues.put(PhoneColumns.PART_FILENAME,
									pn.getRegion());
							db.update(SENDERS_TABLE, newValues,
									"_id=" + id, null);
						} else if (!n_display.equals(display_number)) {
							ContentValues newValues = new ContentValues();
							newValues.put(PhoneColumns.PART_CONTENT_TYPE,
									display_number);
							db.update(SENDERS_TABLE, newValues,
									"_id=" + id, null);
						}
					}
				} while (cursor.moveToNext());
			}
			BraintLog.d(LOG_TAG,
					hcautz.getInstance()
							.a1("C9965BCE259125C3BE9800EF6692B0DE5286B86DEFF4ADF8F3DACB8AFBA70886"));

			cursor = db.rawQuery(
					"select _id,phones,display_phones from conversations", null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(0);
					String phones = cursor.getString(1);
					String display_phones = cursor.getString(2);
					String n_display = PhoneNumberHelper.formatNumberList(phones);
					// A NULL display_phones never equals the formatted list, so such rows are
					// always rewritten.
					if (!n_display.equals(display_phones)) {
						ContentValues newValues = new ContentValues();
						newValues.put(ConversationColumns.CONVERSATION_STATUS,
								n_display);
						db.update(CONVERSATIONS_TABLE, newValues,
								"_id=" + id, null);
					}
				} while (cursor.moveToNext());
			}
			BraintLog.d(LOG_TAG, hcautz.getInstance()
					.a1("5E6C6F9378DFB16B34B75F503D7182F5B5381C735CBACEA3F28BA1241C694F3F"));
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		BraintLog.d(LOG_TAG, hcautz.getInstance().a1("22A3BC281D8E13715EE48E308E75C4B7E1D9B9AC181E05B0BA31AC78D9EDCB6CAEEED447F206A629"));
	}

	/**
	 * This step now only makes sure the pending table exists. createAllTables also builds that
	 * table, so both paths end with it present.
	 */
	private void upgradeNumberColumns2(SQLiteDatabase db) {
		BraintLog.d(LOG_TAG,
				hcautz.getInstance()
						.a1("FFFD9BAF66067BBB625246F839EB12AE9F98AE49C8ED137791934ABDC530925A53A6D5F5178678A28B8D2F68C595A5EF8CB3867D78A8062C6569E9589E913F39D8EB0514F0DA6D0F"));
		createPendingTable(db);

		BraintLog.d(LOG_TAG,
				hcautz.getInstance()
						.a1("FFFD7DAF66067BBB625246F839EB12AE9F98AE49C8ED1377C55A71CF1EDA5ACF"));
	}

	// Delete conversations that no longer have any sender
	private void deleteOrphanConversations(SQLiteDatabase db) {
		BraintLog.d(LOG_TAG, hcautz.getInstance().a1("DA207240DE3FEB3EABF2D274091C374E34B75F503D7182F591BDA8813184E36AFE60888F21B6AE3BB443449427839E4F"));
		// NOT IN follows SQL rules. If conversation_senders is empty, every conversation is
		// deleted. If any cid in it is NULL, the condition is never true and nothing is deleted.
		db.execSQL("delete from conversations where _id not in (select cid from conversation_senders)");

		BraintLog.d(LOG_TAG, hcautz.getInstance().a1("DA207C40DE3FEB3EABF2D274091C374E34B75F503D7182F5D75151F3C48300AD"));

	}

	/**
	 * CREATE ... IF NOT EXISTS makes this helper safe to call on a database that already has the
	 * table or its indexes. The index names match those used in addMinMatchColumns, so running
	 * both does not create duplicates.
	 */
	public static void createSendersTable(SQLiteDatabase db) {
		BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")
				+ SENDERS_TABLE + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SENDERS_TABLE + " (" +
				BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				PhoneColumns.PART_MESSAGE_ID + " TEXT," +
				PhoneColumns.PART_CONTENT_TYPE + " TEXT," +
				PhoneColumns.PART_ID + " INTEGER DEFAULT 0," +
				PhoneColumns.PART_DATA + " TEXT," +
				PhoneColumns.PART_SIZE + " INTEGER DEFAULT 0," +
				PhoneColumns.PART_FILENAME + " TEXT," +
				PhoneColumns.PART_CONTENT_ID + " TEXT" +
				");");

		db.execSQL("CREATE INDEX IF NOT EXISTS senders_numberi ON "
				+ SENDERS_TABLE + " (" + PhoneColumns.PART_MESSAGE_ID + ");");

		db.execSQL("CREATE INDEX IF NOT EXISTS senders_pidi ON "
				+ SENDERS_TABLE + " (" + PhoneColumns.PART_ID + ");");

		db.execSQL("CREATE INDEX IF NOT EXISTS senders_min_matchi ON "
				+ SENDERS_TABLE + " (" + PhoneColumns.PART_DATA + ");");
	}

	/**
	 * This step writes nothing. It only logs.
	 */
	private void logSkippedMigration(SQLiteDatabase db) {
		BraintLog
				.d(LOG_TAG,
						hcautz
								.getInstance()
								.a1(
										"35125C681AC01C40BB6557E66ED05FABC9202485B7D2B7A7DE4C10F94DE75F3F165401DBE72CC37F63FB85B7C5529243168D3D1DB3BEAB2F8FCDB99FE428AE04502C204C2A583DF1E2B141C5140DD1E14916D864E1620F9E"));
		BraintLog.d(LOG_TAG, hcautz.getInstance().a1("35125B681AC01C40BB6557E66ED05FABC9202485B7D2B7A7DE4C10F94DE75F3F165401DBE72CC37FEF92CF189B43D154F3DACB8AFB620886"));
	}

	/**
	 * ALTER TABLE ADD COLUMN has no IF NOT EXISTS form in SQLite, so this throws if the column is
	 * already present. Run it only on databases created before the column existed, not after
	 * createSendersTable, which already defines it.
	 */
	private void addMinMatchColumns(SQLiteDatabase db) {
		BraintLog
				.d(LOG_TAG,
						hcautz
								.getInstance()
								.a1(
										"84274F2FC4266E16811789243C95B88DE0B1A0386F7B85B934CF5E9F1DB0A62E97447646243646B3CD8343B843A44B9B7DAFB23834669B1AC393647DEBB96598F89084E000D24277D56497BF54FE794A"));
		Cursor cursor = null;
		try {
			db.execSQL("ALTER TABLE " + PHONES_TABLE + " ADD COLUMN "
					+ PhoneColumns.PART_DATA + " TEXT");
			// Each index is created after its column has been added, because SQLite rejects an
			// index on a column that does not exist yet.
			db.execSQL("CREATE INDEX IF NOT EXISTS phones_min_matchi ON "
					+ PHONES_TABLE + " (" + PhoneColumns.PART_DATA + ");");
			db.execSQL("ALTER TABLE " + SENDERS_TABLE + " ADD COLUMN "
					+ PhoneColumns.PART_DATA + " TEXT");
			db.execSQL("CREATE INDEX IF NOT EXISTS senders_min_matchi ON "
					+ SENDERS_TABLE + " (" + PhoneColumns.PART_DATA + ");");

			cursor = db.rawQuery("select _id,unumber from phones", null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(0);
					String u_number = cursor.getString(1);
					if (PhoneNumberHelper.isGlobalNumber(u_number)) {
						// Phones rows keep only the digits of a global number, and the min-match
						// key is derived from those digits.
						u_number = PhoneNumberHelper.extractDigits(u_number);

						ContentValues newValues = new ContentValues();
						newValues.put(PhoneColumns.PART_MIME_TYPE, u_number);
						newValues.put(PhoneColumns.PART_DATA,
								PhoneNumberHelper.getMinMatch(u_number));
						db.update(PHONES_TABLE, newValues,
								"_id=" + id, null);

					}
				} while (cursor.moveToNext());
			}

			cursor = db.rawQuery("select _id,number from senders", null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(0);
					String number = cursor.getString(1);

					// A record is built for every sender row. Only global numbers get a min_match,
					// but updateSender is called for each row whether or not the number is global.
					com.velrodex.sms.message.PhoneNumberRecord p = new com.velrodex.sms.message.PhoneNumberRecord();
					p.set_id(id);
					p.setNumber(number);

					if (PhoneNumberHelper.isGlobalNumber(number)) {
						String u_number = PhoneNumberHelper.extractDigits(number);
						String min_match = PhoneNumberHelper.getMinMatch(number);
						ContentValues newValues = new ContentValues();
						newValues.put(PhoneColumns.PART_MESSAGE_ID, u_number);
						newValues.put(PhoneColumns.PART_DATA, min_match);
						db.update(SENDERS_TABLE, newValues,
								"_id=" + id, null);

						p.setMin_match(min_match);
					}
					ParticipantDao.updateSender(db, p);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	};

	private void clearPendingMessages(SQLiteDatabase db) {
		BraintLog.d(LOG_TAG, hcautz.getInstance().a1("712692B0CB84001D43024E0688C81DE4B2672E4F7D4C26A359DE8D398AD5901CB8A5DD3FB50DB00701E101BFA08F97A9"));
		// Removes every pending message, with no filter.
		db.execSQL("delete from messages_pending");
		BraintLog.d(LOG_TAG, hcautz.getInstance().a1("712677B0CB84001D43024E0688C81DE4B2672E4F7D4C26A359DE8D398AD5901CB8A5DD3FB50DB007E29E1549F92A2662AB5060D9708F2BE2"));
	}

	// Adds the configs column to conversations and the sort columns with
	// their indexes to participants.
	private void addParticipantColumns(SQLiteDatabase db) {

		BraintLog
				.d(LOG_TAG,
						hcautz
								.getInstance()
								.a1(
										"7126C9B0CB84001D1CB33F2B711FC29AEB4099492EF812F32AAC66DE456FE264F086FB2E15B704BE668B15CA3175DDB31D8C8B0B3901CF7B59780ADB83118D653CD09E1A2B8FCBE8"));
		BraintLog.d(LOG_TAG, "hc message database table " + CONVERSATIONS_TABLE
				+ " add column 'configs'");
		db.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE + " ADD COLUMN "
				+ ConversationColumns.CONVERSATION_ORDER + " TEXT");

		BraintLog.d(LOG_TAG, "hc message database table " + PARTICIPANTS_TABLE
				+ " add column '" + ParticipantColumns.RECIPIENT_IDS + "'");
		db.execSQL("ALTER TABLE " + PARTICIPANTS_TABLE + " ADD COLUMN "
				+ ParticipantColumns.RECIPIENT_IDS + " TEXT");

		BraintLog.d(LOG_TAG, "hc message database table " + PARTICIPANTS_TABLE
				+ " add column '" + ParticipantColumns.HAS_ATTACHMENT + "'");
		db.execSQL("ALTER TABLE " + PARTICIPANTS_TABLE + " ADD COLUMN "
				+ ParticipantColumns.HAS_ATTACHMENT + " TEXT");

		BraintLog.d(LOG_TAG, "hc message database table " + PARTICIPANTS_TABLE
				+ " add column '" + ParticipantColumns.STATUS_COLUMN + "'");
		db.execSQL("ALTER TABLE " + PARTICIPANTS_TABLE + " ADD COLUMN "
				+ ParticipantColumns.STATUS_COLUMN + " INTEGER DEFAULT 0");

		BraintLog.d(LOG_TAG, "hc message database table " + PARTICIPANTS_TABLE
				+ " add INDEX partici_sorti on '"
				+ ParticipantColumns.RECIPIENT_IDS + "'");
		db.execSQL("CREATE INDEX IF NOT EXISTS partici_sorti ON "
				+ PARTICIPANTS_TABLE + " (" + ParticipantColumns.RECIPIENT_IDS
				+ ");");

		BraintLog.d(LOG_TAG, "hc message database table " + PARTICIPANTS_TABLE
				+ " add INDEX partici_sort2i on '"
				+ ParticipantColumns.HAS_ATTACHMENT + "'");
		db.execSQL("CREATE INDEX IF NOT EXISTS partici_sort2i ON "
				+ PARTICIPANTS_TABLE + " (" + ParticipantColumns.HAS_ATTACHMENT
				+ ");");

		BraintLog.d(LOG_TAG, "hc message database table " + PARTICIPANTS_TABLE
				+ " add INDEX partici_lastupdatedi on '"
				+ ParticipantColumns.STATUS_COLUMN + "'");
		db.execSQL("CREATE INDEX IF NOT EXISTS partici_lastupdatedi ON "
				+ PARTICIPANTS_TABLE + " (" + ParticipantColumns.STATUS_COLUMN
				+ ");");

		// rebuildSchema runs only after all the new columns and indexes are in place.
		rebuildSchema(db);

		BraintLog.d(LOG_TAG, hcautz.getInstance().a1("712674B0CB84001D922183223C8F45C9"));
	}

	private void dropLegacyTable(SQLiteDatabase db) {
		// The app-info table is created immediately after the drop, so the database is never left
		// without it once this step ends.
		db.execSQL("drop TABLE if exists " + CONVERSATIONS_TABLE2);
		createAppInfoTable(db);
	}

	/* end migration methods */

	private void createAllTables(SQLiteDatabase db) {

		BraintLog.d(LOG_TAG,
				hcautz.getInstance()
						.a1("A51B9AFA84ECD86A0B63C8E7114D617CFC830360ABDFC7B936228C9061A5FF54232A43711604CDF2"));
		createParticipantTable(db);
		createPhonesTable(db);
		createSendersTable(db);
		createConversationTable(db);
		createConversationParticipantsTable(db);
		createMessagesTable(db);
		createPendingTable(db);

		createSmsTable(db);
		createPartsTable(db);
		createWordTable(db);

		createBlacklistTable(db);
		createDraftTable(db);

		createGroupsTable(db);
		createAppInfoTable(db);
		createAndroidIdTable(db);

		createTelephonyTables(db);

		BraintLog.d(LOG_TAG,
				hcautz.getInstance()
						.a1("A51B77FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9CC055D63CDEAC441AB5060D970042BE2"));

	}

	private void resetMessageStore(SQLiteDatabase db) {
		BraintLog.d(LOG_TAG,
				hcautz.getInstance()
						.a1("71269BB0CB84001D230D879CF47E155C1EBC86549F7BA28965860754C0F0CECACE8D3B2B129AB3C5D66DAB4C6BF3ABEC69E5C71DD3E93E80001CDEE24E0615A4B0B628E24ED430652C1A06D8AED0C17E8CB01FD8158F24B7"));

		// Cache files are deleted before restartApp is called. Nothing in this method touches the
		// database itself.
		DebugUtil.deleteCacheFiles();
		BraintLog.d(LOG_TAG,
				hcautz.getInstance()
						.a1("71262FB0CB84001DED0F3C40CF8F7BF0"));
		AppUtils.restartApp(AppUtils.getAppContext());

	}

	// Collects the values of all public fields of the given class
	private static String[] getStringFieldValues(Class clsObj) {
		String[] ret = null;
		try {
			final Field[] filelds = clsObj.getFields();
			if (filelds != null && filelds.length > 0) {
				ret = new String[filelds.length];
				for (int i = 0; i < filelds.length; i++) {
					final String name = filelds[i].getName();
					// All of these fields are static, so Field.get ignores its argument. A null
					// field value makes toString throw, which the catch below handles.
					ret[i] = filelds[i].get(name).toString();
				}
			}
		} catch (Exception e) {
			BraintLog.error(LOG_TAG,
					hcautz.getInstance()
							.a1("24A6B5388A0DEE92D17273D88E33431E756AF4A54D719AA659A52B06AE8CE5DE")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}
		return ret;
	}

	private void clearCachedState(SQLiteDatabase db) {
		BraintLog.d(LOG_TAG,
				hcautz.getInstance()
						.a1("712623B0CB84001D46236D9919591746DE2D9580DDCDE0B8CF32A25E0F8F8D5E"));
		// Same sequence as resetMessageStore: cache files first, then the app restart.
		DebugUtil.deleteCacheFiles();
		BraintLog.d(LOG_TAG,
				hcautz.getInstance()
						.a1("712675B0CB84001D8FDAC7E27E8F3D60"));
		AppUtils.restartApp(AppUtils.getAppContext());
	}

	private void markUpgradeComplete(SQLiteDatabase db) {
		BraintLog.d(
						LOG_TAG,
						hcautz
								.getInstance()
								.a1(
										"7126C1B0CB84001D34D69158478158241353D79111D2365C222DC680F6060954C40DE8EF7B33B1985218BF5D9A773FF2E25803C8330AC2C5230B7152DC8F2976"));
		// Sets the app-wide flag to true. Nothing in this class ever sets it back to false.
		AppPrefs.setGlobalFlag(AppUtils.getAppContext(), true);

		BraintLog.d(LOG_TAG, hcautz.getInstance().a1("712616B0CB84001D789F9D1BD68F5A1D"));
	}
}
