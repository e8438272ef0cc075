package com.velrodex.sms.backup2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

/**
 * Per-account file named account + "mms_plus", with no separator. As in GalleryDbHelper,
 * getInstance rebuilds the singleton when the account changes.
 */
public class MmsPlusDbHelper extends SQLiteOpenHelper {

	public static final int DB_VERSION = 1;

	public static final String VERSION_TABLE_NAME = "mmplus_version";

	public String logTag = "MmsPlusDbHelp:";

	/**
	 * Content URI for the version table, built from the provider authority and VERSION_TABLE_NAME.
	 */
	public static final Uri VERSION_URI = Uri.parse("content://"
			+ "com.velrodex.sms.localmedia.provider.contactprovider" + "/"
			+ VERSION_TABLE_NAME);

	public static final String DB_BASE_NAME = "mms_plus";

	private static MmsPlusDbHelper instance = null;

	public class MmsPlusReflectTable {
		public static final String TABLE_NAME = "mms_plus_reflect";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_CODE = "code";
		public static final String COLUMN_LINK = "link";
		public static final String COLUMN_EXP = "exp";
		public static final String COLUMN_EXPIRE_DAYS = "expiredays";
		public static final String COLUMN_FILE_TYPE = "filetype";
		public static final String COLUMN_CT = "ct";
		public static final String COLUMN_FILE_TO_UPLOAD2 = "fileToUpload2";
		public static final String COLUMN_FILE_TO_UPLOAD = "fileToUpload";
	}

	public MmsPlusDbHelper(Context context) {
		super(context, AppPrefs.getAccountName2(context) + DB_BASE_NAME, (SQLiteDatabase.CursorFactory) null, DB_VERSION);
	}

	private void createSchema(SQLiteDatabase db) {
		createReflectTable(db);
	}

	private void createIndexes(SQLiteDatabase db) {
	}

	/**
	 * link is the primary key and must be non-null. A second row with the same link violates the
	 * key; _id is neither unique nor required.
	 */
	private void createReflectTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "mms_plus_reflect" + " ("
				+ "_id" + " INTEGER ,"
				+ "expiredays" + "  INTEGER ,"
				+ "code" + " TEXT,"
				+ "link" + " TEXT NOT NULL,"
				+ "exp" + " TEXT,"
				+ "filetype" + " TEXT,"
				+ "ct" + " TEXT,"
				+ "fileToUpload2" + " TEXT,"
				+ "fileToUpload" + " TEXT,"
				+ " PRIMARY KEY (" + "link" + "));");

	}

	/**
	 * Built from the first context passed in. Later calls return the same helper until the
	 * account changes; then the old one is closed and one for the new account's file is built.
	 */
	public static MmsPlusDbHelper getInstance(Context context) {
		synchronized (MmsPlusDbHelper.class) {
			if (instance == null) {
				instance = new MmsPlusDbHelper(context);
			} else if (!TextUtils.equals(instance.getDatabaseName(), AppPrefs.getAccountName2(context) + DB_BASE_NAME)) {
				// the account changed, so reopen the database that belongs to it
				instance.close();
				instance = new MmsPlusDbHelper(context);
			}
			return instance;
		}
	}

	public SQLiteDatabase getWritableDb() {
		return this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createSchema(db);
		AppLog.logMessage("", "helper created");
	}

	/**
	 * Only logs. At version 1 there is no schema to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLog.logMessage("", "onupgrade old:" + Integer.toString(oldVersion)
				+ " new:" + Integer.toString(newVersion));
	}

}
