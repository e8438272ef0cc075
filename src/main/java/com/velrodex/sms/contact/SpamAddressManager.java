package com.velrodex.sms.contact;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.callback.ResponseCallback;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.message2.InterceptAddress;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.common2.StoragePaths;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpamAddressManager {
    private static final String TAG = "TextClassification";
    private static final String SPAM_LABEL = "spam";
    private static final String HAM_LABEL = "ham";
    private static final String CODE_KEY = "code";
    private static final int STATUS_INIT = 0;
    private static final int STATUS_NO_UPDATE = 1;
    private static final int STATUS_DOWNLOADED = 2;
    private static boolean updateChecked = false;
    private static boolean hasNewVersion = false;
    public static final int RESULT_UP_TO_DATE = 1;
    public static final int RESULT_DOWNLOADED = 2;
    public static final int RESULT_FAILED = 3;
    public static String DB_PATH = StoragePaths.getFilesDirPath() + "/address.db";
    private static Map<String, InterceptAddress> cachedAddresses = null;
    private static String cachedVersion = null;
    private static long cachedVersionNumber = 0;


    public static boolean checkNewVersion() {
        if (!FileUtils.exists(DB_PATH)) {
            BraintLog.infoLog(TAG, "no have cloud address.db," +
                    "need to download the new version");
            return true;
        }
        BraintLog.infoLog(TAG, "will check new version");
        String url = RestClient.keyS + "/class/v2/address/new";
        String version = cachedVersion;
        try {
            if (TextUtils.isEmpty(version)) {
                SQLiteDatabase database = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
                Cursor cursor = null;
                try {
                    cursor = database.query("version", new String[]{"last"},
                            null, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        version = cursor.getString(0);
                        cachedVersion = version;
                        cachedVersionNumber = Long.parseLong(version.substring(6, version.length() - 3));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                    if (null != database) {
                        database.close();
                    }
                }
            }
            version = AesUtil.encryptWithDefaultKey(version);
            HttpRequest httpRequest = HttpRequest.newRequest().url(url)
                    .param("version", version).build();
            String result = HttpClient2.getInstance().send(httpRequest).readBody();
            BraintLog.infoLog(TAG, "check new version doGet result=" + result);
            if (TextUtils.isEmpty(result)) {
                BraintLog.infoLog(TAG, "no message response...");
            } else {
                JSONObject response = new JSONObject(result);
                int retCode = response.getInt(CODE_KEY);
                if (retCode == 200) {
                    //need to upgrade
                    BraintLog.infoLog(TAG, "have new version");
                    hasNewVersion = true;
                    return true;

                } else {
                    BraintLog.infoLog(TAG, "no have new version");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void prepareUpdate() {


    }

    public static int downloadAddressDb() {
        BraintLog.infoLog(TAG, "will download spam address");
        if (!checkNewVersion()) {
            return RESULT_UP_TO_DATE;
        }
        String url = RestClient.keyS + "/class/v2/address/download";
        try {
            File tempFile = new File(StoragePaths.getFilesDirPath() + "/address_" + System.currentTimeMillis());

            CommonUtils.ensureParentDirectory(tempFile.getParent());
            HttpRequest request = HttpRequest.newRequest().url(url)
                    .downloadTo(url, tempFile.getParent() + "/", tempFile.getName(), new ResponseCallback()).build();
            HttpClient2.getInstance().execute(request);
            if (!tempFile.exists() || !FileUtils.isValidDatabase(DB_PATH)) {
                return RESULT_FAILED;
            }
            tempFile.renameTo(new File(DB_PATH));
            cachedAddresses = null;
            cachedVersion = null;
            cachedVersionNumber = 0;
            return RESULT_DOWNLOADED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RESULT_FAILED;
    }

    public static Map<String, InterceptAddress> getAddresses() {
        if (cachedAddresses == null || cachedAddresses.isEmpty()) {
            cachedAddresses = new HashMap<>();
            if (!FileUtils.exists(DB_PATH)) {
                downloadAddressDb();
            }
            if (FileUtils.exists(DB_PATH)) {
                SQLiteDatabase database = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
                Cursor cursor = null;
                try {

                    cursor = database.query("address", null,
                            null, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String number = cursor.getString(cursor.getColumnIndexOrThrow(InterceptAddress.COLUMN_NUMBER));
                            cachedAddresses.put(number, new InterceptAddress(cursor));
                        } while (cursor.moveToNext());
                    }
                    cursor = database.query("version", new String[]{"last"},
                            null, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cachedVersion = cursor.getString(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                    if (null != database) {
                        database.close();
                    }
                }
            }
        }
        return cachedAddresses;

    }

    public static long getVersionNumber() {
        if (FileUtils.exists(DB_PATH)) {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = null;
            String version = null;
            if (cachedVersionNumber > 0) {
                database.close();
                return cachedVersionNumber;
            }
            try {

                cursor = database.query("version", new String[]{"last"},
                        null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    version = cursor.getString(0);
                    cachedVersion = version;
                    cachedVersionNumber = Long.parseLong(version.substring(6, version.length() - 3));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                if (null != database) {
                    database.close();
                }
            }
        } else {
            BraintLog.infoLog(TAG, "no have cloud address.db");
        }
        return cachedVersionNumber;
    }

    private static void applyPendingUpdate() {
        if (hasNewVersion) {
            prepareUpdate();
        }
    }


    public static void resetCache() {
        downloadAddressDb();
        cachedAddresses = null;
    }

    public static void setHasNewVersion(boolean hasNewVersion) {
        SpamAddressManager.hasNewVersion = hasNewVersion;
    }


    public static void uploadMessagesByCid(int cid) {
        String where = "cid=" + cid + " and type=1 and msg_type=0";
        String sort = " date desc limit 0,10";
        List<Message2> messages = ContentTypes.queryMessages(where, sort, false);
        uploadMessages(messages);
    }

    public static String uploadSpamText(String sender, boolean isGroup, String body) {

        BraintLog.infoLog(TAG, "will upload spam text");
        try {
            JSONObject spamJson = new JSONObject();
            spamJson.put("type", 1);
            spamJson.put("from", sender);
            spamJson.put("group", isGroup ? 1 : 0);
            spamJson.put("text", body);
            spamJson.put("lang", AppUtils.getLocaleTag());
            PhoneNumber pn = new PhoneNumber(sender);
            spamJson.put("code", pn.getCountryCode());
            spamJson.put("region", pn.getRegion());
            BraintLog.infoLog(TAG, "upload json=" + spamJson.toString());
            String json = AesUtil.encryptWithDefaultKey(spamJson.toString());
            Map<String, String> params = new HashMap<>();
            params.put("data", json);
            String result = RestClient.postFormCheckDns("http://203.0.113.10:8090/res/class/upload", params);
            BraintLog.infoLog(TAG, "upload spam text end,post result=" + result);
        } catch (Exception e) {
            e.printStackTrace();
            BraintLog.debugLog(TAG, e.getLocalizedMessage());
        }
        return null;

    }

    public static void uploadMessagesV1(List<Message2> messages) {
        BraintLog.infoLog(TAG, "will upload spam messages");
        String url = RestClient.keyS + "/class/upload";
        if (messages == null || messages.size() == 0) {
            BraintLog.infoLog(TAG, "will upload messages are null");
            return;
        }
        try {
            JSONArray arrays = new JSONArray();
            for (Message2 message : messages) {
                JSONObject messageJson = new JSONObject();

                messageJson.put("type", 1);
                messageJson.put("from", message.getAddress());
                messageJson.put("group", 0);
                messageJson.put("text", message.getData());
                messageJson.put("lang", Locale.getDefault().toString());
                messageJson.put("code", message.getCountry_code());
                messageJson.put("region", message.getRegion());

                arrays.put(messageJson);
            }
            String json = arrays.toString();
            BraintLog.infoLog(TAG, "upload array=" + json);
            json = AesUtil.encryptWithDefaultKey(arrays.toString());
            Map<String, String> params = new HashMap<>();
            params.put("data", json);
            String result = RestClient.postFormCheckDns(url, params);
            BraintLog.infoLog(TAG, "upload spam text end,post result=" + result);
        } catch (Exception e) {
            e.printStackTrace();
            BraintLog.debugLog(TAG, e.getLocalizedMessage());
        }

    }

    public static void uploadMessages(List<Message2> messages) {
        BraintLog.infoLog(TAG, "will upload spam messages");
        String url = RestClient.keyS + "/class/v2/upload";
        if (messages == null || messages.size() == 0) {
            BraintLog.infoLog(TAG, "will upload messages are null");
            return;
        }
        try {
            JSONArray arrays = new JSONArray();
            for (Message2 message : messages) {
                JSONObject messageJson = new JSONObject();

                messageJson.put("type", 1);
                messageJson.put("from", message.getAddress());
                messageJson.put("box", message.getType() == 1 ? 1 : 2);
                messageJson.put("group", 0);
                messageJson.put("text", message.getData());
                messageJson.put("date", message.getDate());
                messageJson.put("lang", Locale.getDefault().toString());
                messageJson.put("code", message.getCountry_code());
                messageJson.put("region", message.getRegion());
                messageJson.put("carrier", AppUtils.getOperatorName(AppUtils.getAppContext2()));
                messageJson.put("androidId", CommonUtils.getDeviceUuid(AppUtils.getAppContext2()));

                arrays.put(messageJson);
            }
            String json = arrays.toString();
            BraintLog.infoLog(TAG, "upload array=" + json);
            json = AesUtil.encryptWithDefaultKey(arrays.toString());
            HttpRequest httpRequest = HttpRequest.newRequest().url(url).param("data", json).build();
            String result = HttpClient2.getInstance().send(httpRequest).readBody();
            BraintLog.infoLog(TAG, "upload spam text end,post result=" + result);
        } catch (Exception e) {
            e.printStackTrace();
            BraintLog.debugLog(TAG, e.getLocalizedMessage());
        }

    }
}
