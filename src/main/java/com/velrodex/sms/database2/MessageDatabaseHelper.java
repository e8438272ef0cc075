/*
 * Builds the schema of the message database and hands out one shared helper for it. getInstance
 * creates the helper once and stores it in LabelDbHelper.instance. When onCreate runs, it calls
 * initDatabase, which records DATABASE_VERSION through createVersionTable and then calls
 * createTables; the two empty hooks run after that. createTables builds the message table and the
 * LABEL_PNS_TABLE table, adds their indexes and puts three label rows into the message table.
 * Table and column names are strings that hcautz.getInstance().convertString returns when the
 * class loads, and every SQL statement here is put together from them.
 */
package com.velrodex.sms.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.message.LabelRecord;

public class MessageDatabaseHelper extends LabelDbHelper {
	/**
	 * These names are computed once, when the class loads. An existing database keeps the tables
	 * it already has, because nothing in this class renames or drops a table.
	 */
	public static final String DATABASE_NAME = hcautz.getInstance().convertString(
			"6FF9C84AB5EF7C32");
	public static final String MESSAGE_TABLE = hcautz.getInstance().convertString(
			"4B2A0E4F1DA6E8B2");
	public static final String LABEL_PNS_TABLE = hcautz.getInstance().convertString(
			"E96044C52C87155AA8F2629903331FE7");
	/**
	 * Passed to the super constructor and stored by createVersionTable. If it is raised above 1,
	 * databases created at version 1 are routed to onUpgrade.
	 */
	static final int DATABASE_VERSION = 1;

	private static final String TAG = "HcDatabaseHelper";

	/**
	 * Private, so instances come only from getInstance.
	 */
	private MessageDatabaseHelper(final Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION);
	}

	/**
	 * Column names for LABEL_PNS_TABLE. The NAME key column used by createTables is inherited from
	 * Constants2.
	 */
	public static class LabelPnsColumns extends LabelDbHelper.Constants2 {
		public static String LABEL_ID = hcautz.getInstance().convertString("C36AB9F5E4D92173");
		public static String NUMBER = hcautz.getInstance().convertString("78B798CCE9900D2D");
		public static String NUMBER_MATCH = hcautz.getInstance().convertString(
				"F894325B9D6D7AC9A13EBC212393955C");
		public static String STATUS = hcautz.getInstance().convertString("D5E6BA746FEEFB5BDEAD26697C31790B");
		public static String SENDER = hcautz.getInstance().convertString("CA2D486BE6FC9BEA390CE61E59191C6C");
		public static String ENABLED = hcautz.getInstance().convertString("5999339F904B7CEE");
	}

	/**
	 * Column names for MESSAGE_TABLE. Its primary key is the NAME column inherited from
	 * Constants2.
	 */
	public static class MessageColumns extends Constants2{
		public static String LEVEL = hcautz.getInstance().convertString("B44F427D1B7B975A");
		public static String TYPE = hcautz.getInstance().convertString("AE5F06F75705008C");
		public static String ADDRESS = hcautz.getInstance().convertString("341111B9854CDA70");
		public static String SUBJECT = hcautz.getInstance().convertString("0BE9FD2676508A8B");
		public static String BODY = hcautz.getInstance().convertString("8C3A4FAB77E2F9D9");
		public static String COUNT = hcautz.getInstance().convertString("F8C7EEA18265F5FC");
		public static String UNREAD = hcautz.getInstance().convertString("186F1472A72455C3");
		public static String SHOW = hcautz.getInstance().convertString("80E1028F9CF96747");
		public static String SORT = hcautz.getInstance().convertString("4AE9A12F8613F816");
		public static String FLAG = hcautz.getInstance().convertString("5999339F904B7CEE");
	}

	public static class LabelColumns extends Constants2 {

		public static String LABEL_ID = hcautz.getInstance().convertString("78B798CCE9900D2D");
		public static String NAME2 = hcautz.getInstance().convertString("F894325B9D6D7AC9A13EBC212393955C");
		public static String COLOR = hcautz.getInstance().convertString("341111B9854CDA70");
		public static String FLAG = hcautz.getInstance().convertString("38950637EE176B07");
		public static String ORDER = hcautz.getInstance().convertString("C0AFF6B25A469846");

	}

	/**
	 * Empty hook. onCreate calls it after the tables and seed rows already exist.
	 */
	public static void onPreCreate(final SQLiteDatabase db) {
	}

	public static void onPostCreate(final SQLiteDatabase db) {
	}

	// Shared singleton kept in LabelDbHelper, created lazily under a class lock
	public static LabelDbHelper getInstance(final Context context) {
		// The lock is taken on MessageDatabaseHelper.class, so two threads calling this at once
		// get the same object. Only the first call's context builds the helper; later calls return
		// that helper whatever context they pass.
		LabelDbHelper helper;
		synchronized (MessageDatabaseHelper.class) {
			if (LabelDbHelper.instance == null) {
				LabelDbHelper.instance = new MessageDatabaseHelper(context);
			}
			helper = LabelDbHelper.instance;
		}
		return helper;
	}

	/**
	 * Each CREATE TABLE and CREATE INDEX uses IF NOT EXISTS, so running it against existing
	 * objects does nothing. The three seed inserts have no such guard, so every run of this method
	 * adds three more rows.
	 */
	private void createTables(final SQLiteDatabase db) {
		String tableName;
		StringBuilder sql;

		/*
		 * create table label
		 */
		tableName = MESSAGE_TABLE;
		BraintLog.infoLog(TAG, "hc message database table " + tableName + " creating...");
		sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ");
		sql.append(tableName);
		sql.append(" (");
		// AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
		// deleted.
		sql.append(MessageColumns.NAME);
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append(MessageColumns.LEVEL);
		sql.append(" INTEGER DEFAULT 0,");
		sql.append(MessageColumns.TYPE);
		sql.append(" INTEGER DEFAULT 0,");
		sql.append(MessageColumns.ADDRESS);
		sql.append(" TEXT,");
		sql.append(MessageColumns.SUBJECT);
		sql.append(" TEXT,");
		sql.append(MessageColumns.BODY);
		sql.append(" TEXT,");
		sql.append(MessageColumns.COUNT);
		sql.append(" INTEGER DEFAULT 0,");
		sql.append(MessageColumns.UNREAD);
		sql.append(" INTEGER DEFAULT 0,");
		sql.append(MessageColumns.SHOW);
		// SHOW is the only column that defaults to 1. A row inserted with only ADDRESS and BODY
		// gets LEVEL, TYPE, COUNT, UNREAD, SORT and FLAG set to 0 and SHOW set to 1.
		sql.append(" INTEGER DEFAULT 1,");
		sql.append(MessageColumns.SORT);
		sql.append(" INTEGER DEFAULT 0,");
		sql.append(MessageColumns.FLAG);
		// The last column has no trailing comma, so the closing ");" produces valid SQL. A new
		// column added after FLAG must move the comma.
		sql.append(" INTEGER DEFAULT 0");
		sql.append(");");

		String msgsql = sql.toString();
		BraintLog.infoLog(TAG, "hc message database table " + tableName + " sql=" + msgsql);
		db.execSQL(msgsql);

		// Single-column indexes on LEVEL, TYPE, COUNT, UNREAD, SHOW and SORT. ADDRESS, SUBJECT,
		// BODY and FLAG are not indexed.
		StringBuilder indexSql;
		indexSql = new StringBuilder();
		indexSql.append("CREATE INDEX IF NOT EXISTS labels_leveli ON ");
		indexSql.append(tableName);
		indexSql.append(" (");
		indexSql.append(MessageColumns.LEVEL);
		indexSql.append(");");
		db.execSQL(indexSql.toString());

		indexSql = new StringBuilder();
		indexSql.append("CREATE INDEX IF NOT EXISTS labels_typei ON ");
		indexSql.append(tableName);
		indexSql.append(" (");
		indexSql.append(MessageColumns.TYPE);
		indexSql.append(");");
		db.execSQL(indexSql.toString());

		indexSql = new StringBuilder();
		indexSql.append("CREATE INDEX IF NOT EXISTS labels_counti ON ");
		indexSql.append(tableName);
		indexSql.append(" (");
		indexSql.append(MessageColumns.COUNT);
		indexSql.append(");");
		db.execSQL(indexSql.toString());

		indexSql = new StringBuilder();
		indexSql.append("CREATE INDEX IF NOT EXISTS labels_unreadi ON ");
		indexSql.append(tableName);
		indexSql.append(" (");
		indexSql.append(MessageColumns.UNREAD);
		indexSql.append(");");
		db.execSQL(indexSql.toString());

		indexSql = new StringBuilder();
		indexSql.append("CREATE INDEX IF NOT EXISTS labels_showi ON ");
		indexSql.append(tableName);
		indexSql.append(" (");
		indexSql.append(MessageColumns.SHOW);
		indexSql.append(");");
		db.execSQL(indexSql.toString());

		indexSql = new StringBuilder();
		indexSql.append("CREATE INDEX IF NOT EXISTS labels_sorti ON ");
		indexSql.append(tableName);
		indexSql.append(" (");
		indexSql.append(MessageColumns.SORT);
		indexSql.append(");");
		db.execSQL(indexSql.toString());

		// Three rows built by LabelRecord go into the message table right after it is created, so
		// the table starts with three rows and ids 1 to 3. db.insert reports a row it cannot add
		// by returning -1 rather than throwing.
		ContentValues values = LabelRecord.createBlackListLabel();
		db.insert(tableName, null, values);
        values = LabelRecord.createStarredLabel();
        db.insert(tableName, null, values);
        values = LabelRecord.createFamilyLabel();
        db.insert(tableName, null, values);

		/*
		 * create label_pns
		 */
		tableName = LABEL_PNS_TABLE;
		BraintLog.infoLog(TAG, "hc message database table " + tableName + " creating...");

		sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ");
		sql.append(tableName);
		sql.append(" (");
		// The id column has the same AUTOINCREMENT rule as the message table. LABEL_ID is a plain
		// integer that defaults to 0, with no foreign-key constraint.
		sql.append(LabelPnsColumns.NAME);
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append(LabelPnsColumns.LABEL_ID);
		sql.append(" INTEGER DEFAULT 0,");
		sql.append(LabelPnsColumns.NUMBER);
		sql.append(" TEXT,");
		sql.append(LabelPnsColumns.NUMBER_MATCH);
		sql.append(" TEXT,");
		sql.append(LabelPnsColumns.STATUS);
		sql.append(" INTEGER DEFAULT 0,");
		sql.append(LabelPnsColumns.SENDER);
		sql.append(" TEXT,");
		sql.append(LabelPnsColumns.ENABLED);
		sql.append(" INTEGER DEFAULT 0");
		sql.append(");");

		String labelsql = sql.toString();
		BraintLog.infoLog(TAG, "hc message database table " + tableName + " sql=" + labelsql);
		db.execSQL(labelsql);
		// Indexes go on LABEL_ID, NUMBER, NUMBER_MATCH and SENDER. STATUS and ENABLED are left
		// unindexed.
		indexSql = new StringBuilder();
		indexSql.append("CREATE INDEX IF NOT EXISTS label_pns_lidi ON ");
		indexSql.append(tableName);
		indexSql.append(" (");
		indexSql.append(LabelPnsColumns.LABEL_ID);
		indexSql.append(");");
		db.execSQL(indexSql.toString());

		indexSql = new StringBuilder();
		indexSql.append("CREATE INDEX IF NOT EXISTS label_pns_numi ON ");
		indexSql.append(tableName);
		indexSql.append(" (");
		indexSql.append(LabelPnsColumns.NUMBER);
		indexSql.append(");");
		db.execSQL(indexSql.toString());

		indexSql = new StringBuilder();
		indexSql.append("CREATE INDEX IF NOT EXISTS label_pns_num_mi ON ");
		indexSql.append(tableName);
		indexSql.append(" (");
		indexSql.append(LabelPnsColumns.NUMBER_MATCH);
		indexSql.append(");");
		db.execSQL(indexSql.toString());

		indexSql = new StringBuilder();
		indexSql.append("CREATE INDEX IF NOT EXISTS label_pns_seni ON ");
		indexSql.append(tableName);
		indexSql.append(" (");
		indexSql.append(LabelPnsColumns.SENDER);
		indexSql.append(");");
		db.execSQL(indexSql.toString());
		BraintLog.infoLog(TAG, "hc message database create label`s tables end");
	}



	@Override
	public void onCreate(final SQLiteDatabase db)
	{
		// Runs inside the transaction SQLiteOpenHelper opens for onCreate. An exception thrown
		// from any step rolls back every table and seed row.
		BraintLog.infoLog(TAG, hcautz.getInstance().convertString("A51B2FFA84ECD86A0B63C8E7114D617C7F426FA061BC19E71A16B37931043230"));
		initDatabase(db);
		onPreCreate(db);
		onPostCreate(db);
		BraintLog.infoLog(TAG, hcautz.getInstance().convertString("A51B63FA84ECD86A0B63C8E7114D617C7F426FA061BC19E7BCDF78F544045156"));
	}

	private void initDatabase(final SQLiteDatabase db) {

		BraintLog.infoLog(TAG, hcautz.getInstance().convertString("68729AB27CA52D7CFC830360ABDFC7B936228C9061A5FF54232A43711689CDF2"));
		// The version record is written before the tables are built. Both steps share the
		// transaction of onCreate.
		createVersionTable(db, DATABASE_VERSION);

		createTables(db);

		BraintLog.infoLog(TAG, hcautz.getInstance().convertString("A51B77FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9CC055D63CDEAC441AB5060D970042BE2"));
	}

	/**
	 * Does nothing. A version raise would therefore leave the schema of existing databases as it
	 * is.
	 */
	@Override
	public   void  onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
	{

	}

}
