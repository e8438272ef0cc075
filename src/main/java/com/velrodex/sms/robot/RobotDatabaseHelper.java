/*
 * Opens the local SQLite database for bot conversations and their messages. On first creation it
 * makes an indexed conversation table, an indexed message table and an app version table holding
 * one row. getInstance keeps a single shared helper, and getReadableDb and getWritableDb cache
 * that helper's databases in static fields; helpers built directly use the SQLiteOpenHelper
 * methods instead. The database and table names come from hcautz convertString calls made when the
 * class loads, so every SQL statement depends on what those calls return. An upgrade only logs the
 * old and new version numbers.
 */
package com.velrodex.sms.robot;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.chatbot.BotEntry;
import com.velrodex.sms.chatbot.BotMessageEntry;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.util.AppUtils;

public class RobotDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "RobotDatabaseHelper";
    /**
     * The shared helper, set once by getInstance. The two static database fields below belong to
     * this instance alone.
     */
    private static RobotDatabaseHelper instance = null;
    private static SQLiteDatabase readableDb = null;
    private static SQLiteDatabase writableDb = null;
    /**
     * This value is passed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade on
     * an existing file, and onUpgrade here only logs.
     */
    static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = hcautz.getInstance().convertString("B59DACFB6691FAE34761D7E62054FCED");
    public static final String MSGS_TABLE = hcautz.getInstance().convertString("020E6EFBE8FC9867");
    public static final String CONVERSATION_TABLE = hcautz.getInstance().convertString("1EE152545E5CDB8AB3753EA94D8D8DE4");
    public static final String APP_VERSION_TABLE = hcautz.getInstance().convertString("C0AFF6B25A469846");

    public RobotDatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Lets a caller pick another database file. Such a helper is never the shared instance, so its
     * databases are not cached in the static fields.
     */
    public RobotDatabaseHelper(final Context context, final String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    /**
     * This method is public and static, so a caller holding any open database can create the
     * table. IF NOT EXISTS leaves an existing table or index untouched when the method is called
     * again.
     */
    public static void createConversationTable(final SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("F6C1CD554B222BCD7D9179EAA3EE6DA02B1656EB3D5426467712329717FD50C6") + CONVERSATION_TABLE + hcautz.getInstance().convertString("9F5BF5C9AFC2E4B8D22F84617457657F"));

        // Integer columns default to 0 when an insert leaves them out, and the avatar column is
        // stored as a BLOB.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CONVERSATION_TABLE + " ("
                + BotEntry.ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + BotEntry.NAME_COLUMN + " TEXT,"
                + BotEntry.AVATAR_COLUMN + " BLOB,"
                + BotEntry.LAST_MID_COLUMN + " INTEGER DEFAULT 0,"
                + BotEntry.MSG_TYPE_COLUMN + " INTEGER DEFAULT 0,"
                + BotEntry.BOT_TYPE_COLUMN + " INTEGER DEFAULT 0,"
                + BotEntry.DATA_COLUMN + " TEXT,"

                + BotEntry.DATE_COLUMN + " INTEGER DEFAULT 0"

                + ");");

        // There is one index per filtered or sorted column; each index speeds lookups on its
        // column but adds cost to every write.
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_lasti ON " + CONVERSATION_TABLE + " (" + BotEntry.LAST_MID_COLUMN + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_msgtypei ON " + CONVERSATION_TABLE + " (" + BotEntry.MSG_TYPE_COLUMN + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_contypei ON " + CONVERSATION_TABLE + " (" + BotEntry.BOT_TYPE_COLUMN + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_datai ON " + CONVERSATION_TABLE + " (" + BotEntry.DATA_COLUMN + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_datei ON " + CONVERSATION_TABLE + " (" + BotEntry.DATE_COLUMN + ");");
    }

    public static void createMsgsTable(final SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("F6C1CD554B222BCD7D9179EAA3EE6DA02B1656EB3D5426467712329717FD50C6") + MSGS_TABLE + hcautz.getInstance().convertString("9F5BF5C9AFC2E4B8D22F84617457657F"));

        // Message rows point at a conversation through the CID column, which has no foreign key
        // constraint, so deleting a conversation leaves its messages in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MSGS_TABLE + " ("
                + BotMessageEntry.ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + BotMessageEntry.CID_COLUMN + " INTEGER DEFAULT 0,"
                + BotMessageEntry.DATE_COLUMN + " INTEGER DEFAULT 0,"
                + BotMessageEntry.MSG_TYPE_COLUMN + " INTEGER DEFAULT 0,"
                + BotMessageEntry.TYPE_COLUMN + " INTEGER DEFAULT 0,"
                + BotMessageEntry.DATA_COLUMN + " TEXT"

                + ");");

        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_cidi ON " + MSGS_TABLE + " (" + BotMessageEntry.CID_COLUMN + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_datei ON " + MSGS_TABLE + " (" + BotMessageEntry.DATE_COLUMN + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_msgtypei ON " + MSGS_TABLE + " (" + BotMessageEntry.MSG_TYPE_COLUMN + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_typei ON " + MSGS_TABLE + " (" + BotMessageEntry.TYPE_COLUMN + ");");
    }

    /**
     * This runs inside the transaction SQLiteOpenHelper opens for onCreate, so a failure at any
     * step rolls back all three tables.
     */
    private void createTables(final SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("F6C1F5554B222BCD7D9179EAA3EE6DA02B1656EB3D542646F086FB2E15B704BE9F5B57C9AFC2E4B8D22F846174FD657F"));
        createConversationTable(db);
        createMsgsTable(db);
        createAppVersionTable(db);
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("F6C1CA554B222BCD7D9179EAA3EE6DA02B1656EB3D5426467712329717CD50C6AB88A3A78AFD8632"));

    }


    private void createAppVersionTable(SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("F6C1CD554B222BCD7D9179EAA3EE6DA02B1656EB3D5426467712329717FD50C6") + APP_VERSION_TABLE + hcautz.getInstance().convertString("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Each row holds the app version code as text in app_v and the number 1 in v.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + APP_VERSION_TABLE + " (" + "app_v TEXT," + "v INTEGER DEFAULT 0" + ");");
        // Unlike the CREATE above, this inserts a row on every call. Its only caller is
        // createTables, which runs when onCreate builds a new database. The version code is quoted
        // in the SQL, so it is stored as text.
        db.execSQL("insert into " + APP_VERSION_TABLE + " (" + "app_v" + "," + "v" + ") values('" + AppUtils.getVersionCodeInt() + "',1);");
    }


    /**
     * Synchronized so that concurrent first calls build only one helper. The context passed on
     * later calls is ignored.
     */
    public static synchronized RobotDatabaseHelper getInstance(Context context) {

        if (instance == null) {
            instance = new RobotDatabaseHelper(context);
        }

        return instance;
    }

    public SQLiteDatabase getReadableDb() {
        if (this != instance) {
            // A helper not made by getInstance opens its own database file.
            return getReadableDatabase();
        }
        if (readableDb == null) {
            // The shared instance caches its database and the same object is returned.
            readableDb = instance.getReadableDatabase();
        }

        return readableDb;
    }

    public SQLiteDatabase getWritableDb() {
        if (this != instance) {
            // A helper not made by getInstance opens its own database file.
            return getWritableDatabase();
        }
        if (writableDb == null) {
            // Same rule as getReadableDb: the shared instance caches the writable
            // database.
            writableDb = instance.getWritableDatabase();
        }

        return writableDb;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not yet exist, and createTables
     * then builds the schema between two log lines.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("F6C1B4554B222BCD7D9179EAA3EE6DA02B1656EB3D54264660A1D358519CD45958C613A152FD7CC6"));
        createTables(db);

        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("F6C177554B222BCD7D9179EAA3EE6DA02B1656EB3D542646CC055D63CDEAC441AB5060D970FD2BE2"));

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {

        // Only logs the version change; no table is altered.
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("C9F5F2AEB12741C9E8CAED91B5C0B608") + oldVersion + hcautz.getInstance().convertString("15FA900F8F8E1709") + newVersion);

    }
}
