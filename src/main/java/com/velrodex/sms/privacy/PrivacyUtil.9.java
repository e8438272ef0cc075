package com.velrodex.sms.privacy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.cloud.KeyValueParam;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.listener2.DeleteMessageListener;
import com.velrodex.sms.listener2.DeleteMessagesListener;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.MmsUriManager;
import com.velrodex.sms.storage.DocumentFile2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyUtil {

    static final int CODE_10 = 10;
    static final int CODE_13 = 13;
    static final int CODE_14 = 14;
    static final int CODE_16 = 16;
    private static String TAG = "PrivacyUtil";

    /**
     * CIPHER_KEY is the path segment of the report endpoint. CIPHER_IV is the path segment for
     * file download and upload.
     */
    public static String CIPHER_KEY = hcautz.getInstance().a1("6D45203E843DF192");
    public static String CIPHER_IV = hcautz.getInstance().a1("FFC6E3E5E8771B96");
    public static final String[] MMS_PROJECTION;

    /**
     * download the server's file list and split it by comma
     *
     * @param context
     * @param fileName
     * @return the file names, or null
     */
    public static List<String> downloadFileList(Context context, String fileName) {
        // The joined lines are split on commas with no separator added between lines, so "a,b"
        // then "c" on the next line gives ["a", "bc"]. Content of only commas splits to an empty
        // array, and the method then returns null, as it does for blank content or any exception.
        String url = RestClient.HOST + CIPHER_IV + "?rt=4&fn=" + fileName;
        List<String> list = null;
        try {
            String path = CommonUtils.getCachedDeviceId() + hcautz.getInstance()
                    .a1("71FFD19CEF97FC604D7CFBFDBC39B67A5E2AC8F6855185620D32F06F442F534CB65BFFE52386EE486C5A54D690CAB16ED6BA35634C1E9E6097F94591143FC19B0A0E3353F0639A84");
            AppUtils.ensureParentDirectory2(path);
            RestClient.downloadToFileWithKey("pbox", url, path, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context), null);
            FileReader fileReader = new FileReader(path);
            BufferedReader reader = new BufferedReader(fileReader);
            StringBuffer buffer = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                buffer.append(line);
            }
            String content = buffer.toString();
            if (!StringUtil.isBlank(content)) {
                String[] names = content.split(",");
                if (names != null && names.length > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < names.length; i++) {
                        list.add(names[i]);
                    }
                    return list;
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void updateMessageType(int messageId) {
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(3));
        // Type 3 is the same value savePrivacyRecord writes for new rows.
        Uri uri = Uri.withAppendedPath(PrivacyProvider.MESSAGE_URI, "" + messageId);
        AppUtils.getAppContext().getContentResolver().update(uri, values, null, null);
    }

    /**
     * move the privacy mms of a conversation back into the system inbox
     *
     * @param context
     * @param conversationId
     * @param threadId
     * @param mmsId
     * @param restore
     */
    public static void restoreMmsToInbox(Context context, long conversationId, long threadId, String mmsId, boolean restore) {
        // All four conditions must hold. With restore false, nothing happens.
        if (conversationId >= 0L && threadId >= 0L && !StringUtil.isBlank(mmsId) && restore) {
            Cursor cursor = context.getContentResolver()
                    .query(PrivacyProvider.MMS_URI, MMS_PROJECTION, "conversationid=? and m_id=?",
                            new String[]{String.valueOf(conversationId), mmsId}, PrivacyDatabaseHelper.MessageColumns.DEFAULT_SORT_ORDER);
            try {
                new ArrayList<>();
                if (cursor != null) {
                    AppLog.logMessage("", "priv count = " + cursor.getCount());
                    if (cursor.moveToFirst()) {
                        do {
                            try {
                                PduPersister pduPersister = PduPersister.getPduPersister(context.getApplicationContext());
                                MmsUriManager uriManager = MmsUriManager.getInstance(context);
                                long id = cursor.getLong(0);
                                // Each matching privacy MMS is persisted as a new inbox message.
                                // The privacy copy is not removed here.
                                GenericPdu pdu = uriManager.load(ContentUris.withAppendedId(PrivacyProvider.MMS_URI, id));
                                AppLog.logMessage("", "pdu message type:" + pdu.getMessageType());
                                Uri uri = MessageSender.persistPdu(pduPersister, pdu,
                                        Telephony.Mms.Inbox.CONTENT_URI, false);
                                ContentValues values = new ContentValues();
                                values.put("read", Integer.valueOf(1));
                                // The seen column is written only on systems that support it.
                                if (AppUtils.supportsSeenColumn()) {
                                    values.put("seen", Integer.valueOf(1));
                                }
                                if (threadId >= 0L) {
                                    values.put("thread_id", Long.valueOf(threadId));
                                }
                                context.getContentResolver().update(uri, values, null, null);
                            } catch (MmsException e) {
                                AppLog.logMessage("", "mms excpetion found");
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
        }
    }

    /**
     * read the whole file as a string
     *
     * @param path
     * @return the content, or "" on failure
     */
    public static String readFileContent(String path) {
        // An unreadable file and an empty file both yield "".
        InputStream stream = null;
        try {
            stream = new FileInputStream(path);
            return RestClient.readStream(stream);
        } catch (Exception e) {
            AppLog.logMessage(TAG,
                    hcautz.getInstance().a1("3B5ADEC8B98B86FCF756890D38F9F79B4F4AAE67A2393897")
                            + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    AppLog.logMessage(TAG,
                            hcautz.getInstance().a1("3B5A5DC8B98B86FC64EF3B4BD341AFDE1B6F3A37C7F1B9A935DBD4541C3945FA")
                                    + AppUtils.getStackTraceString(e));
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * recompute and store the hash of one privacy message
     *
     * @param context
     * @param messageId
     * @return always false
     */
    public static boolean updateMessageHash(Context context, String messageId) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = PrivacyProvider.MESSAGE_URI;
            cursor = contentResolver.query(uri, MESSAGE_PROJECTION, "_id=?", new String[]{messageId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String hash = hashMessageFromCursor(context, cursor);
                // An empty hash leaves the stored value unchanged. The method returns false in
                // every path.
                if (!TextUtils.isEmpty(hash)) {
                    ContentValues values = new ContentValues();
                    values.put("hash", hash);
                    context.getContentResolver().update(uri, values, "_id=?", new String[]{messageId});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public static boolean deleteMessage(Context context, long messageId) {
        Uri uri = ContentUris.withAppendedId(PrivacyProvider.MESSAGE_URI, messageId);
        // Ids above Integer.MAX_VALUE wrap when narrowed to int.
        int id = (int) messageId;
        int conversationId = queryConversationId(context, id);
        // The delete listener is posted, and true returned, only when the row exists.
        if (QueryHelper.countRows(context, context.getContentResolver(), uri, null, null) > 0) {
            new DeleteMessageListener(id, conversationId).post();
            return true;
        }
        return false;
    }

    public static boolean checkMessageState(Context context, long messageId) {
        return false;
    }

    /**
     * write the given hashes (message id => hash) into the messages table
     *
     * @param context
     * @param hashs
     * @return
     */
    public static boolean updateHashes(Context context, Map<String, String> hashs) {
        if (hashs != null && hashs.size() > 0) {
            ContentResolver contentResolver = context.getContentResolver();
            for (String msgId : hashs.keySet()) {
                String hash = hashs.get(msgId);
                ContentValues values = new ContentValues();
                values.put("hash", hash);
                // Long.parseLong throws on a non-numeric key, which ends the loop. Hashes written
                // for earlier keys stay written.
                contentResolver.update(PrivacyProvider.MESSAGE_URI, values, "_id=" + Long.parseLong(msgId), null);
                AppLog.logMessage("", "update pmessages column name is hash,msgid=" + msgId + ",hash=" + hash);
            }
            // True means every key was visited, not that any row matched.
            return true;
        }
        return false;
    }

    public static void deleteMessages(Context context, List<Integer> ids, int conversationId, boolean includeLocked) {
        // A null or empty list only logs and returns.
        if (ids != null && ids.size() != 0) {
            String selection;
            if (ids.size() > 0) {
                selection = buildIdsSelection(ids, includeLocked);
            } else {
                selection = String.format("_id in (%s)", ids.get(0));
                if (!includeLocked) {
                    selection = selection + " and " + PrivacyDatabaseHelper.MessageColumns.LOCKED + "=0";
                }
            }
            QueryHelper.countRows(context, context.getContentResolver(), PrivacyProvider.MESSAGE_URI, selection, null);
            new DeleteMessagesListener("", conversationId).post();
            return;
        }
        AppLog.logDefault(TAG, "delectMessages fail null list");
    }

    /**
     * A null or empty array gives null, not an empty list.
     */
    private static List<String> toStringList(JSONArray array) throws Exception {
        List<String> list;
        if (array != null && array.length() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * upgrade old version priavcy database,add hash field
     *
     * @param context
     * @return
     */
    public static boolean upgradeHashes(Context context) {
        //query all the messages which do not have hash value
        Cursor cursor = context.getContentResolver().query(PrivacyProvider.MESSAGE_URI,
                MESSAGE_PROJECTION,
                PrivacyDatabaseHelper.MessageColumns.HASH + " isnull",
                null,
                null);
        Map<String, String> hashs = null;

        hashs = PrivacyUtil.hashMessagesFromCursor(context, cursor);
        if (hashs == null || hashs.size() == 0) {
            AppLog.logMessage("", "all the msgs have the hash value");
        } else {
            //update hash values
            if (!PrivacyUtil.updateHashes(context, hashs)) {
                AppLog.logMessage("", "update msg hash error");
                return false;
            }
            AppLog.logDefault("", "privacy database upgrade hash success!");
        }
        // The upgrade flag is set both when no hash was missing and when all were written. It
        // stays unset only when updateHashes returns false.
        AppPrefs.cipherKeyD(context, true);

        return true;
    }

    /**
     * report private contacts list to service
     *
     * @param phoneNumbers
     * @return
     */
    public static boolean reportPhoneNumbers(Context context, List<String> phoneNumbers) throws Exception {
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            // The numbers go into the query string as a JSON array, e.g. ["1","2"] gives
            // pns=[{"pn":"1"},{"pn":"2"}]. Null or empty input returns false without a request.
            // Request errors propagate to the caller.
            String host = RestClient.HOST + CIPHER_KEY + "?";
            JSONArray pnsJson = new JSONArray();
            for (String number : phoneNumbers) {
                JSONObject obj = new JSONObject();
                obj.put("pn", number);
                pnsJson.put(obj);
            }
            String urlPrms = "pns=" + pnsJson.toString();
            String url = host + urlPrms;

            RestClient.getWithCredential("pbox", url, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));

            return true;
        }
        return false;
    }

    private static boolean hasDatabase() {
        return PrivacyDatabaseHelper.getInstance() != null;
    }

    /**
     * 保存数据库
     *
     * @param cid
     * @param data
     * @param tips3Info
     */
    public static synchronized void savePrivacyRecord(long cid, String data, String tips3Info) {
        // Non-positive conversation ids are ignored.
        if (cid <= 0)
            return;

        // With empty data no row is inserted; only the count query runs.
        if (TextUtils.isEmpty(data)) {
            QueryHelper.countRows(AppUtils.getAppContext(), AppUtils.getAppContext().getContentResolver(), ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI,
                    cid), PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE + "=0 and "
                    + PrivacyDatabaseHelper.MessageColumns.TYPE + "=3", null);
            return;
        }

        int mmsStatus = -1;
        // MMS content is stored with mms_type 6, one of the values isSpecialType accepts. Other
        // content is stored with -1.
        if (ContentTypes.isMmsType(data)) {
            mmsStatus = 6;
        }
        // The argument is only the initial capacity; the values grow to hold all seven columns.
        ContentValues values = new ContentValues(3);
        values.put(PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID, cid);
        values.put(PrivacyDatabaseHelper.MessageColumns.DATA, data);
        values.put(PrivacyDatabaseHelper.MessageColumns.TYPE, 3);
        values.put(PrivacyDatabaseHelper.MessageColumns.READ, 1);//已读
        values.put(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP, System.currentTimeMillis());
        values.put(PrivacyDatabaseHelper.MessageColumns.TASK_CONFIG, tips3Info);
        values.put(PrivacyDatabaseHelper.MessageColumns.MMS_TYPE, mmsStatus);
        QueryHelper.insertRow(AppUtils.getAppContext(), AppUtils.getAppContext().getContentResolver(), PrivacyProvider.MESSAGE_URI, values);

    }

    /**
     * 下载指定的zip文件并执行解压
     *
     * @param context
     * @param fileName zip文件的文件名
     * @return 解压文件的目录
     */
    public static String downloadAndUnzip(Context context, String fileName) {
        String url = RestClient.HOST + CIPHER_IV + "?rt=4&fn=" + fileName;
        String downloadPath = null;
        try {
            downloadPath = CommonUtils.getCachedDeviceId()
                    + AssetUtil.buildPath("/velrodex/cached/priv/download_" + System.currentTimeMillis());
            AppUtils.ensureParentDirectory2(downloadPath);

            // The archive is saved next to the target directory as downloadPath + ".z" and
            // unpacked into downloadPath. The millisecond suffix gives each call its own
            // directory.
            RestClient.downloadToFileWithKey("pbox", url, downloadPath + ".z", AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context), null);
            File file = new File(downloadPath);
            if (!file.exists()) {
                file.mkdir();
            }
            ZipUtil.unzip(downloadPath + ".z", downloadPath + "/");//下载下来是zip格式，解压
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned even if the download or unzip failed. It is null only when building
        // the path threw.
        return downloadPath;
    }

    /**
     * take snapshot of privacy database
     */
    public static void snapshotDiffTables() {
        // PrivacyDatabaseHelper.getInstance() must be non-null here; hasDatabase() tests exactly
        // that.
        SQLiteDatabase db = PrivacyDatabaseHelper.getInstance().getWritableDatabase();
        try {
            // Everything runs in one transaction. Both diff tables are cleared, then every contact
            // and message is written with action 1. Any exception skips setTransactionSuccessful,
            // so endTransaction rolls back and the previous snapshot stays intact.
            db.beginTransaction();
            db.delete("conver_diff", null, null);
            db.delete("msg_diff", null, null);

            Cursor cursor = db.query("pcontacts",
                    new String[]{"_id"},
                    null,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int cid = cursor.getInt(0);
                    ContentValues values = new ContentValues();
                    values.put("action", Integer.valueOf(1));
                    values.put("_id", Integer.valueOf(cid));
                    // The timestamp is taken per row, so rows of one snapshot can differ by a few
                    // milliseconds.
                    values.put("modified", Long.valueOf(System.currentTimeMillis()));
                    db.insert("conver_diff", null, values);
                }
                cursor.close();
            } else {
                AppLog.logMessage("", "query privacy contact null");
            }

            Cursor messageCursor = db.query("pmessages",
                    new String[]{"_id", "messagetype", "timestamp", "phonenumber", "type"},
                    null,
                    null,
                    null,
                    null,
                    null);
            if (messageCursor != null) {
                while (messageCursor.moveToNext()) {
                    int msgId = messageCursor.getInt(0);
                    int messageType = messageCursor.getInt(1);
                    long timestamp = messageCursor.getLong(2);
                    String phonenumber = messageCursor.getString(3);
                    int type = messageCursor.getInt(4);
                    ContentValues values = new ContentValues();
                    values.put("action", Integer.valueOf(1));
                    values.put("_id", Integer.valueOf(msgId));
                    values.put("messagetype", Integer.valueOf(messageType));
                    values.put("type", Integer.valueOf(type));
                    values.put("timestamp", Long.valueOf(timestamp));
                    // The phonenumber column is stored under the name pn in msg_diff.
                    values.put("pn", phonenumber);
                    values.put("modified", Long.valueOf(System.currentTimeMillis()));
                    db.insert("msg_diff", null, values);
                }
                messageCursor.close();
            } else {
                AppLog.logMessage("", "query privacy message null");
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    public static int uploadFile(Context context, String url) {
        // rt=2 uploads; the download methods use rt=4 with the same path segment.
        String host = RestClient.HOST + CIPHER_IV + "?rt=2";
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), AppPrefs.getTextWithDefault(context));
            params.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"), AppPrefs.getAccountName2(context));

            Map<String, String> files = new HashMap<String, String>();
            // The url argument is sent as the local file for the fileToUpload part.
            files.put("fileToUpload", url);

            RestClient.postMultipartWithKey("pbox", host, params, files, null);

            // 0 on success, 1 on any exception.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    private static boolean downloadBackup(Context context, String androidId, String prevBackupLocation) {
        Uri uri = Uri.parse(prevBackupLocation);
        String accountName = AppPrefs.getAccountName(context);
        // For tree uris only a plain path check is made. Other uris are resolved as documents
        // named hcprivacy-<account>-<androidId>.z.
        if (DocumentFile2.isTreeUri(uri)) {
            String path = uri.getPath() + hcautz.getInstance().a1("4A7BD8FB8F226AEBECAA24DC359A1031");
            return AppUtils.fileExists2(path + accountName + "-" + androidId + ".z");
        }
        String file = "hcprivacy-" + accountName + "-" + androidId + ".z";
        return FileHelper.findDocumentFileByPath(context, uri, DocumentFile2.fromUri(context, uri).getPath() + "/" + file).isSuccess();
    }

    /**
     * insert one privacy contact
     *
     * @param context
     * @param item
     * @return the id of the new row, or 1 if item is null
     */
    public static int insertContact(Context context, KeyValueParam item) {
        if (item != null) {
            ContentValues values = new ContentValues();
            values.put(PrivacyDatabaseHelper.ContactColumns.PHONE_NUMBER, item.getKey());
            values.put(PrivacyDatabaseHelper.ContactColumns.DISPLAY_NAME, item.getValue());

            long curTime = System.currentTimeMillis();
            // LAST_MODIFIED is truncated to whole seconds, e.g. 12345678 ms becomes 12345000.
            values.put(PrivacyDatabaseHelper.ContactColumns.LAST_MODIFIED, curTime - (curTime % 1000));
            Uri uri = QueryHelper.insertRow(context, context.getContentResolver(), PrivacyProvider.CONTACT_URI, values);
            AppLog.logMessage("", "insert ok,uri:" + uri);
            String str = uri.toString();
            // The new row id is the last path segment of the returned uri, e.g. ".../42" gives 42.
            return Integer.parseInt(str.substring(str.lastIndexOf("/") + 1));
        } else {
            AppLog.logDefault(TAG, "insertContact contact is null");
            return 1;
        }
    }

    /**
     * insert the privacy contacts one by one
     *
     * @param context
     * @param contacts
     * @return
     */
    public static int insertContacts(Context context, List<KeyValueParam> contacts) {
        if (contacts != null && contacts.size() > 0) {
            for (KeyValueParam item : contacts) {
                // A result of 0 stops the loop and returns 2, and contacts inserted before it stay
                // in place. A null item returns 1 from insertContact, which does not stop the
                // loop.
                int insertRs = insertContact(context, item);
                if (insertRs == 0) {
                    return 2;
                }

            }

        } else {
            AppLog.logDefault(TAG, "insertContacts contacts is empty");
            return 1;
        }
        return 0;
    }

    /**
     * 判断文件名是否安全
     *
     * @param filename
     * @return
     */
    public static boolean isSafeFileName(String filename) {
        // Rejects any forward or back slash. filename must be non-null.
        return !filename.contains("/") && !filename.contains("\\");
    }

    /**
     * check whether message is already exists the hash based selection
     *
     * @param hash
     * @return
     */
    public static boolean messageExists(Context context, String hash) {
        Cursor cursor = context.getContentResolver().query(PrivacyProvider.MESSAGE_URI,
                new String[]{PrivacyDatabaseHelper.MessageColumns.HASH},
                PrivacyDatabaseHelper.MessageColumns.HASH + "=?",
                new String[]{hash},
                null);
        boolean exist = false;
        if (cursor != null) {
            // True when at least one row has an equal hash. Duplicates are not an error.
            exist = cursor.getCount() > 0;
            cursor.close();
        }
        return exist;
    }

    /**
     * check whether message is already exists in database
     *
     * @param db
     * @param hash
     * @return
     */
    public static boolean messageExistsInDb(SQLiteDatabase db, String hash) {
        // Queries the table directly, bypassing the content provider, so it can run inside an open
        // transaction on db.
        Cursor cursor = db.query("pmessages",
                new String[]{PrivacyDatabaseHelper.MessageColumns.HASH},
                PrivacyDatabaseHelper.MessageColumns.HASH + "=?",
                new String[]{hash},
                null,
                null,
                null);
        boolean exist = false;
        if (cursor != null) {
            exist = cursor.getCount() > 0;
            cursor.close();
        }
        return exist;
    }

    /**
     * Accepts 2, 4, 5 and 6. savePrivacyRecord writes 6 for MMS data.
     */
    public static boolean isSpecialType(int mmsStatus) {
        return mmsStatus == 5 || mmsStatus == 4 || mmsStatus == 2
                || mmsStatus == 6;
    }

    public static boolean hasBackupFiles(Context context) {
        String accountName = AppPrefs.getAccountName(context);
        // An empty account name returns false before listing, so the prefix is never matched as
        // "hcprivacy--".
        if (TextUtils.isEmpty(accountName))
            return false;

        String path = StoragePaths.getBackupsPath() + hcautz.getInstance()
                .a1("1C66A098AE5EBE13");
        File[] files = AppUtils.listFilesMatching(path, "hcprivacy-" + accountName + "-");
        return files != null && files.length > 0;
    }

    /**
     * Two 11-digit forms: 3-3-5 digits or 3-4-4 digits. Each parenthesis and each dash or space is
     * optional on its own, so "(138) 1234-5678", "13812345678" and "(138 1234 5678" all match.
     */
    public static boolean isPhoneNumber(String number) {
        String telRegex = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";//电话(手机/固话均可)正则表达式
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(number);
        String t = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
        Pattern p1 = Pattern.compile(t);
        Matcher m1 = p1.matcher(number);
        return m.matches() || m1.matches();
    }
}
