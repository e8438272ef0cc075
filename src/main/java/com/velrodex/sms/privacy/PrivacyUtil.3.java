package com.velrodex.sms.privacy;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation.ContactRow;
import com.velrodex.sms.conversation.MmsMessage;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.documentfile.DocumentFile2;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mmsnet.SmsSender;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivacyUtil {
    static final int CODE_12 = 12;
    static final int CODE_13 = 13;
    static final int CODE_14 = 14;
    static final int CODE_15 = 15;
    static final int CODE_16 = 16;
    static final int CODE_5 = 5;
    public static final String[] PART_PROJECTION = {"_id", "mid", "seq", "ct", "chset", "cid", "cl", "_data", "text"};
    public static final Uri PRIVACY_CONTENT_URI;

    /**
     * Returns the first privacy conversation whose stored number equals phoneNumber once
     * normalized with the current country. Returns null when nothing matches or the query throws.
     */
    public static ContactRow findConversation(String phoneNumber) {
        SQLiteDatabase database = PrivacyDatabaseHelper.getInstance().getReadableDatabase();
        ContactRow conv = null;
        Cursor c = null;
        try {
            c = database.query("v_conversations", null, "unumber=?", new String[]{PhoneNumberHelper.normalizeNumber(phoneNumber, PhoneNumberHelper.getCountry2())}, null, null, null);
            if (c != null && c.moveToFirst()) {
                conv = new ContactRow(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return conv;
    }

    /**
     * Reads the number, body and network type of privacy message mid and builds an SmsSender for
     * thread pid. It acts only when the URI yields exactly one row.
     */
    public static void restoreMessage(long pid, long mid, Context context, boolean isDelete) {
        Uri messageUri = ContentUris.withAppendedId(PrivacyProvider.MESSAGE_URI, mid);
        Cursor c = QueryHelper.query(context, context.getContentResolver(), messageUri, new String[]{PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER, PrivacyDatabaseHelper.MessageColumns.DATA, PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE}, null, null, null);
        if (c != null) {
            try {
                if (c.getCount() == 1 && c.moveToFirst()) {
                    SmsSender smsMsgSender = new SmsSender(context, new String[]{c.getString(0)}, c.getString(1), pid);
                    int networkType = c.getInt(2);
                    // Only the second-SIM network type switches the sender to the second SIM. Any
                    // other stored value keeps the default SIM.
                    if (AppPrefs.SECOND_SIM_NETWORK_TYPE == networkType) {
                        smsMsgSender.useSecondSim = true;
                    }
                    smsMsgSender.buildMessageUriById(pid);
                    // The delete comes after buildMessageUriById, so an MmsException from that
                    // call skips straight to the catch and leaves the private copy in place.
                    if (isDelete) {
                        QueryHelper.delete(context, context.getContentResolver(), messageUri, null, null);
                    }
                }
            } catch (MmsException e) {
                AppLog.e("", e.getMessage());
            } finally {
                c.close();
            }
        }
    }

    /**
     * Builds a WHERE clause over message ids. For example, [3, 7] with ignoreFilterProtected false
     * gives "_id in (3,7) and <LOCKED>=0". A null or empty list yields "1=1", which selects every
     * row rather than none. A null element in the list throws.
     */
    public static String buildIdWhereClause(List<Integer> ids, boolean ignoreFilterProtected) {
        String where;
        String sqlFilterProtected = "";
        if (!ignoreFilterProtected) {
            sqlFilterProtected = " and " + PrivacyDatabaseHelper.MessageColumns.LOCKED + "=0";
        }
        String sql = "";
        if (ids != null && ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                Integer id = ids.get(i);
                sql = sql + id.toString() + ",";
            }
            if (sql.length() > 0) {
                where = String.format("_id in (%s)", sql.substring(0, sql.length() - 1));
            } else {
                where = sql;
            }
            if (where.length() > 0) {
                return where + sqlFilterProtected;
            }
            return "1=1" + sqlFilterProtected;
        }
        return "1=1" + sqlFilterProtected;
    }

    /**
     * Returns 0 once the database directory exists, 1 when no account is stored or the backup file
     * is absent, and 2 when the directory cannot be created. The decompression result and any
     * unzip error are only logged.
     */
    public static int restoreFromBackup(Context context, String accountName, String baseFileNamePrefix) {
        // The cache is cleared and the open database is closed before its file is replaced by the
        // decompressed backup.
        clearCache();
        PrivacyDatabaseHelper d = PrivacyDatabaseHelper.getInstance();
        if (d != null) {
            d.close();
        }
        String accStored = AppPrefs.getAccountName(context);
        if (TextUtils.isEmpty(accStored)) {
            return 1;
        }
        String outfile1 = baseFileNamePrefix + hcautz.getInstance().convertString("4A7BD8FB8F226AEBECAA24DC359A1031") + accStored + "-" + accountName + ".z";
        String outfile2 = AppPaths.getDatabasesDir(context) + "/hcprivacy-" + accStored;
        if (AppUtils.fileExists2(outfile1)) {
            if (CommonUtils.ensureParentDirectory(outfile2)) {
                // The decompression key is the stored account name, so a backup only opens under
                // the account that wrote it.
                AppLog.debug("", "decompressfile:" + hcautz.getInstance().deCompressFileByKey(AppPrefs.getAccountName(context), outfile1, outfile2));
                // This file is never written. It only lets ensureParentDirectory2 create the parts
                // directory before unzipping into the data directory.
                String outfile5 = AppPaths.getAppPartsDir(context) + "/1.fle";
                String outfile6 = AppPaths.getDataDir(context) + "/";
                outfile1 = baseFileNamePrefix + hcautz.getInstance().convertString("040CC9725E0D76CFFB9F4D93788E6B04") + accStored + "-" + accountName;
                try {
                    if (AppUtils.fileExists2(outfile1) && AppUtils.ensureParentDirectory2(outfile5)) {
                        ZipUtil.unzip(outfile1, outfile6);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is set even when no parts archive was found.
                AppPrefs.setPrivacySyncInit(context, true);
                return 0;
            }
            AppLog.e("", "create restore dir error");
            return 2;
        }
        return 1;
    }

    /**
     * Hashes the row at the cursor's current position and never moves the cursor, so the caller
     * must position it. Column 0 is the type, 1 the id, 4 the text, 5 the value appended third,
     * and 13 the MMS type. For example, type 2, text "hi" and 1000 hash the string "2,hi,1000". A
     * type-1 row whose MMS type is neither 128 nor 132 gets "" and so returns null.
     */
    public static String hashMessageFromCursor(Context context, Cursor cursor) {
        Cursor c = null;
        String hashValue;
        try {
            if (cursor == null || cursor.getCount() <= 0) {
                AppLog.i("", "get privacy hash info from msg cursor,cursor count is empty");
                return null;
            }
            AppLog.i("", "get privacy hash info from msg cursor,cursor count=" + cursor.getCount());
            StringBuffer stringBuffer = new StringBuffer();
            String msgId = cursor.getString(1);
            int msgType = cursor.getInt(0);
            String text = cursor.getString(4);
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            stringBuffer.append(msgType + "," + text + "," + cursor.getLong(5));
            AppLog.debug("", "msg id=" + msgId + ",all=" + stringBuffer.toString());
            if (msgType == 1) {
                int mType = cursor.getInt(13);
                if (mType == 128 || mType == 132) {
                    Uri uri = Uri.parse("content://com.velrodex.app.providers.PrivacyMmsProvider/{mid}/part".replace("{mid}", "" + msgId));
                    // Parts are ordered by _id, so they are concatenated in the same order on
                    // every call.
                    c = context.getContentResolver().query(uri, PART_PROJECTION, "mid=" + msgId, null, "_id");
                    AppLog.debug("", "partCursor:" + c);
                    hashValue = sha1Hex(stringBuffer.append(getPartsFromCursor(context, c)).toString(), false);
                } else {
                    hashValue = "";
                }
            } else {
                hashValue = sha1Hex(stringBuffer.toString(), false);
            }
            AppLog.debug("", "msg id=" + msgId + ",hash=" + hashValue);
            if (!StringUtil.isEmpty(hashValue)) {
                return hashValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    @Deprecated
    public static int backupToDirectory(String directory, Context context) {
        clearCache();
        String accStored = AppPrefs.getAccountName(context);
        if (TextUtils.isEmpty(accStored)) {
            return 1;
        }
        String outfile1 = directory + "/privacy.db";
        String infile = directory + "/parts/";
        String outfile2 = AppPaths.getDatabasesDir(context) + "/hcprivacy-" + accStored;
        String inpartsDirectory = AppPaths.getAppPartsDir(context);
        try {
            AppUtils.copyFile(outfile1, outfile2);
            if (AppUtils.fileExists2(infile)) {
                File[] infiles = new File(infile).listFiles();
                if (infiles != null && infiles.length > 0) {
                    for (File file : infiles) {
                        String outFileFullFileNameArr = file.getName();
                        AppUtils.copyFile(file.getPath(), inpartsDirectory + "/" + outFileFullFileNameArr);
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Uses the same "type,data,date" layout as hashMessageFromCursor, adding the parts for type 1
     * with MMS type 128 or 132. A type-1 message with another MMS type still gets a hash, without
     * parts. Returns null for a null message or on any exception.
     */
    public static String hashPmessage(MmsMessage pmessage) {
        String hashValue = "";
        try {
            if (pmessage != null) {
                AppLog.i("", "get privacy hash info from Pmessage");
                StringBuffer stringBuffer = new StringBuffer();
                int msgType = pmessage.getMsgType();
                String data = pmessage.getData();
                if (TextUtils.isEmpty(data)) {
                    // hashValue is still "" here, so an empty body becomes an empty field.
                    data = hashValue;
                }
                stringBuffer.append(msgType + "," + data + "," + pmessage.getDate());
                if (msgType == 1) {
                    int mType = pmessage.getM_type();
                    if (mType == 128 || mType == 132) {
                        stringBuffer.append(buildPartsString(pmessage.getParts()));
                    }
                }
                hashValue = sha1Hex(stringBuffer.toString(), false);
                if (!StringUtil.isEmpty(hashValue)) {
                    return hashValue;
                }
            } else {
                AppLog.i("", "get privacy hash info from pmessage is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow and return codes as restoreFromBackup, but reads
     * "hcprivacy-<stored>-<accountName>.z" and "hcprivparts-<stored>-<accountName>" from a
     * document tree. Any exception during copy, decompression or unzip is logged, and the method
     * still returns 0.
     */
    public static int restoreFromUri(Context context, String accountName, Uri baseUri) {
        clearCache();
        PrivacyDatabaseHelper d = PrivacyDatabaseHelper.getInstance();
        if (d != null) {
            d.close();
        }
        String accStored = AppPrefs.getAccountName(context);
        if (TextUtils.isEmpty(accStored)) {
            return 1;
        }
        String outfile1 = "hcprivacy-" + accStored + "-" + accountName + ".z";
        String outfile2 = AppPaths.getDatabasesDir(context) + "/hcprivacy-" + accStored;
        DocumentFile2 baseFile = FileHelper.findDocumentFileByPath(context, baseUri, DocumentFile2.fromTreeUri(context, baseUri).getPath() + "/" + outfile1);
        if (baseFile.exists()) {
            if (CommonUtils.ensureParentDirectory(outfile2)) {
                String key = AppPrefs.getAccountName(context);
                try {
                    // The backup is copied to a local temp file before it is decompressed
                    String pboxtmpPath = StoragePaths.getExternalCacheDirPath() + "/pboxtmp.z";
                    // Removing a leftover temp file first keeps stale data from a previous run out
                    // of the copy.
                    if (AppUtils.fileExists2(pboxtmpPath)) {
                        new File(pboxtmpPath).delete();
                    }
                    AppUtils.copyUriToFile(baseFile.getUri().toString(), pboxtmpPath);
                    AppLog.debug("", "decompressfile:" + hcautz.getInstance().deCompressFileByKey(key, pboxtmpPath, outfile2));
                    // The temp copy is deleted right after decompression so it does not stay in
                    // the external cache.
                    if (AppUtils.fileExists2(pboxtmpPath)) {
                        new File(pboxtmpPath).delete();
                    }
                    String outfile5 = AppPaths.getAppPartsDir(context) + "/1.fle";
                    String outfile6 = AppPaths.getDataDir(context) + "/";
                    outfile1 = "hcprivparts-" + accStored + "-" + accountName;
                    baseFile = FileHelper.findDocumentFileByPath(context, baseUri, DocumentFile2.fromTreeUri(context, baseUri).getPath() + "/" + outfile1);
                    if (baseFile.exists() && AppUtils.ensureParentDirectory2(outfile5)) {
                        ZipUtil.unzip(baseFile.getUri().toString(), outfile6);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppPrefs.setPrivacySyncInit(context, true);
                return 0;
            }
            AppLog.e("", "create restore dir error");
            return 2;
        }
        return 1;
    }

    /**
     * Maps message id to hash for every row. Rows whose hash is null or empty are left out, and a
     * repeated id keeps the last hash. Returns null for a null or empty cursor. If an exception is
     * thrown, the map holds only the rows done so far. The cursor is always closed here, so the
     * caller must not reuse it.
     */
    public static Map<String, String> hashMessagesFromCursor(Context context, Cursor cursor) {
        Map<String, String> hashValue = null;
        try {
            if (cursor == null || cursor.getCount() <= 0) {
                AppLog.i("", "get privacy hash info from msg cursor,cursor count is empty");
            } else {
                AppLog.i("", "get privacy hash info from msg cursor,cursor count=" + cursor.getCount());
                hashValue = new HashMap<>();
                if (cursor.moveToFirst()) {
                    do {
                        String msgId = cursor.getString(1);
                        String tempHash = hashMessageFromCursor(context, cursor);
                        if (!StringUtil.isEmpty(tempHash)) {
                            hashValue.put(msgId, tempHash);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hashValue;
    }

    /**
     * Requires the database backup to exist but only unpacks the parts archive. It neither clears
     * the cache nor closes or replaces the database. Returns 0 even when the parts archive is
     * missing.
     */
    public static int restoreFromZip(Context context, String accountName) {
        String accStored = AppPrefs.getAccountName(context);
        if (TextUtils.isEmpty(accStored)) {
            return 1;
        }
        String metadataDirName = StoragePaths.getBackupsPath() + hcautz.getInstance().convertString("22A77862898ABCDE1DE3FD9056B1BC66");
        String outfile1 = metadataDirName + accStored + "-" + accountName + ".z";
        String outfile2 = AppPaths.getDatabasesDir(context) + "/hcprivacy-" + accStored;
        if (AppUtils.fileExists2(outfile1)) {
            if (CommonUtils.ensureParentDirectory(outfile2)) {
                String outfile5 = AppPaths.getAppPartsDir(context) + "/1.fle";
                String outfile6 = AppPaths.getDataDir(context) + "/";
                outfile1 = StoragePaths.getBackupsPath() + hcautz.getInstance().convertString("22A75062898ABCDEFF99D6A85DECBDAA607E28B31CB1C7B8") + accStored + "-" + accountName;
                try {
                    if (AppUtils.fileExists2(outfile1) && AppUtils.ensureParentDirectory2(outfile5)) {
                        ZipUtil.unzip(outfile1, outfile6);
                        AppLog.debug("", "unzip ok");
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                    e.printStackTrace();
                }
                return 0;
            }
            AppLog.e("", "create restore dir error");
            return 2;
        }
        return 1;
    }

    /**
     * Number of the newest unread privacy message, or null when there is none. Query exceptions
     * are not caught here and reach the caller.
     */
    public static String getLatestUnreadAddress(Context context) {
        String address = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(PrivacyProvider.MESSAGE_URI, new String[]{PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER, PrivacyDatabaseHelper.MessageColumns.DATA}, "read=0", null, "timestamp desc");
            if (c != null && c.moveToFirst()) {
                address = c.getString(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return address;
    }
}
