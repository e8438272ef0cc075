package com.velrodex.sms.restore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup2.SmsBackupHelper;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the unpacked backup for a restore: the database that SmsBackupHelper wrote (messages,
 * parts and addresses of the inbox, the private box and the scheduled tasks), and names the
 * files and directories the restore works in.
 */
public class CallbackHolder {
    private static final String TAG = "CallbackHolder";
    private static CallbackHolder instance;
    private SQLiteDatabase db;

    /**
     * Receives each row read from the backup, as the restore model object of its table.
     */
    public interface MessageCallback {
        <T> void onItem(T item);
    }

    /**
     * Removes the files a restore leaves behind.
     */
    public interface FileCleaner {
        void clean();
    }

    /**
     * Dates of the backed-up messages: the newest, the one stored before this restore, and the
     * oldest.
     */
    public static class SyncInfo {
        private final long lastSyncTime;
        private final long prevSyncTime;
        private final long firstSyncTime;

        SyncInfo(long lastSyncTime, long prevSyncTime, long firstSyncTime) {
            this.lastSyncTime = lastSyncTime;
            this.prevSyncTime = prevSyncTime;
            this.firstSyncTime = firstSyncTime;
        }

        public long getLastSyncTime() {
            return lastSyncTime;
        }

        public long getPrevSyncTime() {
            return prevSyncTime;
        }

        public long getFirstSyncTime() {
            return firstSyncTime;
        }
    }

    public static synchronized CallbackHolder getInstance() {
        if (instance == null) {
            instance = new CallbackHolder();
        }
        return instance;
    }

    public static String getBaseDir() {
        return AppPaths.getFilesDir(MmsApp.getAppContext()) + File.separator + "restore";
    }

    /**
     * The backup package downloaded for a restore.
     */
    public static String getBackupZipPath() {
        return getBaseDir() + File.separator + "backup.zip";
    }

    public static String getRestoreDir() {
        return getBaseDir();
    }

    /**
     * The package downloaded for a web restore.
     */
    public static String getDownloadDir() {
        return getBaseDir() + File.separator + "download.zip";
    }

    public static FileCleaner getFileCleaner() {
        return new FileCleaner() {
            @Override
            public void clean() {
                getInstance().release();
                CommonUtils.deleteDirectory(RestoreHelper.getBackupDir());
                new File(getBackupZipPath()).delete();
                new File(getDownloadDir()).delete();
            }
        };
    }

    public static SyncInfo getSyncInfo() {
        CallbackHolder holder = getInstance();
        return new SyncInfo(holder.queryDate("max", SmsBackupHelper.SmsMsgColumns.TABLE_NAME), AppPrefs.getRestoreSyncTime(),
                holder.queryDate("min", SmsBackupHelper.SmsMsgColumns.TABLE_NAME));
    }

    public long getSmsSyncTime() {
        return queryDate("max", SmsBackupHelper.SmsMsgColumns.TABLE_NAME);
    }

    public long getMmsSyncTime() {
        return queryDate("max", SmsBackupHelper.PboxMsgColumns.TABLE_NAME);
    }

    public long getCallLogSyncTime() {
        return queryDate("max", SmsBackupHelper.TaskMsgColumns.TABLE_NAME);
    }

    public List<MmsMessage> queryMmsMessages(String selection) {
        List<MmsMessage> list = new ArrayList<MmsMessage>();
        Cursor c = query(SmsBackupHelper.SmsMsgColumns.TABLE_NAME, selection);
        if (c != null) {
            while (c.moveToNext()) {
                MmsMessage m = new MmsMessage();
                readMessage(c, m);
                list.add(m);
            }
            c.close();
        }
        return list;
    }

    public List<MmsMessageVariant> queryPboxMessages(String selection) {
        List<MmsMessageVariant> list = new ArrayList<MmsMessageVariant>();
        Cursor c = query(SmsBackupHelper.PboxMsgColumns.TABLE_NAME, selection);
        if (c != null) {
            while (c.moveToNext()) {
                MmsMessageVariant m = new MmsMessageVariant();
                readMessage(c, m);
                list.add(m);
            }
            c.close();
        }
        return list;
    }

    public List<MmsPart> queryScheduleParts(String selection) {
        List<MmsPart> list = new ArrayList<MmsPart>();
        Cursor c = query(SmsBackupHelper.SmsPartColumns.TASK_PART_TABLE, selection);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(readPart(c));
            }
            c.close();
        }
        return list;
    }

    public void forEachPart(MessageCallback callback) {
        forEachPartOf(SmsBackupHelper.SmsPartColumns.SMS_PART_TABLE, callback);
    }

    public void forEachMmsPart(MessageCallback callback) {
        forEachPartOf(SmsBackupHelper.SmsPartColumns.PBOX_PART_TABLE, callback);
    }

    public void forEachRecipient(MessageCallback callback) {
        Cursor c = query(SmsBackupHelper.SmsAddrColumns.TABLE_NAME, null);
        if (c != null) {
            while (c.moveToNext()) {
                callback.onItem(new Address2(getInt(c, SmsBackupHelper.SmsAddrColumns.MID),
                        getString(c, SmsBackupHelper.SmsAddrColumns.ADDRESS),
                        getInt(c, SmsBackupHelper.SmsAddrColumns.TYPE),
                        getString(c, SmsBackupHelper.SmsAddrColumns.CHARSET)));
            }
            c.close();
        }
    }

    /**
     * The private box conversations: one contact per number.
     */
    public void forEachContact(MessageCallback callback) {
        Cursor c = query(SmsBackupHelper.PboxConverColumns.TABLE_NAME, null);
        if (c != null) {
            while (c.moveToNext()) {
                RecipientRecord r = new RecipientRecord();
                r.setRecordId(getInt(c, RecipientRecord.RecipientColumns.ID));
                r.setContactName(getString(c, RecipientRecord.RecipientColumns.PN));
                r.setKind(getInt(c, RecipientRecord.RecipientColumns.CID));
                r.setTimestamp(getLong(c, RecipientRecord.RecipientColumns.DATE));
                r.setMatchCount(getInt(c, RecipientRecord.RecipientColumns.COUNT));
                r.setAddress(getString(c, RecipientRecord.RecipientColumns.DATA));
                r.setSourceType(getInt(c, RecipientRecord.RecipientColumns.TYPE));
                r.setFlags(getInt(c, RecipientRecord.RecipientColumns.READ));
                callback.onItem(r);
            }
            c.close();
        }
    }

    public void forEachTask(MessageCallback callback) {
        Cursor c = query(SmsBackupHelper.TaskMsgColumns.TABLE_NAME, null);
        if (c != null) {
            while (c.moveToNext()) {
                ScheduledMms task = new ScheduledMms();
                readMessage(c, task);
                task.setAtTime(getLong(c, SmsBackupHelper.TaskMsgColumns.ATTIME));
                task.setRunType(getString(c, SmsBackupHelper.TaskMsgColumns.REPEATS));
                task.setRepeats(getInt(c, SmsBackupHelper.TaskMsgColumns.RUNTYPE));
                callback.onItem(task);
            }
            c.close();
        }
    }

    /**
     * Closes the backup database; the next read opens it again.
     */
    public synchronized void release() {
        if (db != null && db.isOpen()) {
            db.close();
        }
        db = null;
    }

    /**
     * Column to field pairs as MmsMessage.toContentValues writes them back.
     */
    private static void readMessage(Cursor c, MmsMessage m) {
        m.setMessageId(getInt(c, SmsBackupHelper.SmsMsgColumns.ID));
        m.setThreadId(getInt(c, SmsBackupHelper.SmsMsgColumns.MID));
        m.setMessageClass(getInt(c, SmsBackupHelper.SmsMsgColumns.CID));
        m.setContentLocation(getString(c, SmsBackupHelper.SmsMsgColumns.PN));
        m.setPriority(getInt(c, SmsBackupHelper.SmsMsgColumns.MSGTYPE));
        m.setReportAllowed(getInt(c, SmsBackupHelper.SmsMsgColumns.TYPE));
        m.setMmsType(getInt(c, SmsBackupHelper.SmsMsgColumns.READ));
        m.setTransactionId(getString(c, SmsBackupHelper.SmsMsgColumns.SUBJECT));
        m.setContentType(getString(c, SmsBackupHelper.SmsMsgColumns.DATA));
        m.setSubjectCharset(getInt(c, SmsBackupHelper.SmsMsgColumns.SUB_CS));
        m.setMessageType(getInt(c, SmsBackupHelper.SmsMsgColumns.M_TYPE));
        m.setSubject(getInt(c, SmsBackupHelper.SmsMsgColumns.NETWORK_TYPE));
        m.setDate(getLong(c, SmsBackupHelper.SmsMsgColumns.DATE));
        m.setNetworkType(getInt(c, SmsBackupHelper.SmsMsgColumns.LOCKED));
        m.setLocked(getInt(c, SmsBackupHelper.SmsMsgColumns.STATUS));
        m.setData(getString(c, SmsBackupHelper.SmsMsgColumns.HASH));
        m.setAction(getInt(c, SmsBackupHelper.SmsMsgColumns.ACTION));
    }

    private static MmsPart readPart(Cursor c) {
        MmsPart p = new MmsPart();
        p.setPartId(getInt(c, MmsPart.MmsPartColumns.ID));
        p.setMediaType(getInt(c, MmsPart.MmsPartColumns.MID));
        p.setSequence(getInt(c, MmsPart.MmsPartColumns.SEQ));
        p.setContentType(getString(c, MmsPart.MmsPartColumns.CT));
        p.setName(getString(c, MmsPart.MmsPartColumns.NAME));
        p.setCharset(getInt(c, MmsPart.MmsPartColumns.CHSET));
        p.setContentDisposition(getString(c, MmsPart.MmsPartColumns.CD));
        p.setFileName(getString(c, MmsPart.MmsPartColumns.FN));
        p.setContentId(getString(c, MmsPart.MmsPartColumns.CID));
        p.setContentLocation(getString(c, MmsPart.MmsPartColumns.CL));
        p.setContentTypeStart(getInt(c, MmsPart.MmsPartColumns.CTT_S));
        p.setContentTypeName(getString(c, MmsPart.MmsPartColumns.CTT_T));
        p.setDataPath(getString(c, MmsPart.MmsPartColumns.DATA_PATH));
        p.setText(getString(c, MmsPart.MmsPartColumns.TEXT));
        return p;
    }

    private void forEachPartOf(String table, MessageCallback callback) {
        Cursor c = query(table, null);
        if (c != null) {
            while (c.moveToNext()) {
                callback.onItem(readPart(c));
            }
            c.close();
        }
    }

    private long queryDate(String aggregate, String table) {
        Cursor c = query(table, null, new String[]{aggregate + "(date)"});
        long date = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                date = c.getLong(0);
            }
            c.close();
        }
        return date;
    }

    private Cursor query(String table, String selection) {
        return query(table, selection, null);
    }

    private synchronized Cursor query(String table, String selection, String[] columns) {
        SQLiteDatabase database = open();
        if (database == null) {
            return null;
        }
        try {
            return database.query(table, columns, selection, null, null, null, null);
        } catch (Exception e) {
            AppLog.logMessage(TAG, "query " + table + " failed: " + e);
            return null;
        }
    }

    /**
     * Opens the first backup*.db of the unpacked backup, or returns null when there is none.
     */
    private SQLiteDatabase open() {
        if (db == null || !db.isOpen()) {
            File[] files = new File(RestoreHelper.getBackupDir()).listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().startsWith("backup") && f.getName().endsWith(".db")) {
                        db = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                        break;
                    }
                }
            }
        }
        return db;
    }

    private static int getInt(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getInt(i);
    }

    private static long getLong(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
    }

    private static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }
}
