/*
 * Writes a local SQLite snapshot of the current account's messages under a device-specific root
 * path, splitting it into numbered files once a file passes maxFileSize. Constructing the helper
 * creates the backup folder tree and opens a database file there; openDatabase deletes any
 * existing file of that name and recreates every table. insertMessages opens backup0.db,
 * backup1.db and so on through selectBackupFile, which rewrites the static backupFileName that
 * getBackupFilePath and deleteBackupFile later read. The row helpers at the end all act on the
 * handle in the database field.
 */
package com.velrodex.sms.backup2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.MmsPart;
import com.velrodex.sms.mmsnet.TransferInfo;
import com.velrodex.sms.reflect.ConversationReflect;
import com.velrodex.sms.reflect.PartValues;
import com.velrodex.sms.remote.DiffSyncManager;
import com.velrodex.sms.remote.SystemMessageStore;
import com.velrodex.sms.util.AppPrefs;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

public class SmsBackupHelper {
    /**
     * Set by openDatabase. insertMessages closes this handle at each file switch and at the end
     * without clearing the field, so it can refer to a closed database.
     */
    public SQLiteDatabase database;


    /**
     * Static and mutable: selectBackupFile overwrites it, so after a backup every instance and
     * deleteBackupFile point at the last numbered file, and a later constructor opens, and so
     * resets, that file.
     */
    public static String backupFileName = "backup.db";
    /**
     * Type tags passed to the row builders: insertMessages uses MSG_TYPE_SMS for MessageBase items
     * and MSG_TYPE_TASK for reflected records, and both go into sms_msg.
     */
    public static final int MSG_TYPE_SMS = 1;
    public static final int MSG_TYPE_PBOX = 2;
    public static final int MSG_TYPE_TASK = 3;

    private static final String TAG = "BackupDiffrentHelp";

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes. It is checked after each item, so a file can end
     * slightly above it before the next file starts.
     */
    public static long maxFileSize = 100 * 1024 * 1024;

    /**
     * These names must match the CREATE statements in createMessageTables, as the other column
     * classes must match theirs.
     */
    public static final class SmsMsgColumns {
        public static final String TABLE_NAME = "sms_msg";
        public static final String ID = "_id";
        public static final String LID = "lid";
        public static final String MID = "mid";
        public static final String CID = "cid";
        public static final String LCID = "lcid";
        public static final String HASH = "hash";

        public static final String PN = "pn";
        public static final String MSGTYPE = "msgtype";
        public static final String TYPE = "type";
        public static final String READ = "read";
        public static final String SUBJECT = "subject";
        public static final String DATA = "data";
        public static final String SUB_CS = "sub_cs";
        public static final String M_TYPE = "m_type";
        public static final String MMS_TYPE = "mms_type";
        public static final String NETWORK_TYPE = "network_type";
        public static final String DATE = "date";
        public static final String LOCKED = "locked";
        public static final String STATUS = "status";
        public static final String DELIVERED = "delivered";
        public static final String DEVICEID = "deviceid";
        public static final String CONTROL = "control";
        public static final String ACTION = "action";
    }

    public final class PboxConverColumns {

        public static final String TABLE_NAME = "pbox_conver";
        public static final String ID = "_id";
        public static final String DEVICEID = "deviceid";
        public static final String READ = "read";
        public static final String TYPE = "type";
        public static final String DATE = "date";
        public static final String COUNT = "count";
        public static final String PN = "pn";
        public static final String MMS_TYPE = "mms_type";
        public static final String DATA = "data";
        public static final String LID = "lid";
        public static final String CID = "cid";
        public static final String ACTION = "action";
    }


    /**
     * One column set serves all three part tables, whose schemas are identical and differ only by
     * table name.
     */
    public static final class SmsPartColumns {
        public static final String SMS_PART_TABLE = "sms_part";
        public static final String PBOX_PART_TABLE = "pbox_part";
        public static final String TASK_PART_TABLE = "task_part";
        public static final String ID = "_id";
        public static final String MID = "mid";
        public static final String SEQ = "seq";
        public static final String CT = "ct";
        public static final String NAME = "name";
        public static final String CHSET = "chset";
        public static final String CD = "cd";
        public static final String FN = "fn";
        public static final String CID = "cid";
        public static final String CL = "cl";
        public static final String CTT_S = "ctt_s";
        public static final String CTT_T = "ctt_t";
        public static final String DATA = "_data";
        public static final String TEXT = "text";
    }

    /**
     * Address rows link to their message by mid; insertMessages fills this table only for messages
     * whose type is 1.
     */
    public static final class SmsAddrColumns {
        public static final String TABLE_NAME = "sms_addr";
        public static final String ID = "_id";
        public static final String MID = "mid";
        public static final String ADDRESS = "address";
        public static final String TYPE = "type";
        public static final String CHARSET = "charset";
    }


    public static final class PboxMsgColumns {
        public static final String TABLE_NAME = "pbox_msg";
        public static final String ID = "_id";
        public static final String LID = "lid";
        public static final String MID = "mid";
        public static final String CID = "cid";
        public static final String HASH = "hash";

        public static final String PN = "pn";
        public static final String MSGTYPE = "msgtype";
        public static final String TYPE = "type";
        public static final String READ = "read";
        public static final String SUBJECT = "subject";
        public static final String DATA = "data";
        public static final String SUB_CS = "sub_cs";
        public static final String M_TYPE = "m_type";
        public static final String MMS_TYPE = "mms_type";
        public static final String NETWORK_TYPE = "network_type";
        public static final String DATE = "date";
        public static final String LOCKED = "locked";
        public static final String STATUS = "status";
        public static final String DELIVERED = "delivered";
        public static final String DEVICEID = "deviceid";
        public static final String ACTION = "action";
        public static final String MODIFIED = "modified";
    }

    public static final class TaskMsgColumns {

        public static final String TABLE_NAME = "task_msg";
        public static final String ID = "_id";
        public static final String LID = "lid";
        public static final String MID = "mid";
        public static final String CID = "cid";
        public static final String HASH = "hash";

        public static final String PN = "pn";
        public static final String MSGTYPE = "msgtype";
        public static final String TYPE = "type";
        public static final String READ = "read";
        public static final String SUBJECT = "subject";
        public static final String DATA = "data";
        public static final String SUB_CS = "sub_cs";
        public static final String M_TYPE = "m_type";
        public static final String MMS_TYPE = "mms_type";
        public static final String NETWORK_TYPE = "network_type";
        public static final String DATE = "date";
        public static final String LOCKED = "locked";
        public static final String STATUS = "status";
        public static final String DELIVERED = "delivered";
        public static final String DEVICEID = "deviceid";
        public static final String ACTION = "action";
        public static final String ATTIME = "attime";
        public static final String REPEATS = "repeats";
        public static final String MODIFIED = "modified";

        public static final String RUNTYPE = "runtype";
    }

    /**
     * Every backup path starts with this prefix, and callers append folder names to it directly
     * with no separator.
     */
    public static final String getBackupRootPath() {
        return CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FFC19CEF97FC604D7CFBFDBC39B67A212C3BBEDD3532636CC1A4801163017E");
    }

    /**
     * Building the helper creates the folders and opens the database file named by the current
     * backupFileName, deleting any existing one first.
     */
    public SmsBackupHelper(Context context) {
        this.database = null;
        initDirectories(context);
    }

    /**
     * Builds <root>backup-<account>/ with sms, pbox and task parts folders and a settings folder,
     * plus <root>zip/backup-<account>/. mkdirs also creates missing parents, so the root need not
     * exist beforehand.
     */
    public void initDirectories(Context context) {
        String rootDirPath = getBackupRootPath() + "backup-" + AppPrefs.getAccountName2(context) + "/";
        String zipDirPath = getBackupRootPath() + "zip" + "/backup-" + AppPrefs.getAccountName2(context) + "/";
        ensureDirectory(context, rootDirPath);
        ensureDirectory(context, rootDirPath + "sms/parts/");
        ensureDirectory(context, rootDirPath + "pbox/parts/");
        ensureDirectory(context, rootDirPath + "task/parts/");
        ensureDirectory(context, rootDirPath + "settings/");
        ensureDirectory(context, zipDirPath);
        openDatabase(context, rootDirPath + backupFileName);
    }

    private void ensureDirectory(Context context, String name) {
        File file = new File(name);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * The three tables share most columns: sms_msg adds lcid and control, pbox_msg adds modified,
     * and task_msg adds attime, repeats, modified and runtype. _id aliases the rowid and is
     * assigned when a row is inserted without one.
     */
    private void createMessageTables(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS sms_msg (" +
            "lid INTEGER," +
            "_id INTEGER  PRIMARY KEY," +
            "mid  INTEGER DEFAULT 0," +
            "cid INTEGER," +
            "lcid INTEGER," +
            "pn TEXT," +
            "msgtype INTEGER DEFAULT 0," +
            "type INTEGER," +
            "read INTEGER DEFAULT 0," +
            "subject TEXT," +
            "data TEXT," +
            "sub_cs INTEGER," +
            "m_type INTEGER," +
            "mms_type INTEGER," +
            "network_type INTEGER DEFAULT 0," +
            "date INTEGER," +
            "locked INTEGER DEFAULT 0," +
            "status INTEGER DEFAULT 0," +
            "delivered INTEGER DEFAULT 0," +
            "deviceid INTEGER DEFAULT 0," +
            "control INTEGER DEFAULT 0," +
            "hash TEXT," +
            "action INTEGER DEFAULT 0" +
            ");";

        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS pbox_msg (" +
            "_id INTEGER  PRIMARY KEY," +
            "lid  INTEGER ," +
            "mid  INTEGER DEFAULT 0," +
            "cid INTEGER," +
            "pn TEXT," +
            "msgtype INTEGER DEFAULT 0," +
            "type INTEGER," +
            "read INTEGER DEFAULT 0," +
            "subject TEXT," +
            "data TEXT," +
            "sub_cs INTEGER," +
            "m_type INTEGER," +
            "mms_type INTEGER," +
            "network_type INTEGER DEFAULT 0," +
            "date INTEGER," +
            "locked INTEGER DEFAULT 0," +
            "status INTEGER DEFAULT 0," +
            "delivered INTEGER DEFAULT 0," +
            "deviceid INTEGER DEFAULT 0," +
            "hash TEXT," +
            "action INTEGER DEFAULT 0," +
            "modified TEXT" +
            ");";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS task_msg (" +
            "lid INTEGER," +
            "_id INTEGER  PRIMARY KEY," +
            "mid  INTEGER DEFAULT 0," +
            "cid INTEGER DEFAULT 0," +
            "pn TEXT," +
            "msgtype INTEGER DEFAULT 0," +
            "type INTEGER," +
            "read INTEGER ," +
            "subject TEXT," +
            "data TEXT," +
            "sub_cs INTEGER," +
            "m_type INTEGER," +
            "mms_type INTEGER," +
            "network_type INTEGER DEFAULT 0," +
            "date INTEGER," +
            "locked INTEGER DEFAULT 0," +
            "status INTEGER DEFAULT 0," +
            "delivered INTEGER DEFAULT 0," +
            "deviceid INTEGER DEFAULT 0," +
            "attime TEXT," +
            "repeats TEXT," +
            "modified TEXT," +
            "runtype TEXT," +
            "hash TEXT," +
            "action INTEGER DEFAULT 0" +
            ");";

        db.execSQL(sql);
    }

    /**
     * sms_addr holds message addresses, and the three part tables share one schema linked to their
     * message by mid.
     */
    private void createPartTables(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS sms_addr (" +
            "_id  INTEGER PRIMARY KEY," +
            "mid INTEGER," +
            "address TEXT," +
            "type INTEGER," +
            "charset TEXT" +
            ");";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS sms_part (" +
            "_id  INTEGER PRIMARY KEY," +
            "mid INTEGER," +
            "seq INTEGER," +
            "ct TEXT," +
            "name TEXT," +
            "chset INTEGER DEFAULT 0," +
            "cd TEXT," +
            "fn TEXT," +
            "cid TEXT," +
            "cl TEXT," +
            "ctt_s INTEGER," +
            "ctt_t INTEGER DEFAULT 0," +
            "_data TEXT," +
            "text TEXT" +
            ");";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS pbox_part (" +
            "_id  INTEGER PRIMARY KEY," +
            "mid INTEGER," +
            "seq INTEGER," +
            "ct TEXT," +
            "name TEXT," +
            "chset INTEGER DEFAULT 0," +
            "cd TEXT," +
            "fn TEXT," +
            "cid TEXT," +
            "cl TEXT," +
            "ctt_s INTEGER," +
            "ctt_t INTEGER DEFAULT 0," +
            "_data TEXT," +
            "text TEXT" +
            ");";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS task_part (" +
            "_id  INTEGER PRIMARY KEY," +
            "mid INTEGER," +
            "seq INTEGER," +
            "ct TEXT," +
            "name TEXT," +
            "chset INTEGER DEFAULT 0," +
            "cd TEXT," +
            "fn TEXT," +
            "cid TEXT," +
            "cl TEXT," +
            "ctt_s INTEGER," +
            "ctt_t INTEGER DEFAULT 0," +
            "_data TEXT," +
            "text TEXT" +
            ");";
        db.execSQL(sql);
    }

    private void createPboxConverTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS pbox_conver (" +
            "_id  INTEGER PRIMARY KEY," +
            "lid  INTEGER ," +
            "cid  INTEGER DEFAULT 0," +
            "date INTEGER DEFAULT 0," +
            "count INTEGER DEFAULT 0," +
            "mms_type INTEGER DEFAULT 0," +
            "pn TEXT," +
            "data TEXT," +
            "type INTEGER DEFAULT 0," +
            "read INTEGER DEFAULT 0," +
            "deviceid INTEGER DEFAULT 0," +
            "action INTEGER DEFAULT 0" +
            ");";
        db.execSQL(sql);
    }

    private void onUpgradeTables(SQLiteDatabase db) {

    }

    /**
     * Every statement uses IF NOT EXISTS, so running this on a file that already has the tables
     * changes nothing.
     */
    private void createAllTables(SQLiteDatabase db) {
        createMessageTables(db);
        createPboxConverTable(db);
        createPartTables(db);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * A writable existing file is deleted first, so each call yields an empty database instead of
     * adding to an old snapshot. Once the file is gone, the previous handle is closed before
     * openOrCreateDatabase makes a new one. Errors while creating tables are printed and
     * swallowed, and the field keeps the new handle.
     */
    public void openDatabase(Context ctx, String file) {
        File f = new File(file);
        if (f.exists() && f.canWrite())
            f.delete();


        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }

        if (!f.exists()) {
            if (database != null && database.isOpen()) {
                database.close();
                database = null;
            }
        }

        database = SQLiteDatabase.openOrCreateDatabase(f, null);

        AppLog.logDefault("jdoe", "db is create");
        try {
            if (database != null) {
                createAllTables(database);
                onDatabaseReady(database);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onDatabaseReady(SQLiteDatabase db) {

    }


    /**
     * Writes each item as rows of the current numbered file, with one transaction per file. The
     * first item, and the first after a size switch, calls selectBackupFile(sec) and then
     * increments sec. Nothing is written when lmsg is null or cids is empty, and an empty lmsg
     * returns without opening any file.
     */
    public void insertMessages(List<Object> lmsg, Map<String, ConversationReflect> cids) {
        SQLiteDatabase db = null;
        try {
            int sec = 0;
            if (lmsg != null && cids.size() > 0) {
                for (int i = 0, size = lmsg.size(); i < size; i++) {
                    if (db == null) {
                        selectBackupFile(sec);
                        db = getDatabase();
                        db.beginTransaction();
                        sec++;
                    }
                    Object item = lmsg.get(i);
                    if (item instanceof MessageBase) {
                        MessageBase msg = (MessageBase) item;
                        // cids is keyed by the old conversation id as a string. An id with no
                        // entry is stored as cid 0, and a null id looks up the key "null".
                        Long cid_old = msg.getCid();
                        long cid = 0;
                        if (cids.containsKey(String.valueOf(cid_old))) {
                            cid = cids.get(String.valueOf(cid_old)).getCid();
                        }


                        db.insert(SmsMsgColumns.TABLE_NAME, null, com.velrodex.sms.restore.MessageReflect.contentValuesFromMessage(msg, MSG_TYPE_SMS, 0, cid));

                        // msgType 1 also brings parts and addresses; any other value gets only the
                        // sms_msg row.
                        if (msg.getMsgType() == 1) {
                            // Each part fetched for the message id is stored in sms_part and then
                            // passed to DiffSyncManager.downloadPart, once per part, while the
                            // transaction is still open.
                            List<MmsPart> parts = SystemMessageStore.getInstance(MmsApp.getAppContext()).getRemoteCommands(msg.getMsgId());
                            List<TransferInfo> addrs = msg.getAddresses();
                            if (parts != null && parts.size() > 0) {
                                for (MmsPart p : parts) {
                                    db.insert(SmsPartColumns.SMS_PART_TABLE, null, PartValues.buildPartValues(p));

                                    DiffSyncManager.downloadPart(p);
                                }
                            }

                            if (addrs != null && addrs.size() > 0) {
                                for (TransferInfo t : addrs) {
                                    // TransferInfo fields map as subId to mid, text to address,
                                    // count to type and delay to charset.
                                    ContentValues va = new ContentValues();
                                    va.put(SmsAddrColumns.MID, t.getSubId());
                                    va.put(SmsAddrColumns.ADDRESS, t.getText());
                                    va.put(SmsAddrColumns.TYPE, t.getCount());
                                    va.put(SmsAddrColumns.CHARSET, t.getDelay());
                                    db.insert(SmsAddrColumns.TABLE_NAME, null, va);
                                }
                            }
                        }
                    } else if (item instanceof com.velrodex.sms.reflect.MessageReflect) {
                        // Reflected records also go into sms_msg, tagged MSG_TYPE_TASK. Items of
                        // any other class add no rows but still reach the size check below.
                        db.insert(SmsMsgColumns.TABLE_NAME, null, com.velrodex.sms.restore.MessageReflect.contentValuesFromRecord((com.velrodex.sms.reflect.MessageReflect) item, MSG_TYPE_TASK));
                    }

                    String file = getBackupFilePath();
                    long fileSize;
                    // Opening in rw mode creates the file if it is missing; only its length is
                    // read.
                    try (RandomAccessFile backupFile = new RandomAccessFile(file, "rw")) {
                        fileSize = backupFile.length();
                    }
                    // once the current file reaches the size limit, the next message opens a new numbered file
                    if (fileSize >= maxFileSize) {
                        // Commits and closes the full file, then nulls db so the next iteration
                        // opens file number sec. For example, a run that needs about 250 MiB fills
                        // backup0.db and backup1.db and puts the rest in backup2.db.
                        if (db.isOpen()) {
                            db.setTransactionSuccessful();
                            db.endTransaction();
                            db.close();
                        }
                        db = null;
                    }
                }
                // Commits the last, partly filled file; the database field still points at this
                // now closed handle.
                if (db != null && db.isOpen()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                    db = null;
                }
                return;
            }//end if
            AppLog.logMessage(TAG, "insertAddMsg no msg add");


        } catch (Exception e) {
            // endTransaction without setTransactionSuccessful rolls back the current file's rows,
            // while files already committed at a size switch keep theirs. The error is then
            // rethrown wrapped in a RuntimeException.
            e.printStackTrace();
            if (db != null && db.isOpen()) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
            throw new RuntimeException(e);
        }
    }


    /**
     * openDatabase deletes an existing file with the same number, so a file left from an earlier
     * run is replaced, not extended. Higher-numbered files from a larger earlier run are left as
     * they are.
     */
    public void selectBackupFile(int i) {
        backupFileName = "backup" + i + ".db";
        openDatabase(MmsApp.getAppContext(), getBackupFilePath());
    }


    /**
     * Depends on the static backupFileName, so the result follows the last selectBackupFile call.
     */
    public String getBackupFilePath() {
        String rootDirPath = getBackupRootPath() + "backup-" + AppPrefs.getAccountName2(MmsApp.getAppContext()) + "/";
        return rootDirPath + SmsBackupHelper.backupFileName;
    }

    /**
     * This and the next three helpers need the database field to hold an open handle; after
     * insertMessages finishes, that handle is closed.
     */
    public long insertRow(String table, ContentValues initialValues) {
        return getDatabase().insert(table, null, initialValues);
    }

    public int deleteRows(String table, String where, String[] whereArgs) {
        return getDatabase().delete(table, where, whereArgs);
    }

    public int updateRows(String table, ContentValues values, String where,
                          String[] whereArgs) {
        return getDatabase().update(table, values, where, whereArgs);
    }

    public Cursor queryRows(String table, String[] columns, String where,
                            String[] whereArgs, String sortOrder) {
        return getDatabase().query(table, columns, where, whereArgs, null,
            null, sortOrder);
    }


    /**
     * Empties the message, conversation and part tables of the sms, pbox and task sets. sms_addr
     * is not among them, so its rows remain.
     */
    public static void clearTables(SQLiteDatabase db) {
        db.delete(SmsPartColumns.SMS_PART_TABLE, null, null);
        db.delete(SmsMsgColumns.TABLE_NAME, null, null);
        db.delete(PboxConverColumns.TABLE_NAME, null, null);
        db.delete(SmsPartColumns.PBOX_PART_TABLE, null, null);
        db.delete(PboxMsgColumns.TABLE_NAME, null, null);
        db.delete(SmsPartColumns.TASK_PART_TABLE, null, null);
        db.delete(TaskMsgColumns.TABLE_NAME, null, null);
    }

    /**
     * Removes only the file named by the current backupFileName, such as backup2.db after a
     * three-file run, and not the other numbered files.
     */
    public static void deleteBackupFile(Context context) {
        String file = getBackupRootPath() + "backup-" + AppPrefs.getAccountName2(context) + "/" + SmsBackupHelper.backupFileName;
        File f = new File(file);
        if (f.exists()) {
            f.delete();
        }
    }


    /**
     * Adds up the row counts of the three message tables and pbox_conver; part and address rows
     * are not counted. It returns true only when all four tables are empty.
     */
    public static boolean isDatabaseEmpty(SQLiteDatabase db) {
        int count = 0;
        Cursor c = db.query(SmsMsgColumns.TABLE_NAME, new String[]{SmsMsgColumns.LID}, null, null, null, null, null);
        if (c != null) {
            count += c.getCount();
            c.close();
        }
        c = db.query(PboxMsgColumns.TABLE_NAME, new String[]{PboxMsgColumns.LID}, null, null, null, null, null);
        if (c != null) {
            count += c.getCount();
            c.close();
        }
        c = db.query(TaskMsgColumns.TABLE_NAME, new String[]{TaskMsgColumns.LID}, null, null, null, null, null);
        if (c != null) {
            count += c.getCount();
            c.close();
        }
        c = db.query(PboxConverColumns.TABLE_NAME, new String[]{PboxConverColumns.LID}, null, null, null, null, null);
        if (c != null) {
            count += c.getCount();
            c.close();
        }


        return count == 0 ? true : false;
    }

}
