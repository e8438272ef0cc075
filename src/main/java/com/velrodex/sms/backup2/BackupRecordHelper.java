/*
 * Keeps a per-account SQLite log of backup runs in one table, with one row per run holding its
 * status, date, type, the data sets it included and device details. The database file is named
 * after the current account, and getInstance hands out one shared helper, replacing it when the
 * account stored in AppPrefs changes. insertRecord writes through that shared helper, not through
 * the object it is called on.
 */
package com.velrodex.sms.backup2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

public class BackupRecordHelper extends SQLiteOpenHelper {

    public static final int DB_VERSION = 1;
    private static BackupRecordHelper instance = null;
    /**
     * The account name the current instance was built for. Each constructor call sets it, and
     * getInstance compares it to detect an account switch.
     */
    private static String currentUserId = "";


    public final class RecordColumns {

        public static final String RECORD_TABLE = "record_table";
        public static final String ID = "_id";
        public static final String RESULT_STATUS = "result_status";
        public static final String DATE = "date";
        public static final String TYPE = "type";
        public static final String INBOX = "inbox";
        public static final String PBOX = "pbox";
        public static final String TASK = "task";
        public static final String SETTING = "setting";
        public static final String DEVICE_NAME = "device_name";
        public static final String RES = "res";
        public static final String IS_LOCAL_DEVICE = "is_local_device";
        public static final String IS_FILLING = "is_filling";
        public static final String USER_LEVER = "user_lever";


    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createRecordTable(db);
        AppLog.logMessage("", "helper created");
    }

    private void createRecordTable(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so insertRecord leaves it unset, and
        // that rowid is what insert returns.
        String sql = "CREATE TABLE IF NOT EXISTS record_table (" +
            "_id INTEGER  PRIMARY KEY," +
            "result_status  INTEGER NOT NULL," +
            "date TEXT NOT NULL," +
            "type INTEGER NOT\u3000NULL," +
            "user_lever INTEGER ," +
            "inbox INTEGER ," +
            "pbox INTEGER ," +
            "task INTEGER ," +
            "setting INTEGER ," +
            "is_local_device INTEGER ," +
            "is_filling INTEGER ," +
            "device_name TEXT," +
            "res TEXT" +
            ");";
        db.execSQL(sql);
    }

    public BackupRecordHelper(Context context) {
        // Account name and TABLE_NAME are joined with no separator, so account acct1 gives the
        // file acct1back_up_record and each account gets its own file.
        super(context, AppPrefs.getAccountName2(context) + TABLE_NAME, null, DB_VERSION);
        currentUserId = AppPrefs.getAccountName2(context);
    }

    /**
     * Under the class lock, builds the helper on first use. When the stored account differs from
     * currentUserId, it closes the old helper, which closes the database that holders of the old
     * reference had open, and builds one for the new account.
     */
    public static BackupRecordHelper getInstance(Context context) {
        synchronized (BackupRecordHelper.class) {
            if (instance == null) {
                instance = new BackupRecordHelper(context);
            } else if (!TextUtils.equals(currentUserId, AppPrefs.getAccountName2(context))) {
                if (instance != null) {
                    instance.close();
                    instance = null;
                }
                instance = new BackupRecordHelper(context);
            }

            return instance;
        }
    }

    public void closeHelper() {
        instance.close();
        instance = null;
    }

    /**
     * Boolean flags are stored as 1 or 0, and a null optional argument is left out so its column
     * stays NULL. A null result_status, date or type breaks a NOT NULL constraint, and insert then
     * returns -1.
     */
    public long insertRecord(Integer result_status, Long date, Integer type, Boolean inbox, Boolean pbox, Boolean task, Boolean setting, Integer user_lever, String device_name, String res,
                             Boolean is_filling, Boolean is_local_device) {

        AppLog.logDefault("jdoe", "insert record");
        ContentValues values = new ContentValues();
        values.put(RecordColumns.RESULT_STATUS, result_status);
        values.put(RecordColumns.DATE, date);
        values.put(RecordColumns.TYPE, type);
        if (inbox != null) {
            values.put(RecordColumns.INBOX, inbox ? 1 : 0);
        }

        if (pbox != null) {
            values.put(RecordColumns.PBOX, pbox ? 1 : 0);
        }

        if (task != null) {
            values.put(RecordColumns.TASK, task ? 1 : 0);
        }

        if (setting != null) {
            values.put(RecordColumns.SETTING, setting ? 1 : 0);
        }

        if (user_lever != null) {
            values.put(RecordColumns.USER_LEVER, user_lever);
        }

        if (device_name != null) {
            values.put(RecordColumns.DEVICE_NAME, device_name);
        }

        if (is_filling != null) {
            values.put(RecordColumns.IS_FILLING, is_filling ? 1 : 0);
        }
        if (is_local_device != null) {
            values.put(RecordColumns.IS_LOCAL_DEVICE, is_local_device);
        }

        if (res != null)
            values.put(RecordColumns.RES, res);

        // Goes through the shared instance for the app context, which after an account switch may
        // be a different helper from this one.
        return BackupRecordHelper
            .getInstance(MmsApp.getAppContext()).getWritableDatabase()
            .insert(RecordColumns.RECORD_TABLE, null, values);
    }


    /**
     * Only logs the versions; with DB_VERSION at 1 no schema change is applied.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.logMessage("", "onupgrade old:" + Integer.toString(oldVersion) + " new:" + Integer.toString(newVersion));

    }

    public static final String TABLE_NAME = "back_up_record";

}
