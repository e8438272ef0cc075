/*
 * Keeps one process-wide SQLiteOpenHelper and caches a readable and a writable database in static
 * fields, so every caller shares the same handles. getInstance must run before readDatabase or
 * writeDatabase, because both open their database through the static instance. createVersionTable
 * records the app version code and a schema version in a small table whose name comes from hcautz
 * at class load. onCreate and onUpgrade do no schema work.
 */
package com.velrodex.sms.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.util.AppUtils;

public class LabelDbHelper extends SQLiteOpenHelper {
	protected static final String VERSION_TABLE = hcautz.getInstance().a1("C0AFF6B25A469846");
	private static final String TAG = "HcSQLiteOpenHelper";
	protected static LabelDbHelper instance;
	/**
	 * Each handle is opened on first request and then reused; nothing here resets it, so the first
	 * database opened stays in use for the life of the process.
	 */
	protected static SQLiteDatabase writableDb;
	protected static SQLiteDatabase readableDb;
	public static class Constants2 {
		public static String NAME = hcautz.getInstance().a1("990AA75244586969");

		protected Constants2() {
		}
	}

	protected void createVersionTable(SQLiteDatabase db, int version) {
		BraintLog.debugLog(TAG, hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + VERSION_TABLE + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
		db.execSQL("CREATE TABLE IF NOT EXISTS " + VERSION_TABLE + " (app_v TEXT,v INTEGER DEFAULT 0);");
		// Each call adds a new row rather than replacing one, so calling it twice leaves two
		// version rows.
		db.execSQL("insert into " + VERSION_TABLE + " (app_v,v) values('" + AppUtils.getVersionCodeInt() + "'," + version + ");");
	}

	LabelDbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * Only the first call's name and version take effect; later calls return the existing helper
	 * whatever arguments they pass.
	 */
	protected static synchronized LabelDbHelper getInstance(Context c, String DATABASE_NAME, int DATABASE_VERSION) {
		if (null == instance)
			instance = new LabelDbHelper(c, DATABASE_NAME, DATABASE_VERSION);
		return instance;
	}

	public SQLiteDatabase readDatabase() {
		if (null == readableDb)
			readableDb = instance.getReadableDatabase();
		return readableDb;
	}

	public SQLiteDatabase writeDatabase() {
		if (null == writableDb)
			writableDb = instance.getWritableDatabase();
		return writableDb;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
	}
}
