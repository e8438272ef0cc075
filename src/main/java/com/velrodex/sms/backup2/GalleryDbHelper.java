/*
 * Opens a per-account SQLite file named with the account name plus "_gallery_db", holding one
 * gallery_table of media entries. Each entry records paths, file name, size, hash, status, type
 * and user id. getInstance hands out one shared helper and rebuilds it when the account stored in
 * AppPrefs changes. The other public methods are thin wrappers over SQLiteDatabase insert, update,
 * delete and query, with table names supplied by the caller. onCreate builds the table, and
 * onUpgrade only logs.
 */
package com.velrodex.sms.backup2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

public class GalleryDbHelper extends SQLiteOpenHelper {

	public static final int DB_VERSION = 1;

	public String logTag = "GalleryDbHelp:";

	public static final String DB_SUFFIX = "_gallery_db";

	private static GalleryDbHelper instance = null;
	/**
	 * Holds the account the current instance was built for, and getInstance compares against it.
	 * Every constructor call overwrites it.
	 */
	private static String currentUserKey = "";

	/**
	 * Column names for callers. createTable spells the same names as literals, so editing a
	 * constant here does not change the schema.
	 */
	public final class GalleryTable {
		public static final String TABLE_NAME = "gallery_table";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_DATE = "date";
		public static final String COLUMN_SMALL_PATH = "small_path";
		public static final String COLUMN_NORMAL_PATH = "normal_path";
		public static final String COLUMN_SAVE_FILE_NAME = "save_file_name";
		public static final String COLUMN_FILE_SIZE = "file_size";
		public static final String COLUMN_HASH = "hash";

		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_FILE_TYPE = "file_type";
		public static final String COLUMN_TYPE = "type";
		public static final String COLUMN_FILE_EXT = "file_ext";

		public static final String COLUMN_USER_ID = "user_id";
	}

	/**
	 * The file name is fixed when the helper is built. A later account switch needs a new helper,
	 * which getInstance provides.
	 */
	public GalleryDbHelper(Context context) {
		super(context, AppPrefs.getAccountName2(context) + DB_SUFFIX, (SQLiteDatabase.CursorFactory) null, DB_VERSION);
		currentUserKey = AppPrefs.getAccountName2(context);
	}

	private void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "gallery_table" + " ("
				+ "_id" + "  INTEGER NOT NULL,"
				+ "date" + "  TEXT ,"
				+ "small_path" + "  TEXT,"
				+ "normal_path" + "  TEXT,"
				+ "save_file_name" + "  TEXTL,"
				+ "file_size" + "  TEXT,"
				+ "status TEXT,"
				+ "file_type TEXT,"
				+ "type TEXT,"
				+ "file_ext TEXT,"
				+ "user_id TEXT,"
				+ "hash  TEXT );");
	}

	private void clearTable(SQLiteDatabase db) {
		if (db != null) db.execSQL("delete from TABLE  " + "gallery_table");
	}

	/**
	 * Synchronized on the class so that two threads cannot build two helpers. For example, with
	 * account "a" it returns the helper for "a_gallery_db"; after a switch to "b", the next call
	 * closes that helper and returns a new one for "b_gallery_db".
	 */
	public static GalleryDbHelper getInstance(Context context) {
		synchronized (GalleryDbHelper.class) {
			if (instance == null) {
				instance = new GalleryDbHelper(context);
			} else {
				// the account changed, so reopen the database that belongs to it
				if (!TextUtils.equals(currentUserKey, AppPrefs.getAccountName2(context))) {
					if (instance != null) {
						instance.close();
						instance = null;
					}
					instance = new GalleryDbHelper(context);
				}
			}
			return instance;
		}
	}

	/**
	 * Closes the shared helper and clears it, so the next getInstance builds a new one.
	 */
	public void releaseInstance() {
		instance.close();
		instance = null;
	}

	public int deleteRows(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * Opens or creates the file on first use. For a new file, SQLiteOpenHelper runs onCreate
	 * first.
	 */
	public SQLiteDatabase getWritableDb() {
		return this.getWritableDatabase();
	}

	public long insertRow(SQLiteDatabase db, String table, ContentValues values) {
		return db.insert(table, (String) null, values);
	}

	/**
	 * Queries through the writable handle. The caller owns the returned cursor and must close it.
	 */
	public Cursor queryRows(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		SQLiteDatabase db = this.getWritableDb();
		Cursor cursor = db
				.query(table, columns, selection, selectionArgs, (String) null, (String) null, orderBy);
		return cursor;
	}

	public int updateRows(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs the versions and changes no tables, so raising DB_VERSION alone leaves the
		// schema as it was.
		AppLog.logMessage("", "onupgrade old:" + Integer.toString(oldVersion) + " new:" + Integer.toString(newVersion));
	}

}
