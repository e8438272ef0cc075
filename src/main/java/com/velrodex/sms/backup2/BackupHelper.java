package com.velrodex.sms.backup2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.MmsPart;
import com.velrodex.sms.mmsnet.TransferInfo;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.ReplyParseException;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.reflect.PartValues;
import com.velrodex.sms.remote.BackupSyncTask;
import com.velrodex.sms.remote.DiffSyncManager;
import com.velrodex.sms.remote.SystemMessageStore;
import com.velrodex.sms.restore.BackUpRestoreService;
import com.velrodex.sms.restore.LocalActionControl;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupHelper {

    public static String RESULT_ACTION = "backup_resukt_action";
    public static String RESULT_EXTRA_KEY = "backup_action_key";
    public static final int RESULT_OK = 0;
    public static final int RESULT_NO_SPACE = 2;
    public static final int RESULT_EMPTY_DATA = 204;

    public static final int RESULT_OTHER_ERROR = -1;

    /**
     * In login mode 3, pbox messages of every type are backed up in pages. Mode 1 goes through
     * backupForNormalUser.
     */
    public static final int MODE_SPECIAL = 3;
    public static final int MODE_NORMAL = 1;


    public static final int CODE_FOUR = 4;
    public static final int CODE_SEVEN = 7;
    public static final int CODE_EIGHT = 8;
    public static final int CODE_TEN = 10;

    public static final int CODE_TWENTY = 20;

    public static final int CODE_TWENTY_ONE = 21;
    public static final int CODE_TWENTY_TWO = 22;
    public static final int CODE_TWENTY_THREE = 23;
    public static final int CODE_TWENTY_FOUR = 24;
    public static final int CODE_TWENTY_FIVE = 25;
    public static final int CODE_TWENTY_SIX = 26;

    /**
     * Set while a package is built and read after its upload; runBackup resets both before each
     * package.
     */
    private static long maxPboxMsgId = 0;
    private static long backupTimestamp = 0;


    /**
     * Maximum number of inbox plus pbox rows in one uploaded package db.
     */
    public static final int PAGE_SIZE = 3000;


    private static final String LOG_TAG = "miro";


    /**
     * Uploads the current backup db and reports progress at the start and end. The first-backup
     * flag, last backup time and level are written only after the upload returns, so a throwing
     * upload leaves them unchanged.
     */
    private static void uploadDbFile(boolean newData, double startPercent,
                                     double endPercent) throws Exception {
        AppLog.logDefault("ferro", "upload backup db file,startPercent="
                + startPercent + ",endPercent=" + endPercent);

        BackUpRestoreService.broadcastProgress((int)startPercent);
        BackUpRestoreService.showProgressNotification(false, (int)startPercent);
        ResclientBusiness.uploadBackupDb(MmsApp.getAppContext(), newData,
                startPercent, endPercent);
        BackUpRestoreService.broadcastProgress((int)endPercent);
        BackUpRestoreService.showProgressNotification(false, (int)endPercent);

        BackupPrefs.setFirstBackup(MmsApp.getAppContext(), false);
        BackupPrefs.setRecentBackupTime(MmsApp.getAppContext(), (new Date().getTime()));
        BackupPrefs.setLastBackupLevel(MmsApp.getAppContext(), MyInfoCache
                .getInstance().getServiceShowMode2());
    }


    /**
     * Single-package backup for login mode 1. Inbox diffs, pbox diffs (msgtype 0 only), tasks and
     * settings go into one db, which is uploaded as new data.
     */
    public static void backupForNormalUser(
            BackupSyncTask backupTask) throws Exception {


        SQLiteDatabase db = null;

        try {
            AppLog.logDefault("ferro", "backup  for normal user");


            db = new SmsBackupHelper(MmsApp.getAppContext()).getDatabase();


            insertInboxDiff(backupTask, null, db, 0, 0, true);
            insertPboxDiffer(MmsApp.getAppContext(), db, false, 0, 0, true);

            if (BackupPrefs.isBackupTask(MmsApp.getAppContext())) {
                insertTaskDiffer(MmsApp.getAppContext(), db);

            }
            boolean hasAppExtBackup = false;
            if (BackupPrefs.isBackupSetting(MmsApp.getAppContext())) {
                hasAppExtBackup = backupSettingFiles(MmsApp.getAppContext());
            }
            // An empty db is deleted, so only the settings files are uploaded. If no settings
            // files were copied either, nothing is uploaded.
            boolean isEmpty = SmsBackupHelper.isDatabaseEmpty(db);
            if (isEmpty) {
                db.close();
                deleteBackupDb();

            }
            if (isEmpty && !hasAppExtBackup) {
                return;


            } else {
                uploadDbFile(true, 20, 90);
            }


        } catch (Exception e) {

            throw e;
        } finally {
            if (db != null) {
                db.close();
            }

        }

    }


    private static void checkDirectory(File dir) {
        if (!dir.exists()) {
            throw new IllegalArgumentException(dir + " does not exist");
        }
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException(dir + " is not a directory");
        }
    }

    public static void copyFile(String srPath, String dtPath) {
        FileUtils.copyFile(new File(srPath), new File(dtPath));
    }

    /**
     * Copies the settings files into the backup folder when their combined hash differs from the
     * stored one. Returns true only if a file was copied. The hash is SHA-1 over the concatenated
     * per-file SHA-1 strings, so the order of the path list matters. Empty paths are skipped, and
     * a null list copies nothing.
     */
    public static boolean backupSettingFiles(Context mContext) throws Exception {
        boolean isSettingChanged = false;
        List<String> filePaths = MessageSender.getSettingFilePaths(mContext);
        if (filePaths != null) {
            String hashStr = "";
            for (String settingPath : filePaths) {
                if (!StringUtils.isEmpty(settingPath)) {
                    hashStr += PrivacyUtil.getFileSha1(new File(settingPath), false);
                }
            }
            if (!TextUtils.isEmpty(hashStr)) {
                String sha1Str = PrivacyUtil.sha1Hex(hashStr, false);
                String preSha1Str = BackupPrefs.getBackupSettingFiles(mContext);

                if (!TextUtils.equals(preSha1Str, sha1Str)) {
                    BackupPrefs.setBackupSettingFiles(mContext, sha1Str);
                    for (String settingPath : filePaths) {
                        if (!StringUtils.isEmpty(settingPath)) {
                            // Each file keeps its own name under backup-<account>/settings/.
                            String name = settingPath.substring(settingPath.lastIndexOf("/") + 1);
                            String path = SmsBackupHelper.getBackupRootPath() + "backup-" + AppPrefs.getAccountName2(mContext) + "/" +
                                    "settings" + "/" + name;

                            AppLog.logDefault("ferro", "copy settings files to backup floder");
                            CommonUtils.ensureParentDirectory(path);
                            copyFile(settingPath, path);
                            isSettingChanged = true;
                        }
                    }

                }


            } else {
                AppLog.logDefault("ferro", " settings file hash is ths same");
            }
        }
        return isSettingChanged;
    }

    /**
     * In count-only runs, called once with the number of inbox and pbox rows a real run would
     * send.
     */
    public static interface ProgressCallback {
        void onProgress(long count);
    }


    /**
     * Entry point for a backup run. It returns RESULT_OK, RESULT_EMPTY_DATA, RESULT_NO_SPACE or
     * RESULT_OTHER_ERROR. It also returns 1 when backup is not supported and -1 when there is no
     * network. The method is synchronized on the class, the same lock that clearAllReflect and
     * hasBackupMsgChanged use.
     */
    public static synchronized int createDifferDb(Boolean onlyCount,
                                                  ProgressCallback callback) throws Exception {
        int retVal;

        if (!BackupPrefs.isBackupSupported(MmsApp.getAppContext())) {
            return MODE_NORMAL;
        }
        if (!AppUtils.isNetworkConnected(MmsApp.getAppContext())) {
            return -1;
        }


        AppLog.logMessage(LOG_TAG, "createBackupDifferDb begin");

        // If the server holds no data for this device, all local reflection, schedule and privacy
        // sync state is reset. clearAllReflect re-enters the class lock already held here.
        if (!ResclientBusiness.hasServerData(MmsApp.getAppContext(),
                CommonUtils.getDeviceUuid(MmsApp.getAppContext()))) {
            AppLog.logDefault("ferro", "no data ,cleat all msg rlt");
            clearAllReflect(MmsApp.getAppContext());
            AppLog.logDefault("ferro", "end cleat all msg rlt");

        }
        try {
            // The run starts from an empty backup directory, and the finally block clears it again
            // whatever the outcome.
            clearBackupDir();
            int loginMode = MyInfoCache.getInstance().getServiceShowMode2();
            boolean isMultiple = (MODE_SPECIAL == loginMode) ? true
                    : false;

            DiffSyncManager mgr = new DiffSyncManager();
            BackupSyncTask backupTask = mgr.newHistoryCallback(loginMode);


            retVal = runBackup(backupTask, isMultiple, loginMode, onlyCount, callback);

            // The final 100% progress and the result broadcast are sent only for real runs that
            // end with RESULT_OK.
            if (retVal == RESULT_OK && onlyCount != true) {
                BackUpRestoreService.broadcastProgress(100);
                BackUpRestoreService.showProgressNotification(false, 100);
                sendResultBroadcast(
                        MmsApp.getAppContext(), RESULT_ACTION, RESULT_OK + "");
            }
            AppLog.logMessage(LOG_TAG, "createBackupDifferDb end");
        } catch (Exception e) {
            AppLog.logEverywhere(LOG_TAG, "createBackupDifferDb fail" + AppUtils.getStackTraceString(e));
            AppUtils.logException(e);

            // ReplyParseException is reported as RESULT_NO_SPACE, and every other failure as
            // RESULT_OTHER_ERROR.
            if (e instanceof ReplyParseException) {
                retVal = RESULT_NO_SPACE;
            } else {
                retVal = RESULT_OTHER_ERROR;
            }
            return retVal;

        } finally {
            clearBackupDir();
        }

        return retVal;
    }


    /**
     * Adds tasks and settings to the package db. When task backup is on, backupTimestamp is the
     * time just before the task diff is read. It is saved through LocalActionControl and later
     * passed to applyReflectDiff. When task backup is off it is 0.
     */
    public static void createOtherFiles(SQLiteDatabase db) throws Exception {

        if (BackupPrefs.isBackupTask(MmsApp.getAppContext())) {
            backupTimestamp = new Date().getTime();
            LocalActionControl.saveScheduledTime(backupTimestamp);

            insertTaskDiffer(MmsApp.getAppContext(), db);
        } else {
            backupTimestamp = 0;
        }
        if (BackupPrefs.isBackupSetting(MmsApp.getAppContext())) {
            backupSettingFiles(MmsApp.getAppContext());
        }
        AppLog.logDefault("ferro", "create other file,such as  task  ,settings ");


    }


    /**
     * Copies the privacy box diff into db: conversations, messages and their parts. When
     * isAllBackup is true, messages of every type are queried; otherwise only msgtype=0 rows are.
     * When isOnePage is true, all message rows are copied along with all diff parts. Otherwise
     * only cursor positions startNum to endNum inclusive are copied, and parts only for copied
     * rows whose messagetype is 1. The largest copied message _id is tracked in maxPboxMsgId,
     * which callers reset beforehand.
     */
    public static void insertPboxDiffer(Context context, SQLiteDatabase db, boolean isAllBackup,
                                        int startNum, int endNum, boolean isOnePage)
            throws Exception {

        AppLog.logDefault("ferro", "create  pbox differ msg");
        boolean isPboxAll = BackupPrefs.isPboxSelectAll(context);
        Cursor pconverCursor = null;
        Cursor pmsgCursor = null;
        Cursor pmsgPartCursor = null;

        try {
            pconverCursor = context.getContentResolver().query(
                    Uri.parse("content://com.velrodex.app.providers.PrivacyProvider/pconverdiff?all="
                            + isPboxAll), null, null, null, null);

            if (pconverCursor != null && pconverCursor.getCount() > 0) {
                if (pconverCursor.moveToFirst()) {
                    do {
                        ContentValues values = new ContentValues();

                        pconverCursor.getString(pconverCursor
                                .getColumnIndexOrThrow("_id"));
                        values.put("lid", pconverCursor.getString(pconverCursor
                                .getColumnIndexOrThrow("_id")));
                        values.put("cid", pconverCursor.getString(pconverCursor
                                .getColumnIndexOrThrow("sid")));
                        values.put("pn", pconverCursor.getString(pconverCursor
                                .getColumnIndexOrThrow("phonenumber")));
                        values.put("action", pconverCursor
                                .getString(pconverCursor
                                        .getColumnIndexOrThrow("action")));


                        db.insert("pbox_conver", null, values);

                    } while (pconverCursor.moveToNext());
                }
            }

            if (isAllBackup) {
                pmsgCursor = context.getContentResolver().query(
                        Uri.parse("content://com.velrodex.app.providers.PrivacyProvider/pmsgdiff?all="
                                + isPboxAll), null, null, null,
                        "timestamp asc");
            } else {
                pmsgCursor = context.getContentResolver().query(
                        Uri.parse("content://com.velrodex.app.providers.PrivacyProvider/pmsgdiff?all="
                                + isPboxAll + "&msgtype=0"), null, null, null,
                        "timestamp asc");
            }


            long maxPid = 0;
            // The stored maximum id is reset first. The paged path stores the new maximum only if
            // maxPboxMsgId ended above 0.
            LocalActionControl.savePboxMaxId(maxPid);

            ArrayList<Integer> msgIds = new ArrayList<Integer>();
            if (isOnePage) {
                if (pmsgCursor != null && pmsgCursor.getCount() > 0) {
                    if (pmsgCursor.moveToFirst()) {
                        do {
                            ContentValues values = new ContentValues();
                            values.put("lid", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("_id")));
                            values.put("mid", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("sid")));
                            values.put("cid", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("cid")));
                            values.put("pn", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("pn")));
                            values.put("msgtype", pmsgCursor
                                    .getInt(pmsgCursor
                                            .getColumnIndexOrThrow("messagetype")));
                            values.put("type", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("type")));
                            values.put("read", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("read")));
                            values.put("subject", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("subject")));
                            values.put("data", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("data")));
                            values.put("sub_cs", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("sub_cs")));
                            values.put("m_type", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("m_type")));
                            values.put("mms_type", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("type")));

                            values.put("network_type", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("network_type")));

                            long newId = pmsgCursor.getLong(pmsgCursor
                                    .getColumnIndexOrThrow("_id"));
                            AppLog.logDefault("ferro", "pbox differ id=" + newId);

                            if (maxPboxMsgId < newId) {
                                maxPboxMsgId = newId;

                            }

                            values.put("date", ""
                                    + pmsgCursor.getLong(pmsgCursor
                                    .getColumnIndexOrThrow("timestamp")));
                            values.put("locked", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("locked")));
                            values.put("status", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("status")));
                            values.put("hash", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("hash")));
                            values.put("action", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("action")));
                            values.put("modified", pmsgCursor
                                    .getString(pmsgCursor
                                            .getColumnIndexOrThrow("modified")));

                            db.insert("pbox_msg", null, values);


                        } while (pmsgCursor.moveToNext());
                    }
                }


                pmsgPartCursor = context.getContentResolver().query(
                        Uri.parse("content://com.velrodex.app.providers.PrivacyProvider/ppartdiff?all="
                                + isPboxAll), null, null, null, null);
            } else {

                if (pmsgCursor != null && pmsgCursor.getCount() > startNum) {

                    // endNum is inclusive, and the loop stops early when the cursor runs out of
                    // rows. Example: startNum 0, endNum 1999 and 1200 rows copies positions
                    // 0-1199.
                    for (int i = startNum; i < endNum + 1; i++) {
                        if (i > pmsgCursor.getCount() - 1) {
                            break;
                        }
                        pmsgCursor.moveToPosition(i);
                        ContentValues values = new ContentValues();
                        values.put("lid", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("_id")));
                        values.put("mid", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("sid")));
                        values.put("cid", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("cid")));
                        values.put("pn", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("pn")));
                        int msgType = pmsgCursor.getInt(pmsgCursor
                                .getColumnIndexOrThrow("messagetype"));
                        if (msgType == 1) {
                            // Collects the ids of messagetype 1 rows so that only their parts are
                            // fetched for this page.
                            msgIds.add(pmsgCursor.getInt(pmsgCursor.getColumnIndexOrThrow("_id")));

                        }
                        values.put("msgtype", msgType);

                        values.put("type", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("type")));
                        values.put("read", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("read")));
                        values.put("subject", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("subject")));
                        values.put("data", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("data")));
                        values.put("sub_cs", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("sub_cs")));
                        values.put("m_type", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("m_type")));
                        values.put("mms_type", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("type")));
                        values.put("network_type", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("network_type")));

                        long newId = pmsgCursor.getLong(pmsgCursor
                                .getColumnIndexOrThrow("_id"));
                        AppLog.logDefault("ferro", "pbox differ id=" + newId);

                        if (maxPboxMsgId < newId) {
                            maxPboxMsgId = newId;

                        }
                        values.put("date", ""
                                + pmsgCursor.getLong(pmsgCursor
                                .getColumnIndexOrThrow("timestamp")));
                        values.put("locked", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("locked")));
                        values.put("status", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("status")));
                        values.put("hash", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("hash")));
                        values.put("action", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("action")));
                        values.put("modified", pmsgCursor
                                .getString(pmsgCursor
                                        .getColumnIndexOrThrow("modified")));

                        db.insert("pbox_msg", null, values);


                    }
                    if (maxPboxMsgId > 0) {
                        LocalActionControl.savePboxMaxId(maxPboxMsgId);
                    }
                }
                // Fetches parts for this page's messages only; msgIds may be empty.
                pmsgPartCursor = PrivacyUtil.getPartsByMids(msgIds);
            }


            if (pmsgPartCursor != null && pmsgPartCursor.getCount() > 0) {
                if (pmsgPartCursor.moveToFirst()) {
                    do {
                        ContentValues values = new ContentValues();
                        values.put("_id", pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("_id")));
                        values.put("mid", pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("mid")));
                        values.put("seq", pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("seq")));
                        values.put("ct", pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("ct")));
                        values.put("name", pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("name")));
                        values.put("chset", pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("chset")));
                        values.put("cd", pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("cd")));
                        values.put("fn", pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("fn")));
                        values.put("cid", pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("cid")));
                        values.put("cl", pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("cl")));
                        values.put("ctt_s", pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("ctt_s")));
                        values.put("ctt_t", pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("ctt_t")));
                        String path = pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("_data"));
                        // For paths containing the string obtained from hcautz's a1, only the tail
                        // from the last "/" is stored, with the slash included. The file itself is
                        // copied into the pbox/parts folder under the name that follows the slash.
                        // Example of the cutting: "/d/p/img_1.jpg" is stored as "/img_1.jpg" and
                        // copied to .../pbox/parts/img_1.jpg.
                        if (!StringUtils.isEmpty(path) && path.toUpperCase().indexOf(hcautz.getInstance().a1("6E0334A29FCC5520")) >= 0) {
                            values.put("_data", path.substring(path.lastIndexOf("/")));
                        } else {
                            values.put("_data", path);
                        }
                        values.put("text", pmsgPartCursor
                                .getString(pmsgPartCursor
                                        .getColumnIndexOrThrow("text")));
                        long partId = db.insert("pbox_part", null, values);
                        // The file is copied only when the part row was inserted. db.insert
                        // returns -1 on failure.
                        if (partId > 0) {
                            if (!StringUtils.isEmpty(path) && path.toUpperCase().indexOf(hcautz.getInstance().a1("6E0334A29FCC5520")) >= 0) {
                                String backupFilePath = SmsBackupHelper
                                        .getBackupRootPath()
                                        + "backup-"
                                        + AppPrefs.getAccountName2(context)
                                        + "/"
                                        + "pbox"
                                        + "/"
                                        + "parts"
                                        + "/" +
                                        path.substring(path.lastIndexOf("/") + 1);
                                copyFile(path, backupFilePath);
                            }

                        }

                    } while (pmsgPartCursor.moveToNext());
                }
            }

        } catch (Exception e) {
            throw e;
        } finally {
            // This runs even when copying failed. For login mode 1 with more than 300 message diff
            // rows, pbox_msg is pruned to the 100 newest rows with action=1, and every other row
            // is dropped.
            if (MyInfoCache.getInstance().getServiceShowMode2() == 1) {

                if (pmsgCursor != null && pmsgCursor.getCount() > 300) {
                    AppLog.logMessage("ferro", "delete pbox msg ,where msg  is over 300 msg ");
                    db.execSQL("DELETE FROM pbox_msg WHERE _id not IN (SELECT _id FROM pbox_msg where action=1 ORDER BY date desc LIMIT 100)");

                }
            }


            if (pconverCursor != null) {
                pconverCursor.close();
            }
            if (pmsgCursor != null) {
                pmsgCursor.close();
            }
            if (pmsgPartCursor != null) {
                pmsgPartCursor.close();
            }

        }
    }

    /**
     * Rebuilds task_msg and task_part from the schedule diff. Both tables are emptied first, so
     * the db holds only the current diff even if task rows were written earlier.
     */
    public static void insertTaskDiffer(Context context, SQLiteDatabase db)
            throws Exception {

        db.delete("task_msg", null, null);
        db.delete("task_part", null, null);
        Cursor tmsgCursor = null;
        Cursor tmsgParttCursor = null;
        try {
            tmsgCursor = context.getContentResolver().query(
                    HcSysProvider.SCHEDULE_DIFF_URI, null, null, null, null

            );

            if (tmsgCursor != null && tmsgCursor.getCount() > 0) {
                if (tmsgCursor.moveToFirst()) {
                    do {
                        ContentValues values = new ContentValues();
                        values.put("lid", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("_id")));
                        values.put("mid", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("sid")));
                        values.put("pn", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("contact_ids")));
                        values.put("msgtype", tmsgCursor
                                .getInt(tmsgCursor
                                        .getColumnIndexOrThrow("messagetype")) - 1);
                        values.put("type", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("type")));
                        values.put("subject", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("subject")));
                        values.put("data", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("data")));
                        values.put("sub_cs", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("sub_cs")));
                        values.put("m_type", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("m_type")));
                        values.put("network_type", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("network")));
                        values.put("runtype", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("run_type")));
                        values.put("attime", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("at_time")));
                        values.put("repeats", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("repeats")));
                        values.put("action", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("action")));
                        values.put("modified", tmsgCursor
                                .getString(tmsgCursor
                                        .getColumnIndexOrThrow("modified")));

                        db.insert("task_msg", null, values);
                        if (values.getAsInteger("msgtype") == 1) {
                            tmsgParttCursor = context.getContentResolver().query(
                                    HcSysProvider.SCHEDULE_DIFF_PARTS_URI, null, null, null, null

                            );

                            if (tmsgParttCursor != null) {
                                if (tmsgParttCursor.getCount() > 0) {
                                    if (tmsgParttCursor.moveToFirst()) {
                                        do {
                                            ContentValues valuess = new ContentValues();
                                            valuess.put("_id", tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("_id")));
                                            valuess.put("mid", tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("mid")));
                                            valuess.put("seq", tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("seq")));
                                            valuess.put("ct", tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("ct")));
                                            valuess.put("name", tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("name")));
                                            valuess.put("chset", tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("chset")));
                                            valuess.put("cd", tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("cd")));
                                            valuess.put("fn", tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("fn")));
                                            valuess.put("cid", tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("cid")));
                                            valuess.put("cl", tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("cl")));
                                            valuess.put("ctt_s", tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("ctt_s")));
                                            valuess.put("ctt_t", tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("ctt_t")));
                                            String path = tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("_data"));
                                            // Same path rule as for pbox parts, but files are
                                            // copied into the task/parts folder.
                                            if (!StringUtils.isEmpty(path) && path.toUpperCase().indexOf(hcautz.getInstance().a1("6E0334A29FCC5520")) >= 0) {
                                                valuess.put("_data", path.substring(path.lastIndexOf("/")));
                                            } else {
                                                valuess.put("_data", path);
                                            }
                                            valuess.put("text", tmsgParttCursor
                                                    .getString(tmsgParttCursor
                                                            .getColumnIndexOrThrow("text")));
                                            long partId = db.insert("task_part", null, valuess);
                                            if (partId > 0) {

                                                if (!StringUtils.isEmpty(path) && path.toUpperCase().indexOf(hcautz.getInstance().a1("6E0334A29FCC5520")) >= 0) {
                                                    String backupFilePath = SmsBackupHelper
                                                            .getBackupRootPath()
                                                            + "backup-"
                                                            + AppPrefs.getAccountName2(context)
                                                            + "/"
                                                            + "task"
                                                            + "/"
                                                            + "parts"
                                                            + "/" +
                                                            path.substring(path.lastIndexOf("/") + 1);
                                                    copyFile(path, backupFilePath);
                                                }
                                            }
                                        } while (tmsgParttCursor.moveToNext());
                                    }
                                }
                            }
                        }

                    } while (tmsgCursor.moveToNext());
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (tmsgCursor != null) {
                tmsgCursor.close();
            }
            if (tmsgParttCursor != null) {
                tmsgParttCursor.close();
            }


        }

    }

    /**
     * Deletes children before their directory, since File.delete fails on a non-empty directory. A
     * missing path is ignored.
     */
    public static void deleteRecursive(String path) {
        File fileOrDirectory = new File(path);
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();

                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i].toString());
                }


                fileOrDirectory.delete();
            }
        }


    }


    private static void deleteBackupDb() {

        AppLog.logDefault("ferro", "delete backup db");
        SmsBackupHelper.deleteBackupFile(MmsApp.getAppContext());
    }

    /**
     * Removes the whole backup root, including package dbs and copied parts and settings files.
     */
    private static void clearBackupDir() {
        deleteRecursive(SmsBackupHelper.getBackupRootPath());
    }


    /**
     * Runs after a package upload. It seeds reflection data from the uploaded package db and
     * removes reflection rows for the messages this package deleted. It then clears the sent
     * entries from the schedule, pbox conversation and pbox message diffs. If the package db file
     * is missing, it returns without changing anything.
     */
    public static void applyReflectDiff(BackupSyncTask ostask, Map<Long, Long> contactsByPhone, long lastPboxRid, long scheduleTime) throws Exception {

        AppLog.logDefault("ferro", "begin init refelect");
        AppLog.logDefault("ferro", "begin add msg refelect");

        String backupDbPath = backupDbPath();

        if (!new File(backupDbPath).exists()) {
            return;
        }
        BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).initContactDb(MmsApp.getAppContext(), backupDbPath, contactsByPhone);

        AppLog.logDefault("ferro", "end add msg refelect");

        AppLog.logDefault("ferro", "begin delete msg refelect");
        if (ostask.backupMsgs.size() > 0) {
            SQLiteDatabase refelctDb = null;
            try {
                refelctDb = BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb();
                // All reflection deletes commit together or not at all.
                refelctDb.beginTransaction();

                for (com.velrodex.sms.reflect.MessageReflect item : ostask.backupMsgs) {
                    refelctDb.delete("backup_inbox_msg_reflect", "mid=" + item.getMid(), null);


                }
                refelctDb.setTransactionSuccessful();

            } catch (Exception e) {
                throw e;
            } finally {
                if (refelctDb != null) {

                    refelctDb.endTransaction();
                }
                AppLog.logDefault("ferro", "end delete msg refelect");
            }

        }
        // scheduleTime is the package's backupTimestamp, which is 0 when the package held no
        // tasks.
        Uri tUri = Uri.parse("content://com.velrodex.app.providers.HcSysProvider/"
                + "schedulediff?" + "before=" + scheduleTime);
        MmsApp.getAppContext().getContentResolver().delete(tUri, null, null);
        Uri cUri = Uri.parse(PrivacyProvider.CONVER_DIFF_URI + "?all="
                + BackupPrefs.isPboxSelectAll(MmsApp.getAppContext()));
        Uri mUri = Uri.parse(PrivacyProvider.MSG_DIFF_URI + "?all="
                + BackupPrefs.isPboxSelectAll(MmsApp.getAppContext()) + "&_id=" + lastPboxRid);
        MmsApp.getAppContext().getContentResolver().delete(cUri, null, null);
        MmsApp.getAppContext().getContentResolver().delete(mUri, null, null);
        AppLog.logDefault("ferro", "end init refelect");


    }

    public static void saveConversationReflect(BackupSyncTask ostask, Map<Long, Long> contactsByPhone) {
        BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).applyContactChanges("backup_inbox_conversation_reflect",
         ostask.deletedThreads , ostask.removedThreads , ostask.savedConversations , ostask.contactsByPhone , contactsByPhone);
    }

    /**
     * The root path is joined without adding a separator. Example: account "x" gives
     * <root>webbackup-x.db.
     */
    public static String backupDbPath() {
        return SmsBackupHelper.getBackupRootPath() + "webbackup-" + AppPrefs.getAccountName2(MmsApp.getAppContext()) + ".db";

    }


    /**
     * Counts the schedule diff rows. Returns 0 when task backup is off or the query returns no
     * cursor.
     */
    public static final long countTasks(Context context) throws Exception {
        long result = 0;
        Cursor cursor = null;
        if (!BackupPrefs.isBackupTask(MmsApp.getAppContext())) {
            return result;
        } else {
            try {

                cursor = context.getContentResolver().query(
                        HcSysProvider.SCHEDULE_DIFF_URI, null, null, null, null);

                if (cursor != null) {

                    result = cursor.getCount();

                }

            } catch (Exception e) {
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;


    }


    /**
     * Returns true as soon as any backup part has pending content. Settings, tasks, pbox and inbox
     * are checked in that order. Only login mode 3 counts pbox messages of every type.
     */
    public synchronized static boolean hasBackupMsgChanged(Context context) throws Exception {
        AppLog.logDefault("ferro", "begin hasBackupMsgChanged()");
        int mode = MyInfoCache.getInstance().getServiceShowMode2();
        boolean isMultiple = (MODE_SPECIAL == mode) ? true
                : false;

        if (isSettingChanged(context)) {
            AppLog.logEverywhere("ferro", "hasBackupMsgChanged.settings is changed");
            return true;

        }
        if (isTaskChanged(context)) {
            AppLog.logEverywhere("ferro", "hasBackupMsgChanged.task is changed");
            return true;

        }

        if (isPboxChanged(context, isMultiple)) {
            AppLog.logEverywhere("ferro", "hasBackupMsgChanged.pbox is changed");
            return true;

        }

        if (DiffSyncManager.isInboxChanged(mode)) {
            AppLog.logEverywhere("ferro", "hasBackupMsgChanged.inbox is changed");
            return true;
        }


        AppLog.logEverywhere("ferro", "hasBackupMsgChanged.all of backup not change");

        return false;

    }


    /**
     * Takes the same lock as the static synchronized methods, so it cannot run in the middle of a
     * backup on another thread.
     */
    public static void clearAllReflect(Context context) {
        synchronized (BackupHelper.class) {

            BackupReflectDbHelper.clearReflectTables(context);


            ScheduledUtil.clearScheduleSid(context);
            ScheduledUtil.initScheduleHashes(context);


            PrivacyUtil.resetSids(context);
            PrivacyUtil.snapshotDiffTables();


        }


    }


    /**
     * Builds and uploads the backup in packages. Login mode 1 gets a single package through
     * backupForNormalUser. In every other mode, inbox rows fill packages first. The last inbox
     * package is topped up with pbox rows, the remaining pbox rows follow in their own packages,
     * and tasks and settings are added to the last package. When onlyCount is true, nothing is
     * written and the callback receives the total of inbox and pbox rows. onlyCount must not be
     * null, because comparing the Boolean with true unboxes it.
     */
    public static int runBackup(BackupSyncTask backupTask,
                                boolean isMultiple, int loginMode, Boolean onlyCount,
                                ProgressCallback callback)
            throws Exception {

        BackupPrefs.rebuildBackupList(MmsApp.getAppContext());


        if (loginMode == MODE_NORMAL) {

            backupForNormalUser(backupTask);
            return RESULT_OK;
        }

        SQLiteDatabase db = null;

        int inboxCount = 0;
        inboxCount += backupTask.inboxMsgs.size() + backupTask.backupMsgs.size();
        String log = "backup total inbox count=" + inboxCount;
        AppLog.logDefault("ferro", log);

        int pboxCount = 0;

        boolean isPboxSelectAll = BackupPrefs.isPboxSelectAll(MmsApp.getAppContext());
        Cursor pmsgCursor = null;
        try {

            pmsgCursor = MmsApp.getAppContext().getContentResolver().query(
                    Uri.parse("content://com.velrodex.app.providers.PrivacyProvider/pmsgdiff?all="
                            + isPboxSelectAll), null, null, null,
                    null);
            if (pmsgCursor != null) {
                pboxCount = pmsgCursor.getCount();
            }
        } catch (Exception e) {
            // A failing count query is treated as zero pbox rows.
            pboxCount = 0;
        } finally {
            if (pmsgCursor != null) {
                pmsgCursor.close();
            }
        }

        log = "backup total pbox count=" + pboxCount;
        AppLog.logDefault("ferro", log);

        if (onlyCount == true) {
            if (callback != null) {
                // The reported total leaves out tasks and settings.
                callback.onProgress((inboxCount + pboxCount));
            }
            return RESULT_OK;
        }

        // Number of upload packages. Each package holds at most PAGE_SIZE inbox and pbox rows
        // together. Example: 7000 inbox rows and 2500 pbox rows give ceil(9500 / 3000) = 4
        // packages.
        double packageCount = (int) Math.ceil(((double) (inboxCount + pboxCount) / PAGE_SIZE));
        log = "backup total upload package count=" + packageCount;
        AppLog.logDefault("ferro", log);
        boolean hasPbox = (pboxCount > 0) ? true : false;
        long taskCount = countTasks(MmsApp.getAppContext());
        log = "backup total taskCount count=" + taskCount;
        AppLog.logDefault("ferro", log);
        // With settings backup on, a run with no rows still continues so the settings can be
        // uploaded.
        if (!BackupPrefs.isBackupSetting(MmsApp.getAppContext())) {
            if ((pboxCount + taskCount + inboxCount) == 0) {
                return RESULT_EMPTY_DATA;
            }
        }

        Map<Long, Long> refelectMap = new HashMap<Long, Long>();
        // number (1-based) of the next upload package
        int i = 1;
        if (inboxCount > 0) {
            int inboxPackageCount = (int) Math.ceil(((double) inboxCount / PAGE_SIZE));
            // This is the number of inbox rows in the last, partly filled inbox package, which is
            // then topped up with pbox rows. With 7000 inbox rows it is 1000. Packages 0 and 1
            // carry inbox rows 0-2999 and 3000-5999. Package 2 carries rows 6000-6999 plus 2000
            // pbox rows. Package 3 carries the remaining pbox rows.
            int remainInboxCount = inboxCount % PAGE_SIZE;
            if (inboxPackageCount == 1) {


                try {
                    i = 1;


                    db = new SmsBackupHelper(
                            MmsApp.getAppContext()).getDatabase();
                    db.beginTransaction();
                    BackupSyncTask ostask = new BackupSyncTask();


                    insertInboxDiff(backupTask, ostask, db, 0, 0, true);
                    maxPboxMsgId = 0;
                    backupTimestamp = 0;
                    // Fills the rest of this package with pbox rows at positions 0 to 2999 -
                    // remainInboxCount. Example: 500 inbox rows and 4000 pbox rows give 2
                    // packages. This one takes 500 inbox rows and 2500 pbox rows, and the pbox
                    // loop below sends the remaining 1500.
                    insertPboxDiffer(MmsApp.getAppContext(), db, isMultiple, 0, (PAGE_SIZE - 1) - remainInboxCount, false);

                    if (packageCount == 1) {
                        createOtherFiles(db);
                    }
                    // The transaction is committed, ended and closed before the upload so the db
                    // file is complete on disk. Setting db to null tells the finally block that
                    // nothing is left to end or close.
                    db.setTransactionSuccessful();

                    db.endTransaction();
                    db.close();
                    db = null;
                    double percent = 90;
                    if (packageCount > 1) {
                        // Upload progress runs from 20 to 90, split evenly across packages. With 2
                        // packages, this first one ends at 55.
                        percent = 20 + ((double) 70) / packageCount;
                        hasPbox = true;
                        // i is the 1-based number of the next package, so the pbox loop below
                        // starts at package index i - 1.
                        i = 2;
                    } else {
                        hasPbox = false;
                    }


                    uploadDbFile(false, 20, percent);

                    // Reflection and diff state is updated only after the upload has returned. If
                    // the upload throws, the diff entries stay in place and are picked up again on
                    // the next run.
                    applyReflectDiff(ostask, refelectMap,
                            maxPboxMsgId, backupTimestamp);

                    saveConversationReflect(backupTask, refelectMap);

                } catch (Exception e) {
                    throw e;
                } finally {
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                    // Removes this package's db and copied part files, so the next package starts
                    // from an empty backup directory.
                    clearBackupDir();

                }
            } else {
                for (int id = 0; id < inboxPackageCount; id++) {
                    log = "backup package id=" + id;
                    AppLog.logDefault("ferro", log);
                    maxPboxMsgId = 0;
                    backupTimestamp = 0;
                    db = new SmsBackupHelper(
                            MmsApp.getAppContext()).getDatabase();
                    try {


                        db.beginTransaction();
                        // Each package covers an equal slice of the 20-90 progress range. With 4
                        // packages, package 0 spans 20-37.5 and package 3 spans 72.5-90.
                        double startP = 20 + ((double) id) / packageCount * 70;
                        double endP = 20 + ((double) (id + 1)) / packageCount * 70;
                        // If the inbox loop stops after this package, the pbox loop resumes at
                        // index id + 1.
                        i = id + 2;
                        if (id == inboxPackageCount - 1) {
                            AppLog.logDefault("ferro", "backup the lastest inbox ,package=" + id);
                            // Tasks and settings go only into the final package, so they are
                            // uploaded once per run.
                            if (packageCount == id + 1) {
                                createOtherFiles(db);
                            }
                            BackupSyncTask ostask = new BackupSyncTask();
                            if (remainInboxCount > 0) {
                                // This is the last inbox package. It takes rows id * PAGE_SIZE
                                // through the end of the combined inbox list and is then topped up
                                // with pbox rows.
                                insertInboxDiff(backupTask, ostask, db, id * PAGE_SIZE, inboxCount - 1, false);
                                insertPboxDiffer(MmsApp.getAppContext(), db, isMultiple, 0, (PAGE_SIZE - 1) - remainInboxCount, false);
                                db.setTransactionSuccessful();
                                db.endTransaction();
                                db.close();
                                db = null;

                                uploadDbFile(false, startP, endP);
                                applyReflectDiff(ostask, refelectMap,
                                        maxPboxMsgId, backupTimestamp);
                                hasPbox = true;
                                if (packageCount > id + 1) {
                                    hasPbox = true;
                                } else {
                                    saveConversationReflect(backupTask, refelectMap);


                                    break;
                                }


                            } else {
                                // Here remainInboxCount is 0, so the inbox rows fill this package
                                // exactly and no pbox rows fit.
                                insertInboxDiff(backupTask, ostask, db, id * PAGE_SIZE, (id + 1) * PAGE_SIZE - 1, false);
                                db.setTransactionSuccessful();
                                db.endTransaction();
                                db.close();
                                db = null;

                                uploadDbFile(false, startP, endP);
                                applyReflectDiff(ostask, refelectMap,
                                        maxPboxMsgId, backupTimestamp);
                                if (packageCount > id + 1) {
                                    hasPbox = true;
                                } else {
                                    saveConversationReflect(backupTask, refelectMap);

                                    break;
                                }


                            }

                        } else {
                            BackupSyncTask ostask = new BackupSyncTask();
                            insertInboxDiff(backupTask, ostask, db, id * PAGE_SIZE, (id + 1) * PAGE_SIZE - 1, false);
                            db.setTransactionSuccessful();

                            db.endTransaction();
                            db.close();

                            db = null;
                            uploadDbFile(false, startP, endP);

                            applyReflectDiff(ostask, refelectMap,
                                    maxPboxMsgId, backupTimestamp);
                        }
                    } catch (Exception e) {
                        throw e;
                    } finally {
                        if (db != null) {
                            db.endTransaction();
                            db.close();
                        }
                        clearBackupDir();

                    }
                }
            }

        }

        if (hasPbox) {

            // Every pbox package reads cursor positions 0 to PAGE_SIZE - 1. The rows sent in the
            // previous package are expected to be gone by now, because applyReflectDiff has issued
            // a pmsgdiff delete with that package's maxPboxMsgId.
            for (int id = i - 1; id < packageCount; id++) {

                log = "backup package id=" + id;
                AppLog.logDefault("ferro", log);
                db = new SmsBackupHelper(
                        MmsApp.getAppContext()).getDatabase();
                // insertPboxDiffer and createOtherFiles fill these statics while the package is
                // built, and applyReflectDiff reads them after the upload. They must therefore
                // start at 0 for every package.
                maxPboxMsgId = 0;
                backupTimestamp = 0;
                double startP = 20 + ((double) id) / packageCount * 70;
                double endP = 20 + ((double) (id + 1)) / packageCount * 70;

                try {
                    db.beginTransaction();
                    insertPboxDiffer(MmsApp.getAppContext(), db, isMultiple, 0, PAGE_SIZE - 1, false);
                    if (id + 1 == packageCount) {
                        createOtherFiles(db);
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                    db = null;
                    uploadDbFile(false, startP, endP);

                    applyReflectDiff(backupTask, refelectMap,
                            maxPboxMsgId, backupTimestamp);
                    if (id + 1 == packageCount) {
                        saveConversationReflect(backupTask, refelectMap);
                    }

                } catch (Exception e) {
                    throw e;
                } finally {
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                    clearBackupDir();

                }
            }
        }

        // Tasks with no inbox or pbox rows to send get a package of their own.
        if (taskCount > 0 && pboxCount == 0 && inboxCount == 0) {
            AppLog.logDefault("ferro", "bakcup only upload task ");
            db = new SmsBackupHelper(
                    MmsApp.getAppContext()).getDatabase();

            try {
                db.beginTransaction();
                createOtherFiles(db);
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                db = null;

                uploadDbFile(false, 20, 90);
                applyReflectDiff(backupTask, refelectMap,
                        maxPboxMsgId, backupTimestamp);

                if (i == packageCount) {
                    saveConversationReflect(backupTask, refelectMap);
                }

            } catch (Exception e) {
                throw e;
            } finally {
                if (db != null) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                }

                clearBackupDir();

            }
        }

        // Only settings are enabled and nothing else is pending, so the settings files are copied
        // and uploaded on their own.
        if (taskCount == 0 && pboxCount == 0 && inboxCount == 0 && BackupPrefs.isBackupSetting(MmsApp.getAppContext())) {
            AppLog.logDefault("ferro", "backup only upload backupsetting ");
            backupSettingFiles(MmsApp.getAppContext());

            uploadDbFile(false,  20, 90);
        }

        return RESULT_OK;


    }


    /**
     * Writes inbox changes into sms_msg. Messages from inboxMsgs become new rows, and records from
     * backupMsgs become deletion rows. Indices address inboxMsgs followed by backupMsgs as one
     * list. endIndex is inclusive and must be below their combined size. With isAll the index
     * range is ignored and both lists are used whole. When ostask is not null, the chosen rows are
     * also added to it, so applyReflectDiff acts on exactly this package.
     */
    public static void insertInboxDiff(BackupSyncTask totalTask, BackupSyncTask ostask,
                                       SQLiteDatabase db, int startIndex, int endIndex, boolean isAll) {


        if (totalTask.inboxMsgs.isEmpty() && totalTask.backupMsgs.isEmpty()) {
            return;
        }
        long inboxCount = totalTask.inboxMsgs.size();

        long bakcupCount = totalTask.backupMsgs.size();
        List<Object> totalList = new ArrayList<Object>();
        if (inboxCount > 0) {
            totalList.addAll(totalTask.inboxMsgs);
        }
        if (bakcupCount > 0) {
            totalList.addAll(totalTask.backupMsgs);
        }


        List<MessageBase> newList = new ArrayList<MessageBase>();
        List<com.velrodex.sms.reflect.MessageReflect> deleteList = new ArrayList<com.velrodex.sms.reflect.MessageReflect>();
        List<MmsPart> mmsPartList = new ArrayList<MmsPart>();
        List<TransferInfo> tList = new ArrayList<TransferInfo>();


        if (!isAll) {
            if (!totalList.isEmpty()) {
                for (int i = startIndex; i <= endIndex; i++) {
                    if (totalList.get(i) instanceof MessageBase) {
                        MessageBase msg = (MessageBase) totalList.get(i);
                        newList.add(msg);


                        // Parts are gathered only for messagetype 1. Address entries are gathered
                        // only when remote parts were found.
                        if (msg.getMessageType() == 1) {
                            List<MmsPart> commandMmsPartServer = SystemMessageStore.getInstance(MmsApp.getAppContext()).getRemoteCommands(msg.getMessageId());
                            if (commandMmsPartServer != null) {
                                mmsPartList.addAll(commandMmsPartServer);
                                List<TransferInfo> account = msg.getTransferInfos();
                                if (account != null) {
                                    tList.addAll(account);
                                }

                            }
                        }


                    } else if (totalList.get(i) instanceof com.velrodex.sms.reflect.MessageReflect) {
                        deleteList.add((com.velrodex.sms.reflect.MessageReflect) totalList.get(i));
                    }

                }
            }


        } else {

            deleteList.addAll(totalTask.backupMsgs);
            newList.addAll(totalTask.inboxMsgs);

            if (newList.size() > 0) {
                for (MessageBase msg : newList) {
                    if (msg.getMessageType() == 1) {
                        List<MmsPart> commandMmsPartServer = SystemMessageStore.getInstance(MmsApp.getAppContext()).getRemoteCommands(msg.getMessageId());
                        if (commandMmsPartServer != null) {
                            mmsPartList.addAll(commandMmsPartServer);
                            List<TransferInfo> account = msg.getTransferInfos();
                            if (account != null) {
                                tList.addAll(account);
                            }

                        }
                    }

                }
            }

        }

        if (ostask != null) {
            ostask.inboxMsgs.addAll(newList);

            ostask.backupMsgs.addAll(deleteList);
            ostask.accounts.addAll(tList);
            ostask.items.addAll(mmsPartList);
        }
        try {

            for (MessageBase item : newList) {
                String mid = String.valueOf(item.getThreadId());

                // Action 1 marks an added message. The contact id comes from contactsByPhone keyed
                // by thread id as text, and is 0 when the key is absent.
                ContentValues v = com.velrodex.sms.restore.MessageReflect.contentValuesFromMessage(item, 1,
                        0L, totalTask.contactsByPhone.containsKey(mid) ? totalTask.contactsByPhone.get(mid).getCid() : 0L);
                db.insert("sms_msg", null, v);


            }


            AppLog.logDefault("ferro", "add inbox msg count= " + newList.size());


            if (MyInfoCache.getInstance().getServiceShowMode2() == 1) {

                // For login mode 1 with more than 300 new rows, sms_msg is pruned to the 100
                // newest action=1 rows before the deletion rows are added.
                if (newList.size() > 300) {
                    AppLog.logDefault("ferro", "delete inbox msg ,where msg  is over 100 msg ");
                    db.execSQL("DELETE FROM sms_msg WHERE _id not IN (SELECT _id FROM sms_msg where action=1 ORDER BY date desc LIMIT 100);");

                }
            }


            for (com.velrodex.sms.reflect.MessageReflect item : deleteList) {
                // Deletion rows are inserted with action 3 after the pruning, so the pruning never
                // removes them.
                db.insert("sms_msg", null, com.velrodex.sms.restore.MessageReflect.contentValuesFromRecord(item, 3));

            }
            AppLog.logDefault("ferro", "delete inbox msg count= " + deleteList.size());

            if (mmsPartList.size() > 0) {
                for (MmsPart part : mmsPartList) {


                    ContentValues values = PartValues.buildPartValues(part);

                    db.insert("sms_part", null, values);
                    // Each part's content is fetched after its row has been inserted.
                    DiffSyncManager.downloadPart(part);

                }
            }
            if (tList.size() > 0) {
                for (TransferInfo t : tList) {
                    ContentValues v = new ContentValues();
                    v.put("mid", t.getSubId());
                    v.put("address", t.getText());
                    v.put("type", t.getCount());
                    v.put("charset", t.getDelay());
                    db.insert("sms_addr", null, v);


                }
            }


        } catch (Exception e) {
        }


    }


    /**
     * A pending conversation diff alone is enough to return true. Query failures are logged and
     * reported as unchanged.
     */
    public static boolean isPboxChanged(Context context, boolean isMultiple) throws Exception {
        boolean result = false;
        BackupPrefs.rebuildBackupList(MmsApp.getAppContext());
        boolean isPboxSelectAll = BackupPrefs.isPboxSelectAll(context);
        Cursor pconverCursor = null;
        Cursor pmsgCursor = null;
        try {
            pconverCursor = context.getContentResolver().query(
                    Uri.parse("content://com.velrodex.app.providers.PrivacyProvider/pconverdiff?all="
                            + isPboxSelectAll), null, null, null, null);
            if (pconverCursor != null && pconverCursor.getCount() > 0) {
                AppLog.logEverywhere("ferro", "backup  pbox conversations  changed");

                return true;
            }
            if (isMultiple) {
                pmsgCursor = context.getContentResolver()
                        .query(Uri.parse("content://com.velrodex.app.providers.PrivacyProvider/pmsgdiff?all="
                                        + isPboxSelectAll), null, null,
                                null, "timestamp asc"
                        );
            } else {
                pmsgCursor = context.getContentResolver()
                        .query(Uri.parse("content://com.velrodex.app.providers.PrivacyProvider/pmsgdiff?all="
                                        + isPboxSelectAll + "&msgtype=0"), null, null,
                                null, "timestamp asc"
                        );
            }
            if (pmsgCursor != null && pmsgCursor.getCount() > 0) {
                AppLog.logEverywhere("ferro", "backup  pbox messages  changed");
                return true;

            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logException(e);
            AppLog.logDefault("ferro", "backupdifferent isPboxChanged catch exception :" + e.getMessage());
        } finally {
            if (pconverCursor != null) {
                pconverCursor.close();
            }
            if (pmsgCursor != null) {
                pmsgCursor.close();
            }
        }
        return result;

    }


    /**
     * Uses the same hash as backupSettingFiles, but only compares it without storing anything.
     */
    public static boolean isSettingChanged(Context context) throws Exception {
        boolean isSettingChanged = false;
        if (!BackupPrefs.isBackupSetting(MmsApp.getAppContext())) {
            return false;
        }
        List<String> filePaths = MessageSender.getSettingFilePaths(context);
        if (filePaths != null) {
            String hashStr = "";
            for (String settingPath : filePaths) {
                if (!StringUtils.isEmpty(settingPath)) {
                    hashStr += PrivacyUtil.getFileSha1(new File(settingPath), false);
                }
            }
            if (!TextUtils.isEmpty(hashStr)) {
                String sha1Str = PrivacyUtil.sha1Hex(hashStr, false);
                String preSha1Str = BackupPrefs.getBackupSettingFiles(context);

                if (!TextUtils.equals(preSha1Str, sha1Str)) {
                    AppLog.logEverywhere("ferro", "backup  setting file is  changed");
                    isSettingChanged = true;
                }


            }
        }
        return isSettingChanged;
    }

    /**
     * Returns false when task backup is off. A failing query also counts as unchanged.
     */
    public static boolean isTaskChanged(Context context) {

        if (!BackupPrefs.isBackupTask(MmsApp.getAppContext())) {
            return false;
        }
        Cursor schetimeCursor = null;

        try {
            schetimeCursor = context.getContentResolver().query(
                    HcSysProvider.SCHEDULE_DIFF_URI, null, null, null, null);
            if (schetimeCursor != null && schetimeCursor.getCount() > 0) {
                AppLog.logEverywhere("ferro", "backup schedule task  is  changed");
                AppUtils.printCursor(schetimeCursor);
                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logDefault("ferro", "backupDifferentdbutil isTaskChanged()  catche a exception " + e.getMessage());
        } finally {
            if (schetimeCursor != null) {
                schetimeCursor.close();
            }
        }
        return false;
    }


    /**
     * An unknown code produces only the suffix; for example, 5 gives " and result value=5".
     */
    public static String describeResult(int resultCode) {
        String rult = "";

        switch (resultCode) {
            case RESULT_OK:
                rult = "ok";
                break;
            case RESULT_EMPTY_DATA:
                rult = "ok but backup data empty";
                break;
            case RESULT_NO_SPACE:
                rult = "not encough space error";
                break;
            case RESULT_OTHER_ERROR:
                rult = "other error";
                break;

        }

        rult += " and result value=" + resultCode;

        return rult;
    }


    /**
     * The result extra is omitted when result is null or empty.
     */
    public static void sendResultBroadcast(Context mContext, String action,
                                           String result) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (!TextUtils.isEmpty(result)) {
            intent.putExtra(RESULT_EXTRA_KEY, result);
        }
        AppUtils.setVelrodexPackage(intent);
        mContext.sendBroadcast(intent);
    }


    /**
     * Throws IllegalArgumentException for a missing file; directories are summed recursively.
     */
    public static long getSize(File f) {
        if (!f.exists()) {
            throw new IllegalArgumentException(f + " does not exist");
        }
        if (f.isDirectory()) {
            return getDirSize(f);
        }
        return f.length();
    }

    /**
     * A null directory listing counts as 0, and entries that throw are skipped. Summing stops once
     * the long total wraps below 0.
     */
    public static long getDirSize(File dir) {
        checkDirectory(dir);
        File[] s = dir.listFiles();

        if (s == null) {
            return 0L;
        }
        long result = 0L;
        for (File f : s) {
            try {
                result += getSize(f);
                if (result < 0L) {
                    break;
                }
            } catch (Exception localException) {
            }
        }
        return result;
    }


}
