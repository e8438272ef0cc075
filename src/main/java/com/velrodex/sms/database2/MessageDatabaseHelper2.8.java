package com.velrodex.sms.database2;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.log.HcLog;
import com.velrodex.sms.util.AppUtils;

/**
 * Open helper for the message database. The helper and both database handles live in static
 * fields, so every caller shares one instance and one pair of cached handles. Upgrades are only
 * defined for a target version of 47.
 */
public class MessageDatabaseHelper2 extends SQLiteOpenHelper {
	private static final String LOG_TAG = HcLog.DB_TAG;

	/**
	 * Must be assigned before getReadableDb or getWritableDb is called. Both dereference it, not
	 * this, and would throw a NullPointerException while it is null.
	 */
	private static MessageDatabaseHelper2 instance = null;
	private static SQLiteDatabase writableDb = null;
	private static SQLiteDatabase readableDb = null;
	//表MESSAGES_TABLE的定义
	public static final String MESSAGES_TABLE = hcautz.getInstance().convertString("020E6EFBE8FC9867");
	//表CONVERSATIONS_TABLE2的定义
	public static final String CONVERSATIONS_TABLE2 = hcautz.getInstance().convertString("C0AFF6B25A469846");
	//_视图CONVERSATION_VIEW的定义
	public static final String CONVERSATION_VIEW = hcautz.getInstance().convertString("5E25F7F3CD862D5E9AE0E35260687724");



	/**
	 * idColumn is inherited by DraftColumns. It is assigned once at class initialisation from
	 * hcautz, so its value is only known at run time.
	 */
	public static class BaseColumns {
		public static String idColumn = hcautz.getInstance().convertString("990AA75244586969");
	}



	/**
	 * Draft column names. Like the table names above, each is resolved by hcautz when the class is
	 * first loaded, so none appear as literals in the SQL built from them.
	 */
	public static class DraftColumns extends BaseColumns {

		public static String ADDRESS = hcautz.getInstance().convertString("7A87D5E52C434216");
		public static String DRAFT_TEXT = hcautz.getInstance().convertString("1F0B55231553FA2A");
		public static String CONTACT_ID_COLUMN = hcautz.getInstance().convertString("1886C8A5F5EFF81F");
		public static String DRAFT_THREAD = hcautz.getInstance()
				.convertString("3C4A9B76EDADEA178CB01FD815F524B7");
		public static String DRAFT_ADDRESS = hcautz.getInstance().convertString("8C1F6F02B9A5B4CE75FC031DF5F8A725");
		public static String DRAFT_TYPE = hcautz.getInstance().convertString("52909C5A873BE842");
		public static String DRAFT_STATUS = hcautz.getInstance().convertString("7B3AA51DAA9D93C2");
		public static String DRAFT_FLAGS = hcautz.getInstance().convertString("8C3A4FAB77E2F9D9");

		/**
		 * Passes DraftColumns.class, so the result is built from this class rather than from a
		 * hand-kept array.
		 */
		public static String[] getColumns() {
			return getStringFieldValues(DraftColumns.class);
		}
	}



	//_视图 phones 定义
	public static final String SQL_CREATE_VALID_PHONES_VIEW = "CREATE VIEW " + PHONES_VIEW
			+ " AS  select ps.*,p.* from phones ps LEFT JOIN participants p on ps.pid=p._id where ps.valid=1";


	// drops and recreates the conversation view
	private void recreateView(SQLiteDatabase db) {
		HcLog.infoLog(LOG_TAG,
				hcautz.getInstance().convertString("712656B0CB84001D4288B4F0E981CF25CEBAA774D4D24713F25A20E4195802070337F057ED1E6E96610011AF78B57467AA5B8960355A5118491E5553A3A19AC98D43CC77F4507B89D9D71B7594249AC74970FE46E58FB39E"));

		HcLog.infoLog(LOG_TAG, "hc message database drop view " + CONVERSATION_VIEW);
		// IF EXISTS lets this run on a database where the view was never created. The plain CREATE
		// VIEW that follows would fail if the old view were still present.
		db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
		HcLog.infoLog(LOG_TAG, "hc message database create view " + CONVERSATION_VIEW);
		// Always builds the V41 definition, whatever the version being upgraded from. Upgrades
		// from 37 or earlier reach this before createSchema and addMessageColumn, and
		// recreateConversationsView runs later in the same path.
		db.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);
		HcLog.infoLog(LOG_TAG,
				hcautz.getInstance().convertString("71268AB0CB84001DCC5A81ABB68F0409"));
	}

	/**
	 * The handle is cached in a static field on first use and returned unchanged afterwards. It is
	 * never cleared here.
	 */
	public SQLiteDatabase getReadableDb() {
		if (readableDb == null) {
			readableDb = instance.getReadableDatabase();
		}
		return readableDb;
	}

	/**
	 * Same caching rule as getReadableDb, kept in a separate static field.
	 */
	public SQLiteDatabase getWritableDb() {
		if (writableDb == null) {
			writableDb = instance.getWritableDatabase();
		}
		return writableDb;
	}

	/**
	 * A fresh install goes through onCreate and never through onUpgrade. None of the upgrade
	 * chain, the version stamp or upgradeV42 runs for it, so these calls must build the current
	 * schema directly.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		HcLog.infoLog(LOG_TAG,
				hcautz.getInstance().convertString("A51B2FFA84ECD86A0B63C8E7114D617C7F426FA061BC19E71A16B37931043230"));
		createAllTables(db);
		// Runs after createAllTables because views and triggers are defined over those tables.
		// SQLite requires a trigger's table to exist when the trigger is created.
		recreateViews(db);
		createTriggers(db);
		enableWriteAheadLogging(db);
		HcLog.infoLog(LOG_TAG,
				hcautz.getInstance().convertString("A51B63FA84ECD86A0B63C8E7114D617C7F426FA061BC19E7BCDF78F544045156"));
	}


	/**
	 * Each branch tests newVersion == 47. Raising the database version means adding the new step
	 * to every branch and changing these tests. If no branch matches, only the version stamp and
	 * upgradeV42 below run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		HcLog.infoLog(LOG_TAG,
				hcautz.getInstance().convertString("7492F2942695C84AE8CAED91B5B6B608") + Integer.toString(oldVersion) + hcautz.getInstance().convertString("15FA900F8F8E1709")
						+ Integer.toString(newVersion));
		// SQLiteOpenHelper runs this inside a transaction. The rethrow in the catch makes it roll
		// back, the stored version stays at oldVersion, and the whole chain is tried again on the
		// next open.
		try {

			// each branch runs the remaining steps from oldVersion up to 47
			if (oldVersion == 1 && newVersion == 47) {
				// The branch for version N is the branch for N+1 with one extra step in front. For
				// example, from 42 it runs the five steps upgradeViewV43 through upgradeV47, and
				// from 46 only upgradeV47.
				removeDuplicateMessages(db);
				addMinMatchColumns(db);
				createAppInfoTable(db);
				dropMessageIndexes(db);
				normalizeNumbers(db);
				upgradeNumberColumns(db);
				placeholderUpgrade(db);
				normalizeStoredNumbers(db);
				upgradeNumberColumns2(db);
				deleteOrphanConversations(db);
				logSkippedMigration(db);
				clearPendingMessages(db);
				addParticipantColumns(db);
				resetMessageStore(db);
			} else if ((oldVersion == 2 || oldVersion == 3) && newVersion == 47) {
				addMinMatchColumns(db);
				createAppInfoTable(db);
				// Paths from 1 to 15 end with resetMessageStore. They do not run any step of the
				// chain used from 17 onward.
				dropMessageIndexes(db);
				normalizeNumbers(db);
				upgradeNumberColumns(db);
				placeholderUpgrade(db);
				normalizeStoredNumbers(db);
				upgradeNumberColumns2(db);
				deleteOrphanConversations(db);
				logSkippedMigration(db);
				clearPendingMessages(db);
				addParticipantColumns(db);
				resetMessageStore(db);
			}else if (oldVersion == 4 && newVersion == 47) {
				dropMessageIndexes(db);
				// dropLegacyTable appears only on the path from 4. The paths from 1 to 3 go from
				// dropMessageIndexes straight to normalizeNumbers.
				dropLegacyTable(db);
				normalizeNumbers(db);
				upgradeNumberColumns(db);
				placeholderUpgrade(db);
				normalizeStoredNumbers(db);
				upgradeNumberColumns2(db);
				deleteOrphanConversations(db);
				logSkippedMigration(db);
				clearPendingMessages(db);
				addParticipantColumns(db);
				resetMessageStore(db);
			} else if ((oldVersion == 5 || oldVersion == 6) && newVersion == 47) {
				normalizeNumbers(db);
				upgradeNumberColumns(db);
				placeholderUpgrade(db);
				normalizeStoredNumbers(db);
				upgradeNumberColumns2(db);
				deleteOrphanConversations(db);
				logSkippedMigration(db);
				clearPendingMessages(db);
				addParticipantColumns(db);
				resetMessageStore(db);
			} else if (oldVersion == 7  && newVersion == 47) {
				upgradeNumberColumns(db);
				placeholderUpgrade(db);
				normalizeStoredNumbers(db);
				upgradeNumberColumns2(db);
				deleteOrphanConversations(db);
				logSkippedMigration(db);
				clearPendingMessages(db);
				addParticipantColumns(db);
				resetMessageStore(db);
			} else if (oldVersion == 8 && newVersion == 47) {
				placeholderUpgrade(db);
				normalizeStoredNumbers(db);
				upgradeNumberColumns2(db);
				deleteOrphanConversations(db);
				logSkippedMigration(db);
				clearPendingMessages(db);
				addParticipantColumns(db);
				resetMessageStore(db);
			} else if (oldVersion == 9 && newVersion == 47) {
				normalizeStoredNumbers(db);
				upgradeNumberColumns2(db);
				deleteOrphanConversations(db);
				logSkippedMigration(db);
				clearPendingMessages(db);
				addParticipantColumns(db);
				resetMessageStore(db);
			} else if (oldVersion == 10 && newVersion == 47) {
				upgradeNumberColumns2(db);
				deleteOrphanConversations(db);
				logSkippedMigration(db);
				clearPendingMessages(db);
				addParticipantColumns(db);
				resetMessageStore(db);
			} else if (oldVersion == 11 && newVersion == 47) {
				deleteOrphanConversations(db);
				logSkippedMigration(db);
				clearPendingMessages(db);
				addParticipantColumns(db);
				resetMessageStore(db);
			} else if (oldVersion == 12 && newVersion == 47) {
				logSkippedMigration(db);
				clearPendingMessages(db);
				addParticipantColumns(db);
				resetMessageStore(db);
			} else if (oldVersion == 13 && newVersion == 47) {
				clearPendingMessages(db);
				addParticipantColumns(db);
				resetMessageStore(db);
			} else if (oldVersion == 14 && newVersion == 47) {
				addParticipantColumns(db);
				resetMessageStore(db);
			} else if (oldVersion == 15 && newVersion == 47) {
				resetMessageStore(db);
			} else if (oldVersion == 16 && newVersion == 47) {
				// The path from 16 consists of this single call.
				clearCachedState(db);
			} else if (oldVersion == 17 && newVersion == 47) {
				// The path from 17 is the path from 18 with markUpgradeComplete in front.
				markUpgradeComplete(db);
				createLegacyTables(db);
				upgradeMessageTables(db);
				upgradePhonesMimetype(db);
				upgradePhonesValid(db);
				upgradeGroupColumns(db);
				logUpgradeNotice(db);
				upgradeStageOne(db);
				addMarkColumns(db);
				recreateMessagesView(db);
				addDeleteRecordsColumn(db);
				addDeleteRecordsColumnV30(db);
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);

				recreateView(db);
				createSchema(db);
				addMessageColumn(db);

				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			}
			else if (oldVersion == 18 && newVersion == 47) {
				createLegacyTables(db);
				upgradeMessageTables(db);
				upgradePhonesMimetype(db);
				upgradePhonesValid(db);
				upgradeGroupColumns(db);
				logUpgradeNotice(db);
				upgradeStageOne(db);
				addMarkColumns(db);
				recreateMessagesView(db);
				addDeleteRecordsColumn(db);
				addDeleteRecordsColumnV30(db);
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);

				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			}
			else if (oldVersion == 19 && newVersion == 47) {
				upgradeMessageTables(db);
				upgradePhonesMimetype(db);
				upgradePhonesValid(db);
				upgradeGroupColumns(db);
				logUpgradeNotice(db);
				upgradeStageOne(db);
				addMarkColumns(db);
				recreateMessagesView(db);
				addDeleteRecordsColumn(db);
				addDeleteRecordsColumnV30(db);
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 20 && newVersion == 47) {
				upgradePhonesMimetype(db);
				upgradePhonesValid(db);
				upgradeGroupColumns(db);
				logUpgradeNotice(db);
				upgradeStageOne(db);
				addMarkColumns(db);
				recreateMessagesView(db);
				addDeleteRecordsColumn(db);
				addDeleteRecordsColumnV30(db);
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			}  else if (oldVersion == 21 && newVersion == 47) {
				upgradePhonesValid(db);
				upgradeGroupColumns(db);
				logUpgradeNotice(db);
				upgradeStageOne(db);
				addMarkColumns(db);
				recreateMessagesView(db);
				addDeleteRecordsColumn(db);
				addDeleteRecordsColumnV30(db);
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			}  else if (oldVersion == 22 && newVersion == 47) {
				upgradeGroupColumns(db);
				logUpgradeNotice(db);
				upgradeStageOne(db);
				addMarkColumns(db);
				recreateMessagesView(db);
				addDeleteRecordsColumn(db);
				addDeleteRecordsColumnV30(db);
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 23 && newVersion == 47) {
				logUpgradeNotice(db);
				upgradeStageOne(db);
				addMarkColumns(db);
				recreateMessagesView(db);
				addDeleteRecordsColumn(db);
				addDeleteRecordsColumnV30(db);
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			}  else if (oldVersion == 24 && newVersion == 47) {
				upgradeStageOne(db);
				addMarkColumns(db);
				recreateMessagesView(db);
				addDeleteRecordsColumn(db);
				addDeleteRecordsColumnV30(db);
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			}else if (oldVersion == 25 && newVersion == 47) {
				// The path from 25 starts with upgradeStageTwo. The paths from 24 and earlier run
				// upgradeStageOne here instead, so the two are not interchangeable at this
				// position.
				upgradeStageTwo(db);
				addMarkColumns(db);
				recreateMessagesView(db);
				addDeleteRecordsColumn(db);
				addDeleteRecordsColumnV30(db);
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 26 && newVersion == 47) {
				addMarkColumns(db);
				recreateMessagesView(db);
				addDeleteRecordsColumn(db);
				addDeleteRecordsColumnV30(db);
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			}else if (oldVersion == 27 && newVersion == 47) {
				recreateMessagesView(db);
				addDeleteRecordsColumn(db);
				addDeleteRecordsColumnV30(db);
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 28 && newVersion == 47) {
				addDeleteRecordsColumn(db);
				addDeleteRecordsColumnV30(db);
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 29 && newVersion == 47) {
				addDeleteRecordsColumnV30(db);
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 30 && newVersion == 47) {
				clearDeleteRecords(db);
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 31 && newVersion == 47) {
				upgradeSmsExtraColumns(db);
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 32 && newVersion == 47) {
				addMessageColumnV33(db);
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 33 && newVersion == 47) {
				upgradeTaskColumn(db);
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			}  else if (oldVersion == 34 && newVersion == 47) {
				clearContactsAndResetSync(db);
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 35 && newVersion == 47) {
				addMessageColumnV36(db);
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 36 && newVersion == 47) {
				syncRecipientList(db);
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 37 && newVersion == 47) {
				recreateView(db);
				createSchema(db);
				addMessageColumn(db);

				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 38 && newVersion == 47) {
				createSchema(db);
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 39 && newVersion == 47) {
				addMessageColumn(db);
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 40 && newVersion == 47) {
				recreateConversationsView(db);
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 41 && newVersion == 47) {
				addGroupColumns(db);
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 42 && newVersion == 47) {
				upgradeViewV43(db);
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 43 && newVersion == 47) {
				upgradeV44(db);
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 44 && newVersion == 47) {
				upgradeV45(db);
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 45 && newVersion == 47) {
				upgradeV46(db);
				upgradeV47(db);//upgrade to version 47
			} else if (oldVersion == 46 && newVersion == 47) {
				upgradeV47(db);//upgrade to version 47
			}
			// Runs on every path, including when no branch matched. It has no WHERE clause, so
			// every row of CONVERSATIONS_TABLE2 gets the current app version name and newVersion.
			// For example, an upgrade from 46 runs upgradeV47, then sets v=47 on all rows.
			db.execSQL("update " + CONVERSATIONS_TABLE2 + " set app_v='" + AppUtils.getVersionName()
					+ "',v=" + newVersion);
			// Runs after the stamp on every upgrade, including from versions already past 42.
			// Whatever it does is applied again each time the database is upgraded.
			upgradeV42(db);
		} catch (Exception e) {
			// Only logs the stack trace. The rethrow keeps the failure visible to SQLiteOpenHelper
			// so the transaction is not committed.
			HcLog.debugLog(LOG_TAG,
					hcautz.getInstance().convertString("C9F5B5AEB12741C9AC09B2AE1C004E5859A52B06AEC0E5DE") + AppUtils.getStackTraceString(e));
			throw e;
		}
	}

	// 创建index
	public void createIndexes(SQLiteDatabase db) {
		HcLog.infoLog(LOG_TAG,
				hcautz.getInstance().convertString("34C89288E8FDF3F965CE9BC219BC49B15911AD9925F6FE683B6D354B66E1D8C7B4B0A23C46D864A2"));

		// Every index name starts with this prefix.
		final String idxPrefix = "msgs_";
		// IF NOT EXISTS makes the method safe to call again. It checks only the index name:
		// changing the column of an existing name leaves the old index in place, while renaming
		// one adds a second index without dropping the first. The fixed names do not follow the
		// indexed column, so go by the column list.
		db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "lmidi ON " + MESSAGES_TABLE + " ("
				+ GroupColumns.MESSAGE_TEXT + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "cidi ON " + MESSAGES_TABLE + " ("
				+ GroupColumns.MESSAGE_DATE + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "senderi ON " + MESSAGES_TABLE + " ("
				+ GroupColumns.MESSAGE_PROTOCOL + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "datei ON " + MESSAGES_TABLE + " ("
				+ GroupColumns.MESSAGE_MARK + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "msgtypei ON " + MESSAGES_TABLE + " ("
				+ GroupColumns.MESSAGE_TAG + ");");

		db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "typei ON " + MESSAGES_TABLE + " ("
				+ GroupColumns.MESSAGE_SYNC + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "readi ON " + MESSAGES_TABLE + " ("
				+ GroupColumns.MESSAGE_LAYOUT + ");");

		// Composite index on date then mark. It serves filters on date alone or on date and mark
		// together, but not on mark alone.
		db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "cid_datei ON " + MESSAGES_TABLE + " ("
				+ GroupColumns.MESSAGE_DATE + "," + GroupColumns.MESSAGE_MARK + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "hashi ON " + MESSAGES_TABLE + " ("
				+ GroupColumns.MESSAGE_CHARSET + ");");

		db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "modei ON " + MESSAGES_TABLE + " ("
				+ GroupColumns.MESSAGE_NOTE + ");");
		HcLog.infoLog(LOG_TAG,
				hcautz.getInstance().convertString("34C81C88E8FDF3F965CE9BC219BC49B15911AD9925F6FE683B6D354B66E1D8C7667F61BDC4D8BA1D"));
	}

}
