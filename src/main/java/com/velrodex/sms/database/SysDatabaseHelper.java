/*
 * Owns the SQLite file hcsysdb through Android's SQLiteOpenHelper. It declares table and column
 * names as nested constant holders, builds the full schema of tables, triggers and indexes on a
 * fresh install, and moves older databases forward in onUpgrade. Each upgrade branch calls a fixed
 * run of create* and upgradeToV* helpers that are shared with the fresh-install path, and several
 * of those helpers must run at most once per database because their index and trigger statements
 * lack IF NOT EXISTS. Triggers keep schedule_diff in step with changes to schedules, and they
 * delete addr and part rows when a messages row goes. One shared instance comes from getInstance,
 * and static helpers delete a message by id and pack the database file into a compressed backup.
 */
package com.velrodex.sms.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class SysDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Database file name; backupDatabase also uses it to find the file under the app's databases
	 * directory and as the single entry name inside the zip it builds.
	 */
	public static final String DB_NAME = "hcsysdb";
	/**
	 * Passed to SQLiteOpenHelper, which calls onUpgrade when the stored version is lower.
	 * onUpgrade only has branches whose newVersion is 23, so raising this number without adding
	 * branches runs none of them, while the helper still records the new version.
	 */
	static final int DB_VERSION = 23;
	/**
	 * Shared by createMessagesMissingTable for the table name and for all seven of its index
	 * statements.
	 */
	public static final String MESSAGES_MISSING_TABLE = "messages_missing";

	// MMS PDU message types
	public static final int MMS_TYPE_SEND_REQ = 128;
	public static final int MMS_TYPE_DELIVERY_IND = 134;
	public static final int MMS_TYPE_READ_ORIG_IND = 136;
	public static final int MMS_TYPE_NOTIFICATION_IND = 130;
	public static final int MMS_TYPE_READ_REC_IND = 135;

	/**
	 * A null cursor factory gives the default cursors. Constructing does not open the file; the
	 * first getReadableDatabase or getWritableDatabase call opens it and runs onCreate or
	 * onUpgrade as needed.
	 */
	public SysDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Set once by getInstance under the class lock and never cleared, so it keeps the Context of
	 * the first caller for the life of the process.
	 */
	private static SysDatabaseHelper INSTANCE;
	/**
	 * Log tag for the BraintLog calls in the upgrade helpers; backupDatabase writes the same text
	 * as a literal.
	 */
	private static final String TAG = "HcSysDatabaseHelper";

	/**
	 * Does not call super.close; it obtains the readable database, opening it if needed, and
	 * closes that connection, so a later get*Database call on this helper opens a new one.
	 */
	@Override
	public void close() {
		getReadableDatabase().close();
	}

	/**
	 * Public entry to the schedules and messages rebuild on the writable database. It rebuilds
	 * both tables, not schedules alone, and it needs hashi and all five named triggers to exist; a
	 * missing one makes the whole rebuild roll back.
	 */
	public void rebuildScheduleTables() {
		rebuildScheduleAndMessageTables(getWritableDatabase());
	}

	/**
	 * Column names for queue_message. createTables makes status default to -1, and makes source,
	 * msg_id and status_change_date NOT NULL, so an insert that leaves out any of those three
	 * fails.
	 */
	public static class QueueMessage {
		public static String ID = "_id";
		public static String STATUS = "status";
		public static String SOURCE = "source";
		public static String MSG_ID = "msg_id";
		public static String PRIORITY = "priority";
		public static String CREATE_DATE = "create_date";
		public static String STATUS_CHANGE_DATE = "status_change_date";
		public static String INFO = "info";
	}

	/**
	 * Column names for groups. group_id, group_name and type are NOT NULL, while online and
	 * is_sync default to 0.
	 */
	public static class Groups {
		public static String ID = "_id";
		public static String GROUP_ID = "group_id";
		public static String GROUP_NAME = "group_name";
		public static String ONLINE = "online";
		public static String TYPE = "type";
		public static String IS_SYNC = "is_sync";
		public static String LAST_SYNC = "last_sync";
	}

	/**
	 * Column names for group_members. data, type and group_id are NOT NULL, and createTables
	 * already includes the four number columns below for new databases.
	 */
	public static class GroupMembers {
		public static String ID = "_id";
		public static String MEMBER_NAME = "member_name";
		public static String DATA = "data";
		public static String SYNC_SOURCE = "sync_source";
		public static String LAST_SYNC = "last_sync";
		public static String MEMO = "memo";
		public static String TYPE = "type";
		public static String GROUP_ID = "group_id";
		public static String SYNC_TAG = "sync_tag";
		public static String ORD = "ord";

		/**
		 * updateGroupNumbers fills these four only for rows whose data is a global number. Other
		 * rows keep null, or 0 for country_code.
		 */
		public static String UNUMBER = "unumber"; // Added in 20
		public static String MIN_MATCH = "min_match"; // Added in 20
		public static String COUNTRY_CODE = "country_code"; // Added in 20
		public static String REGION = "region"; // Added in 20
	}

	/**
	 * Column names for service_msg_notify_table, used both to build the table in
	 * createServiceMsgNotifyTable and by code that reads or writes it.
	 */
	public static final class ServiceMsgNotify {
		public static final String TABLE_NAME = "service_msg_notify_table";
		public static final String LOGIN_USER_NAME = "login_user_name";
		public static final String ID = "_id";
		public static final String TIME_MILL = "time_mill";
		public static final String IS_DELETE = "is_delete";
		public static final String IS_READ = "is_read";
		public static final String TYPE = "type";
		public static final String HASH = "hash";
		public static final String LANGUAGE = "language";
		public static final String CONTENT = "content";
		public static final String CLICK_TIME = "click_time";

		/**
		 * The names from here down are not among the columns that createServiceMsgNotifyTable
		 * creates for this table.
		 */
		public static final String GIFT_USER_NAME = "giftUserName";
		public static final String GIFT_INFO = "giftInfo";
		public static final String EXPIRE_TIME = "expireTime";

		public static final String MNAME = "mname";
		public static final String DNAME = "dname";
		public static final String ORDER_TIME = "orderTime";
		public static final String MICON = "micon";

		public static final String CNAME = "cname";
		public static final String WARN = "warn";
		public static final String USED_SIZE = "usedSize";
		public static final String TOTAL_SIZE = "totalSize";
	}

	/**
	 * Column names for upload_phones. phone and pkey are both NOT NULL, and phone is indexed by
	 * upload_phonei.
	 */
	public static class UploadPhones {
		public static final String TABLE_NAME = "upload_phones";
		public static String ID = "_id";
		public static String PHONE = "phone";
		public static String PKEY = "pkey";
	}

	/**
	 * Only creates upload_phones. Its index statement has no IF NOT EXISTS, so it must run at most
	 * once on a database.
	 */
	private void upgradeToV22(SQLiteDatabase db) {
		BraintLog.infoLog(TAG, "upgrade to v22");
		createUploadPhonesTable(db);
		BraintLog.infoLog(TAG, "upgrade to v22 end");
	}

	/**
	 * Adds the four number columns to group_members, then backfills them. ALTER TABLE ADD COLUMN
	 * throws if the column is already there, so this applies only to databases built before these
	 * columns existed.
	 */
	private void upgradeToV20(SQLiteDatabase db) {
		BraintLog.infoLog(TAG, "upgrade to v20");
		BraintLog.infoLog(TAG, "add column " + GroupMembers.UNUMBER
				+ " at table group_members");
		db.execSQL("ALTER TABLE group_members ADD COLUMN "
				+ GroupMembers.UNUMBER + " TEXT");
		BraintLog.infoLog(TAG, "add column " + GroupMembers.MIN_MATCH
				+ " at table group_members");
		db.execSQL("ALTER TABLE group_members ADD COLUMN "
				+ GroupMembers.MIN_MATCH + " TEXT");
		BraintLog.infoLog(TAG, "add column " + GroupMembers.COUNTRY_CODE
				+ " at table group_members");
		// country_code gets DEFAULT 0, so existing rows read 0 instead of null; the other three
		// columns start as null.
		db.execSQL("ALTER TABLE group_members ADD COLUMN "
				+ GroupMembers.COUNTRY_CODE + " INTEGER DEFAULT 0");
		BraintLog.infoLog(TAG, "add column " + GroupMembers.REGION
				+ " at table group_members");
		db.execSQL("ALTER TABLE group_members ADD COLUMN "
				+ GroupMembers.REGION + " TEXT");
		// Runs after all four ALTERs, since its UPDATE writes every one of the new columns.
		updateGroupNumbers(db);
		BraintLog.infoLog(TAG, "upgrade to v20 end");
	}

	/**
	 * Adds three contact columns to part. The names come from
	 * MessageDatabaseHelper2.ContactColumns, so they match what createTables builds for new
	 * installs.
	 */
	private void upgradeToV19(SQLiteDatabase db) {
		BraintLog.infoLog(TAG, "upgrade to v19");
		BraintLog.infoLog(TAG, "add column "
				+ MessageDatabaseHelper2.ContactColumns.CONTACT_GROUP
				+ " at table part");
		db.execSQL("ALTER TABLE part ADD COLUMN "
				+ MessageDatabaseHelper2.ContactColumns.CONTACT_GROUP
				+ " INTEGER DEFAULT 0");
		BraintLog.infoLog(TAG, "add column "
				+ MessageDatabaseHelper2.ContactColumns.CONTACT_STAR
				+ " at table part");
		db.execSQL("ALTER TABLE part ADD COLUMN "
				+ MessageDatabaseHelper2.ContactColumns.CONTACT_STAR
				+ " TEXT");
		BraintLog.infoLog(TAG, "add column "
				+ MessageDatabaseHelper2.ContactColumns.CONTACT_URI
				+ " at table part");
		db.execSQL("ALTER TABLE part ADD COLUMN "
				+ MessageDatabaseHelper2.ContactColumns.CONTACT_URI
				+ " INTEGER DEFAULT 0");
		BraintLog.infoLog(TAG, "upgrade to v19 end");

	}

	/**
	 * Adds start_time to schedules. The table made by rebuildScheduleAndMessageTables does not
	 * define this column, so on paths that run that rebuild this step has to come after it.
	 */
	private void upgradeToV15(SQLiteDatabase db) {
		BraintLog.infoLog(TAG, "upgrade to v15");
		BraintLog.infoLog(TAG, "add column starttime at table schedules");
		db.execSQL("ALTER TABLE schedules ADD COLUMN " + Schedules.START_TIME
				+ " INTEGER DEFAULT 0");
	}

	/**
	 * Adds mid, cid and source with DEFAULT 0, so existing schedule rows read 0 for them. Like
	 * upgradeToV15, it comes after the rebuild in onUpgrade because the rebuilt table lacks these
	 * columns.
	 */
	private void upgradeToV14(SQLiteDatabase db) {
		BraintLog.infoLog(TAG, "upgrade to v14");
		BraintLog.infoLog(TAG, "add column mid at table schedules");
		db.execSQL("ALTER TABLE schedules ADD COLUMN " + Schedules.MID
				+ " INTEGER DEFAULT 0");
		BraintLog.infoLog(TAG, "add column cid at table schedules");
		db.execSQL("ALTER TABLE schedules ADD COLUMN " + Schedules.CID
				+ " INTEGER DEFAULT 0");
		BraintLog.infoLog(TAG, "add column source at table schedules");
		db.execSQL("ALTER TABLE schedules ADD COLUMN " + Schedules.SOURCE
				+ " INTEGER DEFAULT 0");
	}

	/**
	 * Empties sms_counter before adding pack_namei, so every counter starts again from no rows.
	 * This CREATE INDEX has no IF NOT EXISTS and throws if pack_namei is already present.
	 */
	private void upgradeToV13(SQLiteDatabase db) {
		BraintLog.infoLog(TAG, "upgrade to v13");
		BraintLog.infoLog(TAG, "clear table sms_counter");
		db.execSQL("delete from sms_counter");
		BraintLog.infoLog(TAG, "add index by column pack_name at table sms_counter");
		db.execSQL("CREATE INDEX pack_namei ON sms_counter ("
				+ SmsCounter.PACK_NAME + ")");

	}

	/**
	 * Column names for received_timestamp. msg_id is TEXT, and both timestamps are NOT NULL
	 * integers.
	 */
	public static class ReceivedTimestamp {
		public static String ID = "_id";
		public static String MSG_ID = "msg_id";
		public static String NETWORK_TIMESTAMP = "network_timestamp";
		public static String RECEIVED_TIMESTAMP = "received_timestamp";

	}

	/**
	 * Column names shared by ct_cache and ct_cache_tmp, which are built with the same two-column
	 * layout.
	 */
	public static class CtCache {
		public static String ID = "_id";
		public static String CODE = "code";
	}

	/**
	 * Column names for sms_counter. All three non-key columns are NOT NULL, and pack_name is
	 * indexed by pack_namei.
	 */
	public static class SmsCounter {
		public static String ID = "_id";
		public static String PACK_NAME = "pack_name";
		public static String TIME_STAMP = "time_stamp";
		public static String COUNTER = "counter";
	}

	/**
	 * Column names for messages. The header columns such as m_id, ct_t and m_type have no
	 * constants here and appear as literals in createTables and in the rebuild.
	 */
	public static class Messages {
		public static String ID = "_id";
		public static String SCHEDULE_ID = "scheduleid";
		public static String MESSAGE_TYPE = "messagetype";
		public static String TYPE = "type";
		public static String DATA = "data";
		public static String TIMESTAMP = "timestamp";
		public static String SUBJECT = "subject";
		public static String NETWORK = "network";

		public static final int MESSAGE_TYPE_0 = 0;
		/**
		 * part_cleanup deletes part rows only for messages whose messagetype equals 1, the value
		 * of this constant.
		 */
		public static final int MESSAGE_TYPE_1 = 1;

		public static final int MESSAGE_TYPE_2 = 2;
		public static final int MESSAGE_TYPE_3 = 3;
		public static final int MESSAGE_TYPE_4 = 4;
		public static final int MESSAGE_TYPE_5 = 5;
		public static final int MESSAGE_TYPE_6 = 6;

		public static final int MESSAGE_TYPE_NEGATIVE_1 = -1;

		public static final int FLAG_0 = 0;
		public static final int FLAG_64 = 0x40;
		public static final int FLAG_128 = 0x80;

	}

	/**
	 * Column names for top_conversations. thread_id defaults to 0 and timestamp is NOT NULL.
	 * TABLE_NAME is also the table name used by createTopConversationsTable.
	 */
	public static class TopConversations {
		public static String TABLE_NAME = "top_conversations";
		public static String ID = "_id";
		public static String THREAD_ID = "thread_id";
		public static String ADDRESS = "address";
		public static String TIMESTAMP = "timestamp";
	}

	/**
	 * Column names for schedule_diff. The triggers on schedules write the literal actions 1, 2 and
	 * 3, which equal ACTION_INSERT, ACTION_UPDATE and ACTION_DELETE.
	 */
	public static class ScheduleDiff {
		public static String ID = "_id";
		public static String SCHEDULE_ID = "schedule_id";
		public static String SID = "sid";
		public static String ACTION = "action";
		public static String MODIFIED = "modified";

		public static int ACTION_INSERT = 1;
		public static int ACTION_UPDATE = 2;
		public static int ACTION_DELETE = 3;
	}

	/**
	 * Column names for schedules. On upgraded databases mid, cid, source and start_time come from
	 * upgradeToV14 and upgradeToV15; new databases get them from createTables.
	 */
	public static class Schedules {
		public static String ID = "_id";
		public static String TASK_TYPE = "task_type";
		public static String RUN_TYPE = "run_type";
		public static String DATE = "date";
		public static String CONTACT_IDS = "contact_ids";
		public static String SUBJECT = "subject";
		public static String AT_TIME = "at_time";
		public static String END_TIME = "end_time";
		public static String REPEATS = "repeats";
		public static String LAST_RUN_TIME = "last_run_time";
		public static String NEXT_RUN_TIME = "next_run_time";
		public static String LAST_MODIFIED = "last_modified";
		public static String STATUS = "status";
		public static String SYNC = "sync";
		public static String RELATE_ID = "relate_id";
		public static String HASH = "hash";
		public static String SID = "sid";

		public static String MID = "mid";
		public static String CID = "cid";
		public static String SOURCE = "source";
		public static String START_TIME = "start_time";
	}

	/**
	 * Column names for sy_activity. activity_id, nid, body, title, url01 and url02 are NOT NULL,
	 * and read defaults to 0.
	 */
	public static final class SyActivity {

		public static final String ID = "_id";
		public static final String ACTIVITY_ID = "activity_id";
		public static final String NID = "nid";
		public static final String TITLE = "title";
		public static final String BODY = "body";
		/**
		 * The stored column name is the literal sale_tatus, so raw SQL has to use this constant's
		 * value and not a hand-typed name.
		 */
		public static final String SALE_STATUS = "sale_tatus";
		public static final String JOIN_COUNT = "join_count";
		public static final String TIME = "time";
		public static final String LIMIT_TIME = "limit_time";
		public static final String TYPE = "type";
		public static final String URL01 = "url01";
		public static final String URL02 = "url02";
		public static final String KEYWORD = "keyword";
		public static final String READ = "read";

	}

	/**
	 * Column names for mybubble. BUBBLE_SID maps to column sid, which is INTEGER NOT NULL here,
	 * while the sid column of mywallpaper is TEXT NOT NULL.
	 */
	public static final class MyBubble {
		public static final String ID = "_id";
		public static final String BUBBLE_SID = "sid";
		public static final String BUBBLE_NAME = "name";
		public static final String BUBBLE_FILE_PATH = "filePath";
		public static final String BUBBLE_FILE_SIZE = "fileSize";
		public static final String BUBBLE_PREVIEW_PIC_COUNT = "detailsPreviewPictureCount";
		public static final String BUBBLE_HEAD_GRAVITY = "headGravity";
		public static final String BUBBLE_SPLIT_STYLE = "bubbleStyle";
		public static final String BUBBLE_SEND_FONT_COLOR = "sendFontColor";
		public static final String BUBBLE_RECEIVE_FONT_COLOR = "recFontColor";
		public static final String BUBBLE_LINK_SEND_FONT_COLOR = "sendLinkFontColor";
		public static final String BUBBLE_LINK_RECEIVE_FONT_COLOR = "recLinkFontColor";
		public static final String BUBBLE_SEND_START_COLOR = "sendBackgroundStartColor";
		public static final String BUBBLE_SEND_END_COLOR = "sendBackgroundEndColor";
		public static final String BUBBLE_RECEIVE_START_COLOR = "recBackgroundStartColor";
		public static final String BUBBLE_RECEIVE_END_COLOR = "recBackgroundEndColor";
		public static final String RESOURCE_FROM = "resourceFrom";
		public static final String MEMBER_LEVEL = "memberLevel";
		public static final String VERSION = "version";
		public static final String CREATE_TIME = "createTime";
		public static final String LAST_MODIFIED = "lastModified";
		/**
		 * These three are part of createMyBubbleTable for tables made fresh; upgradeToV23 adds
		 * them to tables that existed before it.
		 */
		public static final String GROUP_COLOR_SWITCH = "enableGroupColorBubble";
		public static final String GROUP_COLOR_BUBBLE = "groupColorfulBubble";
		public static final String GROUP_COLOR_BUBBLE_STYLE = "groupColorBubbleStyle";
	}

	/**
	 * Column names for mywallpaper. sid and lastModified are NOT NULL, so every insert must supply
	 * both.
	 */
	public static final class MyWallpaper {
		public static final String ID = "_id";
		public static final String WALLPAPER_SID = "sid";
		public static final String WALLPAPER_NAME = "name";
		public static final String WALLPAPER_DESCRIPTION = "description";
		public static final String WALLPAPER_FILE_PATH = "filePath";
		public static final String WALLPAPER_FILE_SIZE = "fileSize";
		public static final String RESOURCE_FROM = "resourceFrom";
		public static final String MEMBER_LEVEL = "memberLevel";
		public static final String CREATE_TIME = "createTime";
		public static final String LAST_MODIFIED = "lastModified";
	}

	/**
	 * Builds every table a fresh database needs, with the columns of all later upgrades already in
	 * place, then calls the per-table helpers. It runs from onCreate before createTriggers and
	 * createIndexes. Its first statements have no IF NOT EXISTS, so it fails on a database that
	 * already has these tables.
	 */
	private void createTables(SQLiteDatabase db) {

		// _id is AUTOINCREMENT, so the ids of deleted schedules are never handed out again; the
		// rebuilt table keeps the same rule.
		db.execSQL("CREATE TABLE schedules ("
				+ Schedules.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ Schedules.TASK_TYPE + " INTEGER DEFAULT 1,"
				+ Schedules.RUN_TYPE + " INTEGER DEFAULT 1,"
				+ Schedules.CONTACT_IDS + " TEXT," + Schedules.SUBJECT
				+ " TEXT," + Schedules.REPEATS + " TEXT," + Schedules.AT_TIME
				+ " INTEGER DEFAULT 0," + Schedules.END_TIME
				+ " INTEGER DEFAULT 0," + Schedules.LAST_RUN_TIME
				+ " INTEGER DEFAULT 0," + Schedules.NEXT_RUN_TIME
				+ " INTEGER DEFAULT 0," + Schedules.LAST_MODIFIED
				+ " INTEGER DEFAULT 0," + Schedules.SYNC
				+ " INTEGER DEFAULT 0," + Schedules.RELATE_ID
				+ " INTEGER DEFAULT 0," + Schedules.HASH + " TEXT,"
				+ Schedules.SID + " INTEGER DEFAULT 0," + Schedules.MID
				+ " INTEGER DEFAULT 0," + Schedules.CID + " INTEGER DEFAULT 0,"
				+ Schedules.SOURCE + " INTEGER DEFAULT 0," + Schedules.START_TIME
				+ " INTEGER DEFAULT 0," + Schedules.STATUS
				+ " INTEGER DEFAULT 0);");

		// The columns from m_id through d_rpt are written as literals.
		// rebuildScheduleAndMessageTables copies only the columns it names, so a column added here
		// is lost when that rebuild runs unless both of its lists name it too.
		db.execSQL("CREATE TABLE messages ("
				+ Messages.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ Messages.SCHEDULE_ID + " INTEGER," + Messages.MESSAGE_TYPE
				+ " INTEGER DEFAULT 0," + Messages.TYPE + " INTEGER,"
				+ Messages.SUBJECT + " TEXT," + Messages.DATA + " TEXT,"
				+ "m_id TEXT,sub_cs INTEGER," + "ct_t TEXT,ct_l TEXT,"
				+ "exp INTEGER," + "m_cls TEXT,m_type INTEGER,"
				+ "v INTEGER,m_size INTEGER," + "pri INTEGER,"
				+ "rr INTEGER,rpt_a INTEGER," + "resp_st INTEGER,st INTEGER,"
				+ "tr_id TEXT," + "retr_st INTEGER,"
				+ "retr_txt TEXT,retr_txt_cs INTEGER," + "read_status INTEGER,"
				+ "ct_cls INTEGER," + "resp_txt TEXT,d_tm INTEGER,"
				+ "d_rpt INTEGER," + Messages.NETWORK + " INTEGER DEFAULT 0,"
				+ Messages.TIMESTAMP + " INTEGER);");

		// addr rows point at messages._id through msg_id; addr_cleanup removes them when their
		// message is deleted.
		db.execSQL("CREATE TABLE addr ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "msg_id INTEGER," + "contact_id INTEGER,"
				+ "address TEXT," + "type INTEGER," + "charset INTEGER);");

		// part rows point at messages._id through mid; part_cleanup removes them only for messages
		// with messagetype 1.
		db.execSQL("CREATE TABLE part ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "mid INTEGER," + "seq INTEGER DEFAULT 0,"
				+ "ct TEXT," + "name TEXT," + "chset INTEGER," + "cd TEXT,"
				+ "fn TEXT," + "cid TEXT," + "cl TEXT," + "ctt_s INTEGER,"
				+ "ctt_t TEXT," + "_data TEXT,"
				+ MessageDatabaseHelper2.ContactColumns.CONTACT_GROUP
				+ " INTEGER DEFAULT 0,"
				+ MessageDatabaseHelper2.ContactColumns.CONTACT_STAR
				+ " TEXT,"
				+ MessageDatabaseHelper2.ContactColumns.CONTACT_URI
				+ " INTEGER DEFAULT 0,"
				+ "text TEXT);");

		db.execSQL("CREATE TABLE queue_message ("
				+ QueueMessage.ID + " INTEGER PRIMARY KEY,"
				+ QueueMessage.STATUS + " INTEGER NOT NULL DEFAULT -1,"
				+ QueueMessage.SOURCE + " INTEGER NOT NULL,"
				+ QueueMessage.MSG_ID + " TEXT NOT NULL,"
				+ QueueMessage.PRIORITY + " INTEGER NOT NULL DEFAULT 0,"
				+ QueueMessage.CREATE_DATE + " INTEGER,"
				+ QueueMessage.STATUS_CHANGE_DATE + " INTEGER NOT NULL,"
				+ QueueMessage.INFO + " TEXT" + ");");

		db.execSQL("CREATE TABLE groups ("
				+ Groups.ID + " INTEGER PRIMARY KEY," + Groups.GROUP_ID
				+ " INTEGER NOT NULL," + Groups.GROUP_NAME + " TEXT NOT NULL,"
				+ Groups.ONLINE + " INTEGER NOT NULL DEFAULT 0,"
				+ Groups.TYPE + " INTEGER NOT NULL," + Groups.IS_SYNC
				+ " INTEGER NOT NULL DEFAULT 0," + Groups.LAST_SYNC
				+ " INTEGER" + ");");

		db.execSQL("CREATE TABLE group_members ("
				+ GroupMembers.ID + " INTEGER PRIMARY KEY,"
				+ GroupMembers.MEMBER_NAME + " TEXT," + GroupMembers.DATA
				+ " TEXT NOT NULL," + GroupMembers.SYNC_SOURCE + " TEXT,"
				+ GroupMembers.LAST_SYNC + " INTEGER," + GroupMembers.MEMO
				+ " TEXT," + GroupMembers.TYPE + " INTEGER NOT NULL,"
				+ GroupMembers.GROUP_ID + " INTEGER NOT NULL,"
				+ GroupMembers.SYNC_TAG + " TEXT," + GroupMembers.ORD + " TEXT,"
				+ GroupMembers.UNUMBER + " TEXT,"
				+ GroupMembers.MIN_MATCH + " TEXT,"
				+ GroupMembers.COUNTRY_CODE + " INTEGER DEFAULT 0,"
				+ GroupMembers.REGION + " TEXT" + ");");

		// IF NOT EXISTS lets both this statement and createSmsCounterTable define sms_counter, and
		// the two definitions are identical.
		db.execSQL("CREATE TABLE IF NOT EXISTS sms_counter ("
				+ SmsCounter.ID + " INTEGER PRIMARY KEY,"
				+ SmsCounter.PACK_NAME + " TEXT NOT NULL,"
				+ SmsCounter.TIME_STAMP + " INTEGER NOT NULL,"
				+ SmsCounter.COUNTER + " INTEGER NOT NULL" + ");");

		db.execSQL("CREATE TABLE IF NOT EXISTS received_timestamp ("
				+ ReceivedTimestamp.ID + " INTEGER PRIMARY KEY,"
				+ ReceivedTimestamp.MSG_ID + " TEXT NOT NULL,"
				+ ReceivedTimestamp.NETWORK_TIMESTAMP + " INTEGER NOT NULL,"
				+ ReceivedTimestamp.RECEIVED_TIMESTAMP + " INTEGER NOT NULL"
				+ ");");
		// ct_cache and ct_cache_tmp are also built by createCtCacheTables with the same
		// statements.
		db.execSQL("CREATE TABLE IF NOT EXISTS ct_cache ("
				+ CtCache.ID + " INTEGER PRIMARY KEY,"
				+ CtCache.CODE + " TEXT NOT NULL" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS ct_cache_tmp ("
				+ CtCache.ID + " INTEGER PRIMARY KEY,"
				+ CtCache.CODE + " TEXT NOT NULL" + ");");
		// These helpers run after the tables above. createScheduleDiffTable has to follow
		// schedules because SQLite refuses a trigger on a table that does not exist yet.
		createSyActivityTable(db);
		createServiceMsgNotifyTable(db);
		createTopConversationsTable(db);
		createScheduleDiffTable(db);
		createMessagesMissingTable(db);
		createMyBubbleTable(db);
		createMyWallpaperTable(db);
		// createGroupTemplateTable also inserts a default template, so a new database starts with
		// one row in smsgrouptemplate.
		createGroupTemplateTable(db);
		createUploadPhonesTable(db);
	}

	/**
	 * Column names for smsgrouptemplate. date is declared TEXT NOT NULL, although the default row
	 * writes the number 0 into it.
	 */
	public static class GroupTemplate {
		public final static String ID = "_id";
		public final static String DATE = "date";
		public final static String DATA = "data";
	}
	/**
	 * Adds the three group-colour columns to an existing mybubble, with DEFAULT 0 on the two
	 * integer columns so existing rows read 0 for them. Each ALTER throws if its column is already
	 * present.
	 */
	private void upgradeToV23(SQLiteDatabase db) {
		BraintLog.verboseLog(TAG, "upgrade to v23");
		BraintLog.verboseLog(TAG, "add column enableGroupColorBubble at table mybubble");
		db.execSQL("ALTER TABLE mybubble ADD COLUMN enableGroupColorBubble INTEGER DEFAULT 0");
		BraintLog.verboseLog(TAG, "add column groupColorBubbleStyle at table mybubble");
		db.execSQL("ALTER TABLE mybubble ADD COLUMN groupColorBubbleStyle INTEGER DEFAULT 0");
		BraintLog.verboseLog(TAG, "add column groupColorfulBubble at table mybubble");
		db.execSQL("ALTER TABLE mybubble ADD COLUMN groupColorfulBubble TEXT");
		BraintLog.infoLog(TAG, "upgrade to v23 end");
	}
	/**
	 * IF NOT EXISTS lets both createTables and the upgrade branches call this, so a second call
	 * does nothing.
	 */
	private void createSyActivityTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS sy_activity (" + SyActivity.ID
				+ " INTEGER PRIMARY KEY,"
				+ SyActivity.ACTIVITY_ID + " INTEGER NOT NULL,"
				+ SyActivity.NID + " INTEGER NOT NULL,"
				+ SyActivity.JOIN_COUNT + " INTEGER ,"
				+ SyActivity.SALE_STATUS + " INTEGER,"
				+ SyActivity.TIME + " INTEGER,"
				+ SyActivity.LIMIT_TIME + " INTEGER,"
				+ SyActivity.TYPE + " INTEGER,"
				+ SyActivity.READ + " INTEGER DEFAULT 0,"
				+ SyActivity.BODY + " TEXT NOT NULL,"
				+ SyActivity.TITLE + " TEXT NOT NULL,"
				+ SyActivity.URL01 + " TEXT NOT NULL,"
				+ SyActivity.URL02 + " TEXT NOT NULL,"
				+ SyActivity.KEYWORD + " TEXT " + ");");

	}

	/**
	 * Called from createTables and from the upgrade branches up to old version 7; IF NOT EXISTS
	 * turns a repeat call into a no-op.
	 */
	private void createTopConversationsTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TopConversations.TABLE_NAME
				+ " (" + TopConversations.ID + " INTEGER PRIMARY KEY,"
				+ TopConversations.THREAD_ID + " INTEGER default 0,"
				+ TopConversations.ADDRESS + " TEXT ,"
				+ TopConversations.TIMESTAMP + " INTEGER NOT NULL" + ");");
	}

	/**
	 * Defines the two cleanup triggers on messages for a fresh database. With no BEFORE or AFTER
	 * keyword, SQLite treats them as BEFORE DELETE, the timing the rebuild states outright.
	 */
	private void createTriggers(SQLiteDatabase db) {
		// Deleting a messages row with messagetype 1 first removes its part rows; other
		// messagetype values leave part untouched.
		db.execSQL("CREATE TRIGGER part_cleanup DELETE ON messages WHEN old."
				+ Messages.MESSAGE_TYPE + "=1 "
				+ "BEGIN " + "  DELETE FROM part "
				+ " WHERE mid=old._id;" + "END;");
		// Every delete on messages removes the addr rows whose msg_id matches, whatever the
		// messagetype.
		db.execSQL("CREATE TRIGGER addr_cleanup DELETE ON messages "
				+ "BEGIN " + "  DELETE FROM addr "
				+ " WHERE msg_id=old._id;" + "END;");
	}

	/**
	 * Used both by createTables and by upgradeToV22, so each database reaches it exactly once
	 * along either path.
	 */
	private void createUploadPhonesTable(SQLiteDatabase db) {
		BraintLog.infoLog(TAG, "create table upload_phones");
		db.execSQL("CREATE TABLE IF NOT EXISTS upload_phones (" + UploadPhones.ID
				+ " INTEGER PRIMARY KEY,"
				+ UploadPhones.PHONE + " TEXT NOT NULL,"
				+ UploadPhones.PKEY + " TEXT NOT NULL" + ");");
		// No IF NOT EXISTS here, so a second call on the same database throws, even though the
		// table statement above succeeds.
		db.execSQL("CREATE INDEX upload_phonei ON upload_phones (" + UploadPhones.PHONE + ");");
	}

	/**
	 * Deletes one messages row by _id and returns the number of rows removed, which is 0 when no
	 * row matches. The delete fires addr_cleanup and, for messagetype 1, part_cleanup.
	 */
	public static int deleteMessageById(SQLiteDatabase db, int id) {
		long conversationId = 0;

		// scheduleid is read before the delete because the row is gone afterwards; it is used only
		// for the log line below.
		Cursor c = db.query("messages",
				new String[]{"scheduleid"}, "_id=" + id, null, null, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				// getInt narrows the stored value to int before it is widened into the long.
				conversationId = c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		int result = db.delete("messages", "_id=" + id, null);
		// When no row matched, conversationId stays 0 and nothing is logged.
		if (conversationId > 0) {
			AppLog.logMessage("", "conversationid:"
					+ conversationId);
		}
		return result;
	}

	/**
	 * Drops each listed table if present. schedule_diff, top_conversations, messages_missing,
	 * mybubble, mywallpaper, smsgrouptemplate and upload_phones are not in the list.
	 */
	private void dropAllTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS messages");
		db.execSQL("DROP TABLE IF EXISTS schedules");
		db.execSQL("DROP TABLE IF EXISTS part");
		db.execSQL("DROP TABLE IF EXISTS addr");
		db.execSQL("DROP TABLE IF EXISTS queue_message");
		db.execSQL("DROP TABLE IF EXISTS groups");
		db.execSQL("DROP TABLE IF EXISTS group_members");
		db.execSQL("DROP TABLE IF EXISTS sms_counter");
		db.execSQL("DROP TABLE IF EXISTS received_timestamp");
		db.execSQL("DROP TABLE IF EXISTS ct_cache");
		db.execSQL("DROP TABLE IF EXISTS ct_cache_tmp");
		db.execSQL("DROP TABLE IF EXISTS sy_activity");
		db.execSQL("DROP TABLE IF EXISTS " + ServiceMsgNotify.TABLE_NAME);
	}

	/**
	 * SQLiteOpenHelper calls this when the file has no version yet. The order matters because
	 * createTriggers and createIndexes refer to tables that createTables builds.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
		createTriggers(db);
		createIndexes(db);
		AppLog.logMessage("", "hcsys provider created");
	}

	/**
	 * Brings an older database to version 23 by matching the exact old version and running, in
	 * order, the helpers that version lacks. A pair with any other newVersion matches no branch
	 * and changes nothing. Branches do not fall through, so a step for a new version has to be
	 * appended to every branch that needs it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLog.logMessage("", "onupgrade old:" + Integer.toString(oldVersion) + " new:" + Integer.toString(newVersion));
		// Passes both versions to AppUtils before any schema change, so this runs even if a later
		// step throws.
		AppUtils.saveMyInfoCache(oldVersion,newVersion);
		// Only this branch ends with createIndexes, which adds the two unique group indexes; its
		// IF NOT EXISTS statements skip whichever of hashi and pack_namei are already present.
		if (oldVersion == 1 && newVersion == 23) {
			createSmsCounterTable(db);
			createReceivedTimestampTable(db);
			createCtCacheTables(db);
			createSyActivityTable(db);
			createServiceMsgNotifyTable(db);
			createTopConversationsTable(db);
			// addScheduleHash runs before upgradeToV14 and upgradeToV15 because its rebuild
			// defines schedules without mid, cid, source and start_time; those ALTERs then add
			// them to the rebuilt table.
			addScheduleHash(db);
			createMessagesMissingTable(db);
			upgradeToV13(db);
			upgradeToV14(db);
			upgradeToV15(db);
			// createBubbleAndWallpaperTables builds mybubble with the group-colour columns already
			// in its definition, and branches up to old version 15 do not call upgradeToV23, whose
			// ALTERs throw on a column that already exists.
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
			createIndexes(db);
		} else if (oldVersion == 2 && newVersion == 23) {
			createSmsCounterTable(db);
			createReceivedTimestampTable(db);
			createCtCacheTables(db);
			createSyActivityTable(db);
			createServiceMsgNotifyTable(db);
			createTopConversationsTable(db);
			addScheduleHash(db);
			createMessagesMissingTable(db);
			upgradeToV13(db);
			upgradeToV14(db);
			upgradeToV15(db);
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
		} else if (oldVersion == 3 && newVersion == 23) {
			createReceivedTimestampTable(db);
			createCtCacheTables(db);
			createSyActivityTable(db);
			createServiceMsgNotifyTable(db);
			createTopConversationsTable(db);
			addScheduleHash(db);
			createMessagesMissingTable(db);
			upgradeToV13(db);
			upgradeToV14(db);
			upgradeToV15(db);
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
		} else if (oldVersion == 4 && newVersion == 23) {
			createCtCacheTables(db);
			createSyActivityTable(db);
			createServiceMsgNotifyTable(db);
			createTopConversationsTable(db);
			addScheduleHash(db);
			createMessagesMissingTable(db);
			upgradeToV13(db);
			upgradeToV14(db);
			upgradeToV15(db);
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
		} else if (oldVersion == 5 && newVersion == 23) {

			createSyActivityTable(db);
			createServiceMsgNotifyTable(db);
			createTopConversationsTable(db);
			addScheduleHash(db);
			createMessagesMissingTable(db);
			upgradeToV13(db);
			upgradeToV14(db);
			upgradeToV15(db);
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
		} else if (oldVersion == 6 && newVersion == 23) {
			createServiceMsgNotifyTable(db);
			createTopConversationsTable(db);
			addScheduleHash(db);
			createMessagesMissingTable(db);
			upgradeToV13(db);
			upgradeToV14(db);
			upgradeToV15(db);
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
		} else if (oldVersion == 7 && newVersion == 23) {
			createTopConversationsTable(db);
			addScheduleHash(db);
			createMessagesMissingTable(db);
			upgradeToV13(db);
			upgradeToV14(db);
			upgradeToV15(db);
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
		} else if (oldVersion == 8 && newVersion == 23) {
			addScheduleHash(db);
			createMessagesMissingTable(db);
			upgradeToV13(db);
			upgradeToV14(db);
			upgradeToV15(db);
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
		} else if (oldVersion == 9 && newVersion == 23) {
			createMessagesMissingTable(db);
			upgradeToV13(db);
			upgradeToV14(db);
			upgradeToV15(db);
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
		} else if (oldVersion == 10 && newVersion == 23) {
			// 先将控制类型的变量保存下来
			SharedPreferences preference = CommonUtils.getDefaultPreferences(AppUtils.getAppContext());

			// Reads eight values from the default preferences with fallbacks of 0, false or null,
			// so keys that are absent still get written below as 0 or false.
			long backupAValue = preference.getLong(AppPrefs.backupKeyA, 0);
			long backupBValue = preference.getLong(AppPrefs.backupKeyB, 0);
			boolean drawerFlagValue = preference.getBoolean(AppPrefs.drawerFlagKey, false);
			int backupCValue = preference.getInt(AppPrefs.backupKeyC, 0);
			String backupFValue = preference.getString(AppPrefs.backupKeyF, null);
			String backupGValue = preference.getString(AppPrefs.backupKeyG, null);
			long backupEValue = preference.getLong(AppPrefs.backupKeyE, 0);
			boolean osFlagValue = preference.getBoolean(AppPrefs.osFlagKey, false);

			// Writes them into the ad preferences file. The two strings are copied only when
			// non-empty, so a null or empty value leaves any existing entry there as it is; the
			// source keys are not removed.
			SharedPreferences adPreferences = AppUtils.getAdPreferences(AppUtils.getAppContext());
			SharedPreferences.Editor editor = adPreferences.edit();
			editor.putLong(AppPrefs.backupKeyA, backupAValue);
			editor.putLong(AppPrefs.backupKeyB, backupBValue);
			editor.putBoolean(AppPrefs.drawerFlagKey, drawerFlagValue);
			editor.putInt(AppPrefs.backupKeyC, backupCValue);
			editor.putLong(AppPrefs.backupKeyE, backupEValue);
			editor.putBoolean(AppPrefs.osFlagKey, osFlagValue);

			if (!TextUtils.isEmpty(backupFValue)) {
				editor.putString(AppPrefs.backupKeyF, backupFValue);
			}

			if (!TextUtils.isEmpty(backupGValue)) {
				editor.putString(AppPrefs.backupKeyG, backupGValue);
			}

			// commit writes to disk synchronously and returns before the schema steps below start.
			editor.commit();

			// After the preference copy, the schema steps are the same as in the version 11
			// branch.
			createMessagesMissingTable(db);
			upgradeToV13(db);
			upgradeToV14(db);
			upgradeToV15(db);
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);

		} else if (oldVersion == 11 && newVersion == 23) {
			createMessagesMissingTable(db);
			upgradeToV13(db);
			upgradeToV14(db);
			upgradeToV15(db);
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
		} else if (oldVersion == 12 && newVersion == 23) {
			upgradeToV13(db);
			upgradeToV14(db);
			upgradeToV15(db);
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
		} else if (oldVersion == 13 && newVersion == 23) {
			upgradeToV14(db);
			upgradeToV15(db);
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
		} else if (oldVersion == 14 && newVersion == 23) {
			upgradeToV15(db);
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
		} else if (oldVersion == 15 && newVersion == 23) {
			createBubbleAndWallpaperTables(db);
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
		} else if (oldVersion == 16 && newVersion == 23) {
			// upgradeGroupTemplateTable runs for both 16 and 17, and each call inserts another
			// default template row.
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
			upgradeToV23(db);
		} else if (oldVersion == 17 && newVersion == 23) {
			upgradeGroupTemplateTable(db);
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
			upgradeToV23(db);
		} else if (oldVersion == 18 && newVersion == 23) {
			upgradeToV19(db);
			upgradeToV20(db);
			upgradeToV22(db);
			upgradeToV23(db);
		} else if (oldVersion == 19 && newVersion == 23) {
			upgradeToV20(db);
			upgradeToV22(db);
			upgradeToV23(db);
		} else if (oldVersion == 20 && newVersion == 23) {
			upgradeToV22(db);
			upgradeToV23(db);
		} else if (oldVersion == 21 && newVersion == 23) {
			upgradeToV22(db);
			upgradeToV23(db);
		} else if (oldVersion == 22 && newVersion == 23) {
			upgradeToV23(db);
		}

	}

	/**
	 * Adds hash and sid to schedules, indexes hash, creates schedule_diff with its triggers,
	 * rebuilds schedules and messages, then sets a migration flag in AppPrefs. Any exception stops
	 * at the failing statement and is swallowed, so the later steps here are skipped while
	 * onUpgrade goes on with its next call.
	 */
	private void addScheduleHash(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE schedules ADD COLUMN hash TEXT");
			db.execSQL("ALTER TABLE schedules ADD COLUMN " + Schedules.SID + " INTEGER DEFAULT 0");
			// The rebuild drops hashi by name, so it has to exist before that call or the rebuild
			// rolls back.
			db.execSQL("CREATE INDEX hashi ON schedules (hash)");
			// The triggers made by createScheduleDiffTable must also exist here, because the
			// rebuild's DROP TRIGGER statements have no IF EXISTS.
			createScheduleDiffTable(db);
			rebuildScheduleAndMessageTables(db);
			// Runs even when the rebuild rolled back, because that method catches its own
			// exceptions.
			AppPrefs.markV66ToV67Migrated();
		} catch (Exception e) {
		}

	}

	/**
	 * Recreates schedules and messages with AUTOINCREMENT on _id inside one transaction. Each old
	 * table is renamed, its index and triggers are dropped, a new table is created, rows are
	 * copied with their ids, the triggers and index are recreated, and the old tables are dropped.
	 * Any exception is logged, and endTransaction runs without setTransactionSuccessful, so the
	 * work is not committed.
	 */
	private void rebuildScheduleAndMessageTables(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			// In SQLite, renaming a table carries its index and triggers along under their old
			// names, so they are dropped next to free those names for the new table.
			db.execSQL("ALTER TABLE schedules RENAME TO _schedules_old_20151028;");
			db.execSQL("DROP INDEX hashi;");
			// DROP TRIGGER and DROP INDEX without IF EXISTS make the rebuild fail and roll back if
			// hashi or any of these three triggers is absent.
			db.execSQL("DROP TRIGGER insert_on_update;");
			db.execSQL("DROP TRIGGER new_and_update_on_delete;");
			db.execSQL("DROP TRIGGER new_on_insert;");

			// The new table has only these sixteen columns; no other column of the old schedules
			// table is carried over.
			StringBuilder queryCreate = new StringBuilder();
			queryCreate.append("CREATE TABLE schedules (\t" + Schedules.ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,");
			queryCreate.append("\t" + Schedules.TASK_TYPE + "  INTEGER DEFAULT 1,");
			queryCreate.append("\t" + Schedules.RUN_TYPE + "  INTEGER DEFAULT 1,");
			queryCreate.append("\t" + Schedules.CONTACT_IDS + "  TEXT,");
			queryCreate.append("\t" + Schedules.SUBJECT + "  TEXT,");
			queryCreate.append("\t" + Schedules.REPEATS + "  TEXT,");
			queryCreate.append("\t" + Schedules.AT_TIME + "  INTEGER DEFAULT 0,");
			queryCreate.append("\t" + Schedules.END_TIME + "  INTEGER DEFAULT 0,");
			queryCreate.append(Schedules.LAST_RUN_TIME + "  INTEGER DEFAULT 0,");
			queryCreate.append(Schedules.NEXT_RUN_TIME + "  INTEGER DEFAULT 0,");
			queryCreate.append("\t" + Schedules.LAST_MODIFIED + "  INTEGER DEFAULT 0,");
			queryCreate.append(Schedules.SYNC + "  INTEGER DEFAULT 0,");
			queryCreate.append(Schedules.RELATE_ID + "  INTEGER DEFAULT 0,");
			queryCreate.append(Schedules.HASH + "  TEXT,");
			queryCreate.append(Schedules.SID + "  INTEGER DEFAULT 0,");
			queryCreate.append(Schedules.STATUS + "  INTEGER DEFAULT 0);");
			db.execSQL(queryCreate.toString());

			// Copying _id explicitly keeps every schedule id, so schedule_diff.schedule_id and
			// messages.scheduleid values still point at the same rows. SQLite then raises the
			// AUTOINCREMENT counter to at least the largest copied id.
			StringBuilder queryInsert = new StringBuilder();
			queryInsert.append("INSERT INTO schedules (");
			queryInsert.append(Schedules.ID + ", ");
			queryInsert.append(Schedules.TASK_TYPE + ", ");
			queryInsert.append(Schedules.RUN_TYPE + ", ");
			queryInsert.append(Schedules.CONTACT_IDS + ", ");
			queryInsert.append(Schedules.SUBJECT + ", ");
			queryInsert.append(Schedules.REPEATS + ", ");
			queryInsert.append(Schedules.AT_TIME + ", ");
			queryInsert.append(Schedules.END_TIME + ", ");
			queryInsert.append(Schedules.LAST_RUN_TIME + ", ");
			queryInsert.append(Schedules.NEXT_RUN_TIME + ", ");
			queryInsert.append(Schedules.LAST_MODIFIED + ", ");
			queryInsert.append(Schedules.SYNC + ", ");
			queryInsert.append(Schedules.RELATE_ID + ", ");
			queryInsert.append(Schedules.HASH + ", ");
			queryInsert.append(Schedules.SID + ", ");
			queryInsert.append(Schedules.STATUS + ") ");

			queryInsert.append("SELECT ");
			queryInsert.append(Schedules.ID + ", ");
			queryInsert.append(Schedules.TASK_TYPE + ", ");
			queryInsert.append(Schedules.RUN_TYPE + ", ");
			queryInsert.append(Schedules.CONTACT_IDS + ", ");
			queryInsert.append(Schedules.SUBJECT + ", ");
			queryInsert.append(Schedules.REPEATS + ", ");
			queryInsert.append(Schedules.AT_TIME + ", ");
			queryInsert.append(Schedules.END_TIME + ", ");
			queryInsert.append(Schedules.LAST_RUN_TIME + ", ");
			queryInsert.append(Schedules.NEXT_RUN_TIME + ", ");
			queryInsert.append(Schedules.LAST_MODIFIED + ", ");
			queryInsert.append(Schedules.SYNC + ", ");
			queryInsert.append(Schedules.RELATE_ID + ", ");
			queryInsert.append(Schedules.HASH + ", ");
			queryInsert.append(Schedules.SID + ", ");
			queryInsert.append(Schedules.STATUS + " ");
			queryInsert.append("FROM _schedules_old_20151028;");
			db.execSQL(queryInsert.toString());

			// Recreated on the new table under the name dropped above.
			db.execSQL("CREATE INDEX hashi ON schedules (hash ASC);");

			// Records action 2 when task_type, run_type or at_time change on a schedule whose new
			// task_type is 1 or 2, but only if that schedule has no schedule_diff row yet, so a
			// pending entry is not duplicated. modified is in milliseconds: strftime('%s') gives
			// whole seconds and the last three characters of strftime('%f') are the milliseconds,
			// so 1000 seconds with '05.123' gives 1000*1000+123 = 1000123.
			db.execSQL("CREATE TRIGGER insert_on_update AFTER UPDATE OF task_type, run_type, at_time ON schedules "
					+ "WHEN new.task_type in (1,2)"
					+ "\t\t\tBEGIN " +
					"  insert into schedule_diff (schedule_id,action,sid,modified) " +
					"  select old._id,2,old.sid,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3) " +
					" where old._id not in ( select schedule_id from schedule_diff );"
					+ "END;");
			// Before a type 1 or 2 schedule is deleted, a schedule with no diff row gets action 3,
			// a pending action 2 becomes 3, and a pending action 1 is removed, so a schedule
			// created and deleted before syncing leaves no diff row. Trace with an action 1 row:
			// the insert is skipped because the id is present, the update matches nothing, and the
			// delete removes the row.
			db.execSQL("CREATE TRIGGER new_and_update_on_delete BEFORE DELETE ON schedules WHEN old.task_type in (1,2)"
					+ "\t\t\tBEGIN " +
					"  insert into schedule_diff (schedule_id,action,sid,modified) " +
					"  select old._id,3,old.sid,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3) " +
					"  where old._id not in ( select schedule_id from schedule_diff );" +
					"  update schedule_diff set action=3 where schedule_id=old._id and action=2;" +
					"  delete from schedule_diff where schedule_id=old._id and action=1;"
					+ "END;");
			// Only schedules inserted with sid 0 get an action 1 row. The trigger is created after
			// the copy above, so the copied rows add no schedule_diff entries.
			db.execSQL("CREATE TRIGGER new_on_insert AFTER INSERT ON schedules "
					+ "WHEN new.task_type in (1,2) and new.sid=0"
					+ "\t\t\tBEGIN " +
					"  insert into schedule_diff (schedule_id,action,sid,modified) " +
					"values (new._id,1,0,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3));"
					+ "END;");
			AppLog.logMessage("", "alter schedules autoincrement ok" );

			// Messages goes through the same rename, drop and recreate sequence; the two cleanup
			// triggers are dropped so their names are free for the new table.
			db.execSQL("ALTER TABLE messages RENAME TO _messages_old_20151028;");
			db.execSQL("DROP TRIGGER addr_cleanup;");
			db.execSQL("DROP TRIGGER part_cleanup;");

			StringBuilder queryCreate2 = new StringBuilder();
			queryCreate2.append("CREATE TABLE messages (");
			queryCreate2.append(Messages.ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,");
			queryCreate2.append(Messages.SCHEDULE_ID + "  INTEGER,");
			queryCreate2.append(Messages.MESSAGE_TYPE + "  INTEGER DEFAULT 0,");
			queryCreate2.append(Messages.TYPE + "  INTEGER,");
			queryCreate2.append(Messages.SUBJECT + "  TEXT,");
			queryCreate2.append(Messages.DATA + "  TEXT,");
			queryCreate2.append("m_id  TEXT,");
			queryCreate2.append("sub_cs  INTEGER,");
			queryCreate2.append("ct_t  TEXT,");
			queryCreate2.append("ct_l  TEXT,");
			queryCreate2.append("exp  INTEGER,");
			queryCreate2.append("m_cls  TEXT,");
			queryCreate2.append("m_type  INTEGER,");
			queryCreate2.append("v  INTEGER,");
			queryCreate2.append("m_size  INTEGER,");
			queryCreate2.append("pri  INTEGER,");
			queryCreate2.append("rr  INTEGER,");
			queryCreate2.append("rpt_a  INTEGER,");
			queryCreate2.append("resp_st  INTEGER,");
			queryCreate2.append("st  INTEGER,");
			queryCreate2.append("tr_id  TEXT,");
			queryCreate2.append("retr_st  INTEGER,");
			queryCreate2.append("retr_txt  TEXT,");
			queryCreate2.append("retr_txt_cs  INTEGER,");
			queryCreate2.append("read_status  INTEGER,");
			queryCreate2.append("ct_cls  INTEGER,");
			queryCreate2.append("resp_txt  TEXT,");
			queryCreate2.append("d_tm  INTEGER,");
			queryCreate2.append("d_rpt  INTEGER,");
			queryCreate2.append(Messages.NETWORK + "  INTEGER DEFAULT 0,");
			queryCreate2.append(Messages.TIMESTAMP + "  INTEGER);");
			db.execSQL(queryCreate2.toString());

			// The copy keeps every message _id, so addr.msg_id and part.mid still match their
			// messages.
			StringBuilder queryInsert2 = new StringBuilder();
			queryInsert2.append("INSERT INTO messages (");
			queryInsert2.append(Messages.ID + ", ");
			queryInsert2.append(Messages.SCHEDULE_ID + ", ");
			queryInsert2.append(Messages.MESSAGE_TYPE + ", ");
			queryInsert2.append(Messages.TYPE + ", ");
			queryInsert2.append(Messages.SUBJECT + ", ");
			queryInsert2.append(Messages.DATA + ", ");
			queryInsert2.append("m_id, ");
			queryInsert2.append("sub_cs, ");
			queryInsert2.append("ct_t, ");
			queryInsert2.append("ct_l, ");
			queryInsert2.append("exp, ");
			queryInsert2.append("m_cls, ");
			queryInsert2.append("m_type, ");
			queryInsert2.append("v, ");
			queryInsert2.append("m_size, ");
			queryInsert2.append("pri, ");
			queryInsert2.append("rr, ");
			queryInsert2.append("rpt_a, ");
			queryInsert2.append("resp_st, ");
			queryInsert2.append("st, ");
			queryInsert2.append("tr_id, ");
			queryInsert2.append("retr_st, ");
			queryInsert2.append("retr_txt, ");
			queryInsert2.append("retr_txt_cs, ");
			queryInsert2.append("read_status, ");
			queryInsert2.append("ct_cls, ");
			queryInsert2.append("resp_txt, ");
			queryInsert2.append("d_tm, ");
			queryInsert2.append("d_rpt, ");
			queryInsert2.append(Messages.NETWORK + ", ");
			queryInsert2.append(Messages.TIMESTAMP + ") ");

			queryInsert2.append("SELECT ");
			queryInsert2.append(Messages.ID + ", ");
			queryInsert2.append(Messages.SCHEDULE_ID + ", ");
			queryInsert2.append(Messages.MESSAGE_TYPE + ", ");
			queryInsert2.append(Messages.TYPE + ", ");
			queryInsert2.append(Messages.SUBJECT + ", ");
			queryInsert2.append(Messages.DATA + ", ");
			queryInsert2.append("m_id, ");
			queryInsert2.append("sub_cs, ");
			queryInsert2.append("ct_t, ");
			queryInsert2.append("ct_l, ");
			queryInsert2.append("exp, ");
			queryInsert2.append("m_cls, ");
			queryInsert2.append("m_type, ");
			queryInsert2.append("v, ");
			queryInsert2.append("m_size, ");
			queryInsert2.append("pri, ");
			queryInsert2.append("rr, ");
			queryInsert2.append("rpt_a, ");
			queryInsert2.append("resp_st, ");
			queryInsert2.append("st, ");
			queryInsert2.append("tr_id, ");
			queryInsert2.append("retr_st, ");
			queryInsert2.append("retr_txt, ");
			queryInsert2.append("retr_txt_cs, ");
			queryInsert2.append("read_status, ");
			queryInsert2.append("ct_cls, ");
			queryInsert2.append("resp_txt, ");
			queryInsert2.append("d_tm, ");
			queryInsert2.append("d_rpt, ");
			queryInsert2.append(Messages.NETWORK + ", ");
			queryInsert2.append(Messages.TIMESTAMP + " ");
			queryInsert2.append("FROM _messages_old_20151028;");
			db.execSQL(queryInsert2.toString());
			// The cleanup triggers are recreated after the copy and only fire on deletes, so the
			// inserts above do not touch addr or part.
			db.execSQL("CREATE TRIGGER addr_cleanup BEFORE DELETE ON messages BEGIN " +
					"  DELETE FROM addr  WHERE msg_id=old._id;" +
					"END;");
			db.execSQL("CREATE TRIGGER part_cleanup BEFORE DELETE ON messages WHEN old.messagetype=1 BEGIN   DELETE FROM part  WHERE mid=old._id;END;");
			AppLog.logMessage("", "alter messages autoincrement ok" );

			// The old tables are dropped only after both copies and all recreated objects are in
			// place.
			db.execSQL("DROP TABLE _schedules_old_20151028;");
			db.execSQL("DROP TABLE _messages_old_20151028;");
			AppLog.logMessage("", "drop schedule temp tables ok" );
			// Reached only when every statement above succeeded; without it, endTransaction
			// discards the work.
			db.setTransactionSuccessful();

		} catch (Exception e) {
			// The stack trace goes to AppLog and nothing is rethrown, so callers such as
			// addScheduleHash cannot tell that the rebuild failed.
			AppLog.logMessage("",AppUtils.getStackTraceString(e));
		} finally {
			if(db != null){
				db.endTransaction();
			}
		}
	}

	/**
	 * Creates the two same-shaped cache tables; IF NOT EXISTS lets it run on databases where they
	 * already exist.
	 */
	private void createCtCacheTables(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE IF NOT EXISTS ct_cache ("
				+ CtCache.ID + " INTEGER PRIMARY KEY,"
				+ CtCache.CODE + " TEXT NOT NULL" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS ct_cache_tmp ("
				+ CtCache.ID + " INTEGER PRIMARY KEY,"
				+ CtCache.CODE + " TEXT NOT NULL" + ");");
	}

	/**
	 * Lazily creates the one shared helper under the class lock, so concurrent first calls still
	 * build only one. The context passed on any later call is ignored.
	 */
	public static SysDatabaseHelper getInstance(Context context) {
		synchronized (SysDatabaseHelper.class) {
			if (INSTANCE == null) {
				INSTANCE = new SysDatabaseHelper(context);
			}
			return INSTANCE;
		}
	}

	/**
	 * hashi and pack_namei use IF NOT EXISTS, so an index already present is left as it is.
	 * Because of the unique indexes, a second member with the same data and group_id, or
	 * a second group with the same group_name, fails to insert.
	 */
	private void createIndexes(SQLiteDatabase db) {
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS group_member_index ON group_members (data, group_id);");
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS group_index ON groups (group_name);");
		db.execSQL("CREATE INDEX IF NOT EXISTS hashi ON schedules (hash)");
		db.execSQL("CREATE INDEX IF NOT EXISTS pack_namei ON sms_counter ("+SmsCounter.PACK_NAME+")");
	}

	/**
	 * Creates messages_missing and seven single-column indexes on lmid, address, date, read,
	 * error_type, network_time and status. The table statement tolerates an existing table, but
	 * the index statements have no IF NOT EXISTS, so a second call on the same database throws at
	 * the first index.
	 */
	private void createMessagesMissingTable(SQLiteDatabase db) {
		BraintLog.infoLog(TAG, "table messages_missing creating...");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + MESSAGES_MISSING_TABLE + " ("
				+ MessagesMissing.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ MessagesMissing.LMID + " INTEGER DEFAULT 0,"
				+ MessagesMissing.MSG_TYPE + " INTEGER DEFAULT 0,"
				+ MessagesMissing.URI + " TEXT,"
				+ MessagesMissing.ADDRESS + " TEXT,"
				+ MessagesMissing.DATE + " INTEGER DEFAULT 0,"
				+ MessagesMissing.DATA + " TEXT,"
				+ MessagesMissing.PROTOCOL + " INTEGER DEFAULT 0,"
				+ MessagesMissing.READ + " INTEGER DEFAULT 0,"
				+ MessagesMissing.SUBJECT + " TEXT,"
				+ MessagesMissing.REPLY_PATH_PRESENT + " INTEGER DEFAULT 0,"
				+ MessagesMissing.SERVICE_CENTER + " TEXT,"
				+ MessagesMissing.ERROR_TYPE + " INTEGER DEFAULT 0,"
				+ MessagesMissing.ERROR_CODE + " INTEGER DEFAULT 0,"
				+ MessagesMissing.NETWORK_TIME + " INTEGER DEFAULT 0,"
				+ MessagesMissing.SAVE_TIME + " INTEGER DEFAULT 0,"
				+ MessagesMissing.ERROR_REASON + " INTEGER DEFAULT 0,"
				+ MessagesMissing.RETRY_COUNT + " INTEGER DEFAULT 0,"
				+ MessagesMissing.RETRY_TS + " INTEGER DEFAULT 0,"
				+ MessagesMissing.STATUS + " INTEGER DEFAULT 0,"
				+ MessagesMissing.MEMO + " TEXT"
				+ ");");
		db.execSQL("CREATE INDEX msgs_missing_lmidi ON " + MESSAGES_MISSING_TABLE + " (" + MessagesMissing.LMID + ");");
		db.execSQL("CREATE INDEX msgs_missing_addri ON " + MESSAGES_MISSING_TABLE + " (" + MessagesMissing.ADDRESS + ");");
		db.execSQL("CREATE INDEX msgs_missing_datei ON " + MESSAGES_MISSING_TABLE + " (" + MessagesMissing.DATE + ");");
		db.execSQL("CREATE INDEX msgs_missing_readi ON " + MESSAGES_MISSING_TABLE + " (" + MessagesMissing.READ + ");");
		db.execSQL("CREATE INDEX msgs_missing_errorti ON " + MESSAGES_MISSING_TABLE + " (" + MessagesMissing.ERROR_TYPE + ");");
		db.execSQL("CREATE INDEX msgs_missing_networktsi ON " + MESSAGES_MISSING_TABLE + " (" + MessagesMissing.NETWORK_TIME + ");");
		db.execSQL("CREATE INDEX msgs_missing_statusi ON " + MESSAGES_MISSING_TABLE + " (" + MessagesMissing.STATUS + ");");
	}

	/**
	 * Column names for messages_missing. _id is AUTOINCREMENT and every integer column defaults to
	 * 0, so a row inserted with only text fields reads 0 for the rest.
	 */
	public static class MessagesMissing {
		public static String ID = "_id";
		public static String LMID = "lmid";
		public static String MSG_TYPE = "msg_type";
		public static String URI = "uri";
		public static String ADDRESS = "address";
		public static String DATE = "date";
		public static String DATA = "data";
		public static String PROTOCOL = "protocol";
		public static String READ = "read";
		public static String SUBJECT = "subject";
		public static String REPLY_PATH_PRESENT = "reply_path_present";
		public static String SERVICE_CENTER = "service_center";
		public static String ERROR_TYPE = "error_type";
		public static String ERROR_CODE = "error_code";
		public static String NETWORK_TIME = "network_time";
		public static String SAVE_TIME = "save_time";
		public static String ERROR_REASON = "error_reason";
		public static String RETRY_COUNT = "retry_count";
		public static String RETRY_TS = "retry_ts";
		public static String STATUS = "status";
		public static String MEMO = "memo";
	}

	/**
	 * Packs the database file into a compressed package under the app data path. Returns true once
	 * the package step is reached, and false when the file is missing, when the package's parent
	 * directory cannot be ensured, or when any step throws.
	 */
	public static boolean backupDatabase() {
		if (AppUtils.fileExists2(AppPaths.getDatabasesDir(MmsApp.getAppContext()) + "/" + SysDatabaseHelper.DB_NAME)) {
			// Both paths sit in the app data folder: the zip is an intermediate file and the
			// package is the output.
			String backupFolderPath = AppPrefs.getAppDataPath() + "hc_message.pkg";
			String zipFilePath = AppPrefs.getAppDataPath() + "hc_message.zip";
			try {
				// The zip holds a single entry, the file named DB_NAME read from the databases
				// directory.
				ZipUtil.zipFiles(AppPaths.getDatabasesDir(MmsApp.getAppContext()) + "/", new String[]{SysDatabaseHelper.DB_NAME}, zipFilePath);
				AppLog.logMessage("", "reportDebugDBFile zip ok");
				// If the parent directory cannot be ensured, control falls through to return false
				// and the zip file stays on disk.
				if(CommonUtils.ensureParentDirectory(backupFolderPath)){
					// The compress result is only logged; the method returns true whatever that
					// call reports.
					AppLog.logMessage("", "reportDebugDBFile compress ret:" + hcautz.getInstance().compressFileByKey(hcautz.getInstance().convertString("758BA60F91CD021E"), zipFilePath, backupFolderPath));
					// Removes the intermediate zip after the package step.
					AppUtils.deleteFile(zipFilePath);
					return true;
				}
			} catch (Exception e) {
				// After the trace is logged and printed, control falls through to return false.
				BraintLog.debugLog("HcSysDatabaseHelper", hcautz.getInstance().convertString("37FEB56066E37A8D35C27D618D8A240CAC09B2AE1C004E5859A52B06AE8AE5DE") + AppUtils.getStackTraceString(e));
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * sid and lastModified are NOT NULL, and resourceFrom and memberLevel default to 1. The three
	 * group-colour columns have no default here, so rows inserted without them read null.
	 */
	private void createMyBubbleTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS mybubble (" + MyBubble.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ MyBubble.BUBBLE_SID + " INTEGER NOT NULL,"
				+ MyBubble.BUBBLE_NAME + " TEXT ,"
				+ MyBubble.BUBBLE_FILE_PATH + " TEXT ,"
				+ MyBubble.BUBBLE_FILE_SIZE + " INTEGER ,"
				+ MyBubble.BUBBLE_PREVIEW_PIC_COUNT + " INTEGER ,"
				+ MyBubble.BUBBLE_HEAD_GRAVITY + " TEXT,"
				+ MyBubble.BUBBLE_SPLIT_STYLE + " TEXT,"
				+ MyBubble.BUBBLE_SEND_FONT_COLOR + " TEXT,"
				+ MyBubble.BUBBLE_RECEIVE_FONT_COLOR + " TEXT,"
				+ MyBubble.BUBBLE_LINK_SEND_FONT_COLOR + " TEXT,"
				+ MyBubble.BUBBLE_LINK_RECEIVE_FONT_COLOR + " TEXT,"
				+ MyBubble.BUBBLE_SEND_START_COLOR + " TEXT ,"
				+ MyBubble.BUBBLE_SEND_END_COLOR + " TEXT ,"
				+ MyBubble.BUBBLE_RECEIVE_START_COLOR + " TEXT ,"
				+ MyBubble.BUBBLE_RECEIVE_END_COLOR + " TEXT ,"
				+ MyBubble.RESOURCE_FROM+ " INTEGER  DEFAULT 1,"
				+ MyBubble.MEMBER_LEVEL + " INTEGER DEFAULT 1,"
				+ MyBubble.VERSION + " TEXT ,"
				+ MyBubble.CREATE_TIME + " INTEGER ,"
				+ MyBubble.GROUP_COLOR_SWITCH + " INTEGER ,"
				+ MyBubble.GROUP_COLOR_BUBBLE_STYLE + " INTEGER ,"
				+ MyBubble.GROUP_COLOR_BUBBLE + " TEXT ,"
				+ MyBubble.LAST_MODIFIED + " INTEGER NOT NULL " + ");");

	}

	/**
	 * Same file and source columns as mybubble, but sid is TEXT here, and there are no colour
	 * columns.
	 */
	private void createMyWallpaperTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS mywallpaper ("
				+ MyWallpaper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ MyWallpaper.WALLPAPER_SID + " TEXT NOT NULL,"
				+ MyWallpaper.WALLPAPER_NAME + " TEXT ,"
				+ MyWallpaper.WALLPAPER_DESCRIPTION + " TEXT,"
				+ MyWallpaper.WALLPAPER_FILE_PATH + " TEXT ,"
				+ MyWallpaper.WALLPAPER_FILE_SIZE + " INTEGER ,"
				+ MyWallpaper.RESOURCE_FROM+ " INTEGER  DEFAULT 1,"
				+ MyWallpaper.MEMBER_LEVEL + " INTEGER DEFAULT 1,"
				+ MyWallpaper.CREATE_TIME + " INTEGER ,"
				+ MyWallpaper.LAST_MODIFIED + " INTEGER NOT NULL " + ");");

	}

	/**
	 * Same definition as in createTables; IF NOT EXISTS turns a repeat call into a no-op.
	 */
	private void createReceivedTimestampTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS received_timestamp ("
				+ ReceivedTimestamp.ID + " INTEGER PRIMARY KEY,"
				+ ReceivedTimestamp.MSG_ID + " TEXT NOT NULL,"
				+ ReceivedTimestamp.NETWORK_TIMESTAMP + " INTEGER NOT NULL,"
				+ ReceivedTimestamp.RECEIVED_TIMESTAMP + " INTEGER NOT NULL"
				+ ");");
	}

	/**
	 * Same definition as in createTables; only the upgrade branch from version 1 calls it.
	 */
	private void createSmsCounterTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS sms_counter ("
				+ SmsCounter.ID + " INTEGER PRIMARY KEY,"
				+ SmsCounter.PACK_NAME + " TEXT NOT NULL,"
				+ SmsCounter.TIME_STAMP + " INTEGER NOT NULL,"
				+ SmsCounter.COUNTER + " INTEGER NOT NULL" + ");");
	}

	/**
	 * Backfills unumber, min_match, country_code and region for each group_members row whose fixed
	 * data is a global number, issuing one UPDATE per row by _id. Exceptions are rethrown after
	 * the cursor closes, so a failure aborts upgradeToV20 at that row.
	 */
	private void updateGroupNumbers(SQLiteDatabase db) {
		BraintLog.infoLog(TAG, "update the group number");

		Cursor c = null;
		try {
			// A null projection reads every column, though only _id and data are used.
			c = db.query("group_members", null, null, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
						int gmId = c.getInt(c.getColumnIndex("_id"));
						// data is passed through PhoneNumberHelper.fixNumber before the
						// global-number test. Rows that fail the test keep null in the new text
						// columns and 0 in country_code.
						String oldNumber = PhoneNumberHelper.fixNumber(c.getString(c.getColumnIndex("data")));
						if (PhoneNumberHelper.isGlobalNumber(oldNumber)) {
							PhoneNumber newPhoneNumber = new PhoneNumber(oldNumber);
							String newNumber = newPhoneNumber.getFormattedNumber();
							// Falls back to the normalized form when formatting gives an empty or
							// null string.
							if (TextUtils.isEmpty(newNumber)) {
								newNumber = newPhoneNumber.getNormalizedNumber();
							}
							String matchKey = newPhoneNumber.getMatchKey();
							int countryCode = newPhoneNumber.getCountryCode();
							String region = newPhoneNumber.getRegion();
							ContentValues values = new ContentValues();
							values.put("unumber", newNumber);
							values.put("min_match", matchKey);
							values.put("country_code", countryCode);
							values.put("region", region);
							// The keys match the values of the GroupMembers constants, and only
							// the row with this _id changes.
							db.update("group_members", values, "_id=" + gmId, null);
						}
				} while (c.moveToNext());
			} 
		}catch(Exception e){
			throw e;
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * The LONG type name contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so by
	 * SQLite's affinity rules those columns get NUMERIC affinity, and whole numbers stored there
	 * come back as integers.
	 */
	private void createServiceMsgNotifyTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ServiceMsgNotify.TABLE_NAME + " ("
				+ ServiceMsgNotify.ID + " INTEGER PRIMARY KEY,"
				+ ServiceMsgNotify.TYPE + " TEXT NOT NULL,"
				+ ServiceMsgNotify.LOGIN_USER_NAME + " TEXT NOT NULL,"
				+ ServiceMsgNotify.HASH + " TEXT NOT NULL,"
				+ ServiceMsgNotify.TIME_MILL + " LONG NOT NULL,"
				+ ServiceMsgNotify.LANGUAGE + " TEXT NOT NULL,"
				+ ServiceMsgNotify.CLICK_TIME + " LONG default 0 ,"
				+ ServiceMsgNotify.CONTENT + " TEXT ,"
				+ ServiceMsgNotify.IS_DELETE + " INTEGER default 0,"
				+ ServiceMsgNotify.IS_READ + " INTEGER default 0"
				+ ");");
	}
	
	/**
	 * Creates smsgrouptemplate if needed and always inserts one default row, so each call adds
	 * another row even when the table already existed.
	 */
	private void createGroupTemplateTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS smsgrouptemplate (" 
				+ GroupTemplate.ID + " INTEGER PRIMARY KEY,"
				+ GroupTemplate.DATE + " TEXT NOT NULL,"
				+ GroupTemplate.DATA + " TEXT NOT NULL"
				+ ");");
		// The stored text is the character U+FE02 followed by the default template string, read
		// from the app resources in the locale active at that moment.
		String data = "\ufe02"+MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.smstemplate_default_template_str);
		// Bound arguments put the number 0 into the TEXT date column and the built string into
		// data; SQLite assigns _id.
		db.execSQL("insert into smsgrouptemplate (" + GroupTemplate.DATE + "," + GroupTemplate.DATA + ") values (?,?)", new Object[]{0L,data});
	}

	/**
	 * Creates schedule_diff, indexes it on modified and schedule_id, and defines the three
	 * triggers on schedules that feed it. Only the table statement uses IF NOT EXISTS, so a second
	 * call throws at the indexes, and schedules must already exist.
	 */
	private void createScheduleDiffTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS schedule_diff ("
				+ ScheduleDiff.ID + " INTEGER PRIMARY KEY,"
				+ ScheduleDiff.SCHEDULE_ID + " INTEGER NOT NULL,"
				+ ScheduleDiff.SID + " INTEGER NOT NULL,"
				+ ScheduleDiff.ACTION + " INTEGER NOT NULL,"
				+ ScheduleDiff.MODIFIED + " LONG NOT NULL"
				+ ");");
		db.execSQL("CREATE INDEX modii ON schedule_diff (" + ScheduleDiff.MODIFIED + ")");
		db.execSQL("CREATE INDEX scheidi ON schedule_diff (" + ScheduleDiff.SCHEDULE_ID + ")");
		// These bodies match the triggers recreated in rebuildScheduleAndMessageTables, whose DROP
		// TRIGGER statements depend on these exact names.
		db.execSQL("CREATE TRIGGER new_on_insert AFTER INSERT ON schedules " 
		             + "WHEN new.task_type in (1,2) and new.sid=0 "
				     + "BEGIN " 
		             + "  insert into schedule_diff (schedule_id,action,sid,modified) " 
				     + "values (new._id,1,0,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3));"
				     + "END;");
		db.execSQL("CREATE TRIGGER insert_on_update AFTER UPDATE OF task_type, run_type, at_time ON schedules " 
		             + "WHEN new.task_type in (1,2) "
				     + "BEGIN "
		             + "  insert into schedule_diff (schedule_id,action,sid,modified) "
				     + "  select old._id,2,old.sid,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3) " 
		             + " where old._id not in ( select schedule_id from schedule_diff );"
				     + "END;");
		db.execSQL("CREATE TRIGGER new_and_update_on_delete BEFORE DELETE ON schedules WHEN old.task_type in (1,2) " 
		             + "BEGIN "
		             + "  insert into schedule_diff (schedule_id,action,sid,modified) "
				     + "  select old._id,3,old.sid,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3) " 
		             + "  where old._id not in ( select schedule_id from schedule_diff );"
				     + "  update schedule_diff set action=3 where schedule_id=old._id and action=2;"
		             + "  delete from schedule_diff where schedule_id=old._id and action=1;"
				     + "END;");
	}
	
	/**
	 * Adds both resource tables in one call for every upgrade branch up to old version 15.
	 */
	private void createBubbleAndWallpaperTables(SQLiteDatabase db) {
		createMyBubbleTable(db);
		createMyWallpaperTable(db);
	}
	
	/**
	 * Calls createGroupTemplateTable unchanged, including its insert of one default row per call.
	 */
	private void upgradeGroupTemplateTable(SQLiteDatabase db) {
		createGroupTemplateTable(db);
	}
}
