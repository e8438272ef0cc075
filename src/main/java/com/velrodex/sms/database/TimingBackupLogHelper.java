/*
 * Opens the SQLite database for the timing backup log, where each row records a type, run type,
 * planned and actual run times, status and memo. The database file name and the SQL text around
 * each column name come from hcautz.convertString at run time, so hcautz has to be usable when
 * this class loads. Callers share one helper through getInstance, and onCreate builds the table
 * the first time the database file is created.
 */
package com.velrodex.sms.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;

public class TimingBackupLogHelper extends SQLiteOpenHelper {
	/**
	 * Evaluated once during class initialization, so the converted name stays fixed for the life
	 * of the process.
	 */
	public final static String DATABASE_NAME = hcautz.getInstance().convertString("7C41E8E793443E9D5950376BDC052002");
	public final static int DATABASE_VERSION = 1;
	public final static String TABLE_NAME = "timing_backup_log";
	public final static String COLUMN_ID = "_id";
	public final static String COLUMN_TYPE = "type";
	public final static String COLUMN_RUN_TYPE = "run_type";
	public final static String COLUMN_PLAN_TIME = "plan_time";
	public final static String COLUMN_RUN_TIME = "run_time";
	public final static String COLUMN_STATUS = "status";
	public final static String COLUMN_MEMO = "memo";
	/**
	 * Lists the columns in the order createTable defines them, for use as a full projection.
	 */
	public final static String[] ALL_COLUMNS = { COLUMN_ID, COLUMN_TYPE, COLUMN_RUN_TYPE, COLUMN_PLAN_TIME, COLUMN_RUN_TIME, COLUMN_STATUS,
			COLUMN_MEMO };
	private static TimingBackupLogHelper instance = null;

	public TimingBackupLogHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private void alterTable(SQLiteDatabase db) {
		db.execSQL(hcautz.getInstance().convertString("C26CDBBB8449B62AAF408C478F04C8D5EC9FCA9CE38973AE1633802A80FC0637FCED69B29B1ED94E"));

	}

	/**
	 * Builds one CREATE statement by placing the column-name constants between converted
	 * fragments. Renaming a constant changes that column only in databases created afterwards.
	 */
	private void createTable(SQLiteDatabase db) {
		db.execSQL(hcautz.getInstance().convertString("989CDC13846262299882ED0EF33C4923")
				+ TABLE_NAME
				+ " ("
				+ COLUMN_ID
				+ hcautz.getInstance().convertString("DEA8A2EDED4B4D0D0108D9CCB7739F76D755DCF61D014723")
				+ COLUMN_TYPE
				+ hcautz.getInstance().convertString("6588463B70B8EB62")
				+ COLUMN_RUN_TYPE
				+ hcautz.getInstance().convertString("DEA82CEDED4B4D0D245742FBCE0107BE")
				+ COLUMN_PLAN_TIME
				+ hcautz.getInstance().convertString("DEA82CEDED4B4D0D245742FBCE0107BE")
				+ COLUMN_RUN_TIME
				+ hcautz.getInstance().convertString("DEA82CEDED4B4D0D245742FBCE0107BE")
				+ COLUMN_STATUS
				+ hcautz.getInstance().convertString("DEA82CEDED4B4D0D245742FBCE0107BE")
				+ COLUMN_MEMO
				+ hcautz.getInstance().convertString("AEE82495B6FC6B61"));
	}

	/**
	 * The first context passed in creates the shared helper, and any context passed in later is
	 * ignored.
	 */
	public static TimingBackupLogHelper getInstance(Context context) {
		synchronized (TimingBackupLogHelper.class) {
			if (instance == null) {
				instance = new TimingBackupLogHelper(context);
			}
			return instance;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
		AppLog.logMessage("", "timing_backup_log table created");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLog.logMessage("", "onupgrade old:" + Integer.toString(oldVersion) + " new:" + Integer.toString(newVersion));

	}
}
