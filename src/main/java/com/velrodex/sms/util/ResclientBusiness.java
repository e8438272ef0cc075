/*
 * Static helpers that call several backend hosts exposed by RestClient (hostThree, hostFour, keyS)
 * and the contact-sync URL. Each helper builds a query URL or form, usually keyed by the device
 * UUID, sends it through RestClient or HttpClient2, and parses the JSON reply. Results go into
 * AdConfig and preferences, MyInfoCache, PushMsgHelper or a local file. The class keeps no fields
 * of its own, so all state lives in those other holders. The reward-config path runs from
 * shouldLoadNativeConfig to syncServiceMethod or requestConfigByMethod, then applyServiceConfig,
 * then refreshPbMessageState, which may send an update broadcast.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.activity.ActivityUtil2;
import com.velrodex.sms.adconfig.AdConfig;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.PushMsgHelper;
import com.velrodex.sms.backup2.SmsBackupHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ContactMatcher;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.emoji6.EmojiDataHelper;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.intercept.InterceptUtil;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.privacy.ProgressMultipartEntity;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.ZipUtil;
import com.google.gson.reflect.TypeToken;
import com.velrodex.sms.remote.CloudSync;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.restore.BackUpRestoreService;
import com.velrodex.sms.restore.RestoreHelper;
import com.velrodex.sms.skin.StoreSkinPageUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static. The synchronized static methods and the synchronized
 * (ResclientBusiness.class) blocks use the same class monitor, so none of those calls overlap with
 * each other. Because Java monitors are reentrant, a locked method may call another locked one, as
 * shouldLoadNativeConfig does.
 */
public class ResclientBusiness {
    private static final String TAG = "ResclientBusiness";
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 milliseconds, which is one week.
     */
    public static final long WEEK_MILLIS = 604800000L;
    /**
     * 30 × 60 × 60 × 24 = 2,592,000, the number of seconds in thirty days; the L suffix makes the
     * product a long.
     */
    public static final long THIRTY_DAYS_SECONDS = 30 * 60 * 60 * 24L;
    /**
     * Holds the same value as WEEK_MILLIS, so it is a week in milliseconds.
     */
    public static final long WEEK_MILLIS_SECOND = 604800000L;

    public static final String PATH_KEY1 = "/key1/";
    public static final String PATH_KEY2 = "/key2/";
    public static final String PATH_KEY3 = "/key3/";
    public static final String PATH_KEY4 = "/key4/";
    public static final String PATH_KEY5 = "/key5/";
    public static final String PATH_KEY101 = "/key101/";

    /**
     * 上报设备信息
     */

    public static boolean reportDeviceInfo() {
        // Becomes true only when the GET returns without throwing; the returned body is never
        // examined.
        boolean result = false;
        Context context = MmsApp.getAppContext();
        StringBuilder builder = new StringBuilder();
        // Query rt=1&type=2, followed by the device UUID appended unencoded as u.
        builder.append(RestClient.hostFour + "/b?rt=1&type=2&u=");
        builder.append(CommonUtils.getDeviceUuid(context));
        try {
            // The two AppPrefs values passed here are the same pair sent by every hostFour helper
            // in this class that uses getWithDefaultClient, downloadToFileWithKey, postFormToFile
            // or postWithBasicAuth.
            RestClient.getWithDefaultClient(builder.toString(), AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isFreeVipAvailable() {
        // Any failure yields false: a network error, an empty reply, a status that is not an
        // integer, a missing userConvertList, or malformed JSON.
        boolean result = false;
        try {
            String deviceUuid = CommonUtils.getDeviceUuid(MmsApp.getAppContext());
            StringBuilder builder = new StringBuilder();
            // Config request with methodId 100, the device UUID as uniqueKey and the fixed eid 10.
            builder.append(RestClient.hostThree + "/config?methodId=");
            builder.append(100);
            builder.append("&uniqueKey=");
            builder.append(deviceUuid).append("&eid=10");
            String serverResult = RestClient.get(builder.toString());
            AppLog.logDefault(TAG, "requestFreeVipState serverResult: " + serverResult);
            if (!TextUtils.isEmpty(serverResult)) {
                JSONObject jsonObject = new JSONObject(serverResult);
                // The cast to Integer throws ClassCastException if status arrives as a JSON string
                // or another non-int value; the catch turns that into false.
                int status = (Integer) jsonObject.get("status");
                if (status == 0) {
                    JSONArray userConvertList = jsonObject.getJSONArray("userConvertList");
                    // The free offer counts as available only when status is 0 and the list has at
                    // least one entry. An empty list gives false.
                    if (userConvertList.length() > 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized static int requestFreeVip(Context mContext) {
        //requestFreeVip return -1 unknown, return 0 success
        int result = -1;
        try {
            // Calls the keyS activity endpoint with the uinfo header and the fixed params
            // producePlatform=11 and tradingPlatform=1.
            StringBuilder sb = new StringBuilder(RestClient.keyS + "/a/user/order/activity");
            HttpRequest serverRequest = HttpRequest.create().addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .setUrl(sb.toString()).addParam("producePlatform", String.valueOf(11))
                    .addParam("tradingPlatform", String.valueOf(1)).build();
            HttpRequest response = HttpClient2.getInstance().execute(serverRequest);
            RestClient.handleKickedResponse(response);
            String retString = response.getResponse();
            AppLog.logDefault(TAG, "requestFreeVipToServer retString: " + retString);
            if (!TextUtils.isEmpty(retString)) {
                JSONObject jsonObject = new JSONObject(retString);
                int code = (Integer) jsonObject.get("code");
                // Only a body code of 200 maps to 0. Any other code, an empty body, unparseable
                // JSON or a thrown exception leaves -1.
                if (code == 200) {
                    result = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void fetchFileByPath(String path, String fileName, RestoreHelper.ProgressTracker mTracker) {
        // Downloads the rt=9 resource for path into fileName and reports progress to mTracker.
        // Errors are printed and swallowed, so callers cannot learn of a failure from this method.
        StringBuilder builder = new StringBuilder();
        builder.append(RestClient.hostFour + "/b?rt=9&path=");
        // path is appended raw and not URL-encoded, so it must already be safe inside a query
        // string.
        builder.append(path);
        builder.append("&u=");
        builder.append(CommonUtils.getDeviceUuid(MmsApp.getAppContext()));
        try {
            // The same URL string is passed as both of the first two arguments.
            RestClient.downloadToFileWithKey(builder.toString(), builder.toString(), fileName, AppPrefs.getTextWithDefault(MmsApp.getAppContext()), AppPrefs.getAccountName2(MmsApp.getAppContext()), mTracker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendUpdateBroadcast() {
        // Sends the notification action with update_type 5. Only refreshPbMessageState calls this,
        // after the push-message state changes.
        Intent intent = new Intent();
        intent.setAction("com.velrodex.hdservice.NOTIFICATION");
        intent.putExtra("update_type", 5);
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
    }

    public static boolean stopDevice(Context context, String devices, String userInfo) {
        // Returns true whenever execute does not throw, whatever the body says. The devices string
        // is sent unchanged as the single ids parameter.
        try {
            HttpRequest serverRequest = HttpRequest.create().addHeader("uinfo", userInfo)
                    .setUrl(RestClient.keyS + "/device/stop").addParam("ids", devices).build();
            HttpClient2.getInstance().execute(serverRequest);
            // The body is read from serverRequest, not from the object returned by execute.
            String retString = serverRequest.getResponse();
            AppLog.logDefault("debug", "stop device result:" + retString);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void fetchByDate(long date, String fileName, RestoreHelper.ProgressTracker mTracker) {
        // rt=3 downloads the backup identified by date, appended as a plain decimal long, into
        // fileName. Errors are swallowed as in fetchFileByPath.
        StringBuilder builder = new StringBuilder();
        builder.append(RestClient.hostFour + "/b?rt=3&u=");
        builder.append(CommonUtils.getDeviceUuid(MmsApp.getAppContext()));
        builder.append("&date=");
        builder.append(date);
        try {
            RestClient.downloadToFileWithKey(builder.toString(), builder.toString(), fileName, AppPrefs.getTextWithDefault(MmsApp.getAppContext()), AppPrefs.getAccountName2(MmsApp.getAppContext()), mTracker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportStatus(Context context) {
        // rt=12 status ping. The UUID comes from the given context, while both AppPrefs values
        // come from the application context.
        StringBuilder builder = new StringBuilder();
        builder.append(RestClient.hostFour + "/b?rt=12&u=");
        builder.append(CommonUtils.getDeviceUuid(context));
        try {
            RestClient.getWithDefaultClient(builder.toString(), AppPrefs.getTextWithDefault(MmsApp.getAppContext()), AppPrefs.getAccountName2(MmsApp.getAppContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static String translateMessage(Context context, String msgBody) {
        // The body is encrypted with encryptByKey and TRANSLATE_KEY, then posted to /translate.
        // The raw reply is returned unparsed; any exception yields "".
        String result = "";
        try {
            // The target language is the device default, so an en_US device sends "en" as tl.
            String languageCode = Locale.getDefault().getLanguage();
            String strRequestUrl = RestClient.hostThree + "/translate";
            String upLoadStr = hcautz.getInstance().encryptByKey(msgBody, AppPrefs.TRANSLATE_KEY);
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("key", "");
            dataMap.put("text", upLoadStr);
            dataMap.put("sl", "aaasdasdsa");
            dataMap.put("tl", languageCode);
            result = RestClient.postFormCheckDns(strRequestUrl, dataMap);
            AppLog.logDefault(TAG, "translateMessageReqquest msgBody: " + msgBody + " upLoadStr: " + upLoadStr + " result: " + result + " tl: " + languageCode);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }


    /**
     * Same request as translateMessage, into the language languageCode (e.g. the language of the
     * speaking voice) instead of the device's. Returns "" on any failure.
     */
    public synchronized static String translateText(String msgBody, String languageCode) {
        // Builds the same form as translateMessage, but takes tl from the argument and logs
        // nothing.
        String result = "";
        try {
            String upLoadStr = hcautz.getInstance().encryptByKey(msgBody, AppPrefs.TRANSLATE_KEY);
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("key", "");
            dataMap.put("text", upLoadStr);
            dataMap.put("sl", "aaasdasdsa");
            dataMap.put("tl", languageCode);
            result = RestClient.postFormCheckDns(RestClient.hostThree + "/translate", dataMap);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    private static void applyServiceConfig(String jsonString, int methodId, Context context) {
        // Handles replies for reward methods 3, 4, 63 and 64, and for method 5 via
        // requestConfigByMethod. For 3, 4, 63 and 64 it first inserts a local success message,
        // then copies four expiry and reward fields into AdConfig and into preferences.
        String pbHintMessage = null;
        try {
            // 4/64: forward reward, 3/63: evaluate reward
            if (methodId == 4 || methodId == 64) {
                pbHintMessage = PushMsgHelper.fillMessageTemplate(context.getString(ResourceIds.StringRes.ad_forward_success_message), null, null);
            } else if (methodId == 3 || methodId == 63) {
                pbHintMessage = PushMsgHelper.fillMessageTemplate(context.getString(ResourceIds.StringRes.ad_evaluate_success_message), null, null);
            }
            // The hint is inserted before the reply is parsed, so it is added even when parsing
            // later fails or the status check returns early.
            if (!TextUtils.isEmpty(pbHintMessage)) {
                PushMsgHelper.insertMessage(pbHintMessage);
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            // Only the 63 and 64 variants carry a status that must be 1. The 3, 4 and 5 replies go
            // straight to field reading.
            if (methodId == 64 || methodId == 63) {
                int status = jsonObject.getInt("status");
                if (status != 1) {
                    AppLog.logDefault("upadateAdConfigData", "load error status: " + status);
                    return;
                } else {
                    // MyInfoCache.login() runs while the log text is built, so it executes only on
                    // the status-1 path.
                    AppLog.logDefault("refresstatus", "refreshGrant: " + MyInfoCache.login());
                }
            }
            // All four getters run before any setter. A reply missing any one key throws
            // JSONException here, and neither AdConfig nor the preferences are changed.
            long displayHomeTime = jsonObject.getLong("device_register_expire_time");
            long displayDrawerTime = jsonObject.getLong("device_try_out_expire_time");
            boolean ratingReward = jsonObject.getBoolean("device_evaluate_isreward");
            boolean shareReward = jsonObject.getBoolean("device_share_isreward");
            AdConfig config = AdConfigManage.getConfig();
            config.setDevice_register_expire_time(displayHomeTime);
            config.setDevice_try_out_expire_time(displayDrawerTime);
            config.setDevice_evaluate_isreward(ratingReward);
            config.setDevice_share_isreward(shareReward);
            // The same values are mirrored into preferences under the same key names that the JSON
            // uses.
            AppUtils.putLongPref(context, "device_register_expire_time", displayHomeTime);
            AppUtils.putLongPref(context, "device_try_out_expire_time", displayDrawerTime);
            AppUtils.setPrefBoolean(context, "device_evaluate_isreward", ratingReward);
            AppUtils.setPrefBoolean(context, "device_share_isreward", shareReward);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void uploadBackupDb(Context context, boolean isSource, final double startPercent, final double endPercent) throws Exception {
        // Zips the backup-<account> folder, uploads it with fields u and c, and maps upload
        // progress into the startPercent..endPercent band of the overall backup progress. If that
        // folder does not exist, nothing is sent and no exception is raised.
        StringBuilder requestUrl = new StringBuilder(RestClient.hostThree + "/b?rt=1");
        requestUrl = new StringBuilder(RestClient.appendAuthParams(requestUrl.toString()));
        HashMap dataMap = new HashMap();
        dataMap.put("u", CommonUtils.getDeviceUuid(context));
        // isSource is sent as the text "true" or "false".
        dataMap.put("c", isSource + "");
        HashMap fileMap = new HashMap();

        // The webbackup-<account>.db path is deleted before the upload and passed as the last
        // argument of uploadMultipartToFile.
        String backupDb = SmsBackupHelper.getBackupRootPath() + "webbackup-" + AppPrefs.getAccountName2(context) + ".db";
        String bakUpDb = SmsBackupHelper.getBackupRootPath() + "backup-" + AppPrefs.getAccountName2(context);
        String backupFolder = bakUpDb;
        String fileName = bakUpDb + ".zip";
        File fileFolder = new File(fileName);
        File file = new File(bakUpDb);
        File db = new File(backupDb);
        if (file.exists()) {
            // Any stale zip and db from a previous run are removed before new ones are made.
            if (fileFolder.exists()) {
                fileFolder.delete();
            }
            if (db.exists()) {
                db.delete();
            }
            // list() returns names relative to the folder, which is why zipFiles receives the
            // folder path with a trailing slash.
            String[] list = new File(backupFolder).list();
            try {
                ZipUtil.zipFiles(backupFolder + "/", list, fileName);
                fileMap.put("fileToUpload", fileName);
                AppLog.logDefault("debug", "begin upload db,isclear web data:" + isSource + " file size=" + new File(fileName).length());
                RestClient.uploadMultipartToFile("backup_db_uplaod", requestUrl.toString(), dataMap, fileMap, new ProgressMultipartEntity.DownloadProgressListener() {
                    // This field belongs to this listener instance, so throttling starts again
                    // from 0 on every upload.
                    public double lastPercent = 0.0;

                    @Override
                    public void onProgress(long transferred) {
                    }

                    @Override
                    public void onPercent(final double percent) {
                        // A report goes out only after at least 4 points of progress, or at 100.
                        // From 0, a callback at 3 is skipped and one at 4 is reported.
                        if (percent == 100 || percent - lastPercent >= 4) {
                            lastPercent = percent;
                            double aPercent = 0.0;
                            if (percent == 100) {
                                aPercent = endPercent;
                            } else {
                                // The percent is scaled linearly into the band. With start 20 and
                                // end 60, a callback at 50 gives 20 + 0.5 × 40 = 40. At 100 the
                                // branch above uses endPercent exactly.
                                aPercent = startPercent + percent / 100 * (endPercent - startPercent);
                            }
                            // The cast truncates, so 39.6 shows as 39.
                            int currentProgress = (int) aPercent;
                            BackUpRestoreService.broadcastProgress(currentProgress);
                            BackUpRestoreService.showProgressNotification(false, currentProgress);
                        }
                    }
                }, backupDb);
                AppLog.logDefault("", "end upload db");
            } catch (Exception ex) {
                ex.printStackTrace();
                AppLog.logDefault("", " uploadBackupDifferDb() catch a exception:" + ex.getMessage());
                // The exception is logged and rethrown, so the caller sees the failure of either
                // the zip step or the upload.
                throw ex;
            }
        }
    }


    public static boolean reportUserEvent(Context context, String msg) {
        // msg itself becomes the u value, appended without encoding. This differs from the other
        // rt calls here, which use the device UUID. Returns true when the GET does not throw.
        StringBuilder builder = new StringBuilder();
        builder.append(RestClient.hostFour + "/b?rt=11&u=");
        builder.append(msg);
        boolean result = false;
        try {
            RestClient.getWithDefaultClient(builder.toString(), AppPrefs.getTextWithDefault(MmsApp.getAppContext()), AppPrefs.getAccountName2(MmsApp.getAppContext()));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final String fetchFavoriteMessage(Context context,
                                                    int idxInServer) throws Exception {
        // rt=1 fetches one favourite by its server index. Network and other errors propagate to
        // the caller.
        StringBuilder uri = new StringBuilder();
        uri.append(RestClient.hostFour + "/msgfav?rt=1&id=");
        uri.append(idxInServer);
        return RestClient.getWithDefaultClient(uri.toString(),
                AppPrefs.getTextWithDefault(context),
                AppPrefs.getAccountName2(context));
    }

    public static void refreshPbMessageState(boolean oldState) {
        // Callers capture oldState before applying new config. The broadcast goes out only on the
        // change from oldState true to PushMsgHelper.isFeatureDisabled() now returning false.
        boolean isEnabled = PushMsgHelper.isFeatureDisabled();
        AppLog.logDefault("pbmsgtest", "old_state:" + oldState + "  new_state:" + isEnabled);
        if (oldState && !isEnabled) {
            AppLog.logDefault("pbmsgtest", "Refresh");
            sendUpdateBroadcast();
        }
    }

    public synchronized static boolean loadAdConfig(Context context) {
        // When AdConfigManage.isNotDead() is false, the method returns true at once and skips
        // every refresh below.
        if (!AdConfigManage.isNotDead()) {
            return true;
        }
        boolean result = false;
        // areaZone is the locale's toString, for example en_US. It is appended unencoded, unlike
        // in requestConfigByMethod.
        String areaZone = AppUtils.getAppLocale(context).toString();
        String uid = CommonUtils.getDeviceUuid(context);
        int versionCode = AppUtils.getVersionCodeInt();
        StringBuilder builder = new StringBuilder();
        builder.append(RestClient.hostThree + "/config?methodId=");
        builder.append(10);
        builder.append("&appType=1&appVersion=")
                .append(versionCode)
                .append("&areaZone=");
        builder.append(areaZone);
        builder.append("&uuid=");
        builder.append(uid);
        // Theme list, intercept upgrade and emoji page check each have their own try, so one
        // failure does not stop the others or the config request.
        try {
            StoreSkinPageUtil.loadServerThemeUpdateListOnSync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (MessageInterceptionUtil.isInterceptionEnabled()) {
                int ret = InterceptUtil.upgradeIntercept();
                AppLog.logMessage("ResclientBusiness", "Update intercept version result: " + ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            EmojiDataHelper.INSTANCE.checkLocalEmojiPageUpdate();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Unlike the three steps above, this reload sits outside any try, so an exception from it
        // leaves the method.
        ContactMatcher.getInstance().reload();
        try {
            String adConfig = RestClient.get(builder.toString());
            // A null reply stores "" and returns false. An empty non-null string takes the else
            // branch: it is saved, broadcast, and the method returns true.
            if (adConfig == null) {
                AdConfigManage.saveJsonConfig("");
            } else {
                AppLog.logDefault("debug", "adconfig =" + adConfig);
                AdConfigManage.saveJsonConfig(adConfig);
                AppLog.logDefault("bussiness", "broadcasr load AD");
                AdConfigManage.sendLoadAdBroadcast();
                // After a new config is saved, the day and hour load counters for both kinds are
                // reset to null.
                AdConfigManage.setDayLoadCounter(null);
                AdConfigManage.setHourLoadCounter(null);
                AdConfigManage.setNativeDayCounter(null);
                AdConfigManage.setNativeHourCounter(null);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.reportException(e);
            result = false;
        }
        return result;
    }

    public static String fetchUserServeList(Context context) {
        String ret = null;
        // Returns null without a request unless the user is logged in. Sends methodId 3 to
        // /myserve and caches the userServeList object.
        if (!hcautz.getInstance().isLogined(context)) {
            return ret;
        }
        Map<String, String> values = new HashMap<String, String>();
        values.put("methodId", "3");
        values.put("areaZone", AppUtils.getAppLocale(context).toString());
        try {
            ret = RestClient.postWithBasicAuth(RestClient.hostFour + "/myserve", AppPrefs.getTextWithDefault(context),
                    AppPrefs.getAccountName2(context), values);
            // ret is assigned before parsing, so the raw reply is still returned when
            // userServeList is missing or the JSON is bad.
            if (ret != null && !TextUtils.isEmpty(ret)) {
                JSONObject jsonObject = new JSONObject(ret);
                JSONObject userServerList = jsonObject.getJSONObject("userServeList");
                if (userServerList != null) {
                    AppUtils.saveServiceData(context, userServerList.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static final String fetchFavoriteList(Context context)
            throws Exception {
        // rt=2 returns the favourite list as raw text. Errors propagate.
        String uri = RestClient.hostFour + "/msgfav?rt=2";
        return RestClient.getWithDefaultClient(uri,
                AppPrefs.getTextWithDefault(context),
                AppPrefs.getAccountName2(context));
    }

    public static String getCurrentService(Context context) {
        // Returns null unless logged in. Otherwise it reads the data object from serviceAndMember
        // and refreshes the cached service name, level, level name, expiry and permissions, then
        // persists them with saveMyInfo. The raw reply is returned.
        String ret = null;
        if (!hcautz.getInstance().isLogined(context)) {
            return ret;
        }
        Map<String, String> values = new HashMap<String, String>();
        values.put("methodId", "4");
        values.put("areaZone", AppUtils.getAppLocale(context).toString());
        try {
            StringBuilder sb = new StringBuilder(RestClient.keyS + "/a/user/serviceAndMember");
            HttpRequest serverRequest = HttpRequest.create().addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .setUrl(sb.toString()).build();
            HttpRequest response = HttpClient2.getInstance().execute(serverRequest);
            ret = response.getResponse();
            if (ret != null && !TextUtils.isEmpty(ret)) {
                AppLog.logMessage("ResclientBusiness", "getCurrentService result: " + ret);
                JSONObject allDataObj = new JSONObject(ret);
                JSONObject jsonObject = allDataObj.getJSONObject("data");
                // isNull is true for both an absent key and JSON null. Either case is treated as
                // having no active service.
                if (jsonObject.isNull("userServiceNew")) {
                    if (!jsonObject.isNull("itemRelation")) {
                        // An anonymous TypeToken subclass keeps the List element type that erasure
                        // would drop, so Gson can build ServicePermiss objects. Permissions are
                        // replaced only when itemRelation is present.
                        List<MyInfoCache.ServicePermiss> permissions = new Gson().fromJson(jsonObject.getJSONArray("itemRelation").toString(), new TypeToken<List<MyInfoCache.ServicePermiss>>() {
                        }.getType());
                        MyInfoCache.getInstance().setPermissions(permissions);
                    }
                    // Without a service, the cache is cleared to null names, level 0 and date 0.
                    MyInfoCache.getInstance().setServerName2(null, false);
                    MyInfoCache.getInstance().setLevelName2(null);
                    MyInfoCache.getInstance().setServerLevel2(0, false);
                    MyInfoCache.getInstance().setServerDate2(0L, false);
                    MyInfoCache.getInstance().saveMyInfo();
                } else {
                    JSONObject userServiceNew = jsonObject.getJSONObject("userServiceNew");
                    String proName = userServiceNew.getString("proName");
                    long expireTime = userServiceNew.getLong("expireTimeL");
                    int proLevel = userServiceNew.getInt("proLevel");
                    // The display name is derived from the numeric proLevel, not taken from the
                    // reply.
                    String levelName = HcGoogleBillingUtil.getVipLevelName(proLevel);
                    if (!jsonObject.isNull("itemRelation")) {
                        List<MyInfoCache.ServicePermiss> permissions = new Gson().fromJson(jsonObject.getJSONArray("itemRelation").toString(), new TypeToken<List<MyInfoCache.ServicePermiss>>() {
                        }.getType());
                        MyInfoCache.getInstance().setPermissions(permissions);
                    }
                    MyInfoCache.getInstance().setServerName2(proName, false);
                    MyInfoCache.getInstance().setLevelName2(levelName);
                    MyInfoCache.getInstance().setServerLevel2(proLevel, false);
                    MyInfoCache.getInstance().setServerDate2(expireTime, false);
                    MyInfoCache.getInstance().saveMyInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isFeature62Enabled(Context context) {
        // Sends methodId 62 to /myserve. Returns true only when the reply's status is exactly 1; a
        // null reply, missing status or any exception gives false.
        try {
            Map<String, String> values = new HashMap<String, String>();
            values.put("methodId", "62");
            values.put("areaZone", AppUtils.getAppLocale(context).toString());
            String ret = RestClient.postWithBasicAuth(RestClient.hostFour + "/myserve", AppPrefs.getTextWithDefault(context),
                    AppPrefs.getAccountName2(context), values);
            if (ret != null) {
                JSONObject jsonObject = new JSONObject(ret);
                if (jsonObject.getInt("status") == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized static boolean syncServiceMethod(Context context, int methodId) {
        // Starts as true and turns false only if an exception escapes. applyServiceConfig catches
        // its own JSONException, so a malformed or status-rejected reply still returns true.
        boolean mResult = true;
        try {
            // Captured before the request so that refreshPbMessageState can compare the states
            // before and after.
            boolean oldState = PushMsgHelper.isFeatureDisabled();
            StringBuilder sb = new StringBuilder(RestClient.hostFour + "/myserve");
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("methodId", "" + methodId);
            // The locale is turned into text by string concatenation, giving the same value as
            // toString.
            values.put("areaZone", "" + AppUtils.getAppLocale(context));
            values.put("uuid", CommonUtils.getDeviceUuid(context));
            String jsonString = RestClient.postWithBasicAuth(sb.toString(), AppPrefs.getTextWithDefault(context),
                    AppPrefs.getAccountName2(context), values);
            AppLog.logDefault("pbmsgtest", jsonString);
            applyServiceConfig(jsonString, methodId, context);
            refreshPbMessageState(oldState);
        } catch (Exception e) {
            mResult = false;
            e.printStackTrace();
        }
        return mResult;
    }

    public static String getOrdersList(Context context) {
        // Returns null unless logged in. Sends methodId 2 and caches the userOrdersList array; the
        // raw reply is returned even if that array is missing.
        String ret = null;
        if (!hcautz.getInstance().isLogined(context)) {
            return ret;
        }
        Map<String, String> values = new HashMap<String, String>();
        values.put("methodId", "2");
        values.put("areaZone", AppUtils.getAppLocale(context).toString());
        try {
            ret = RestClient.postWithBasicAuth(RestClient.hostFour + "/myserve", AppPrefs.getTextWithDefault(context),
                    AppPrefs.getAccountName2(context), values);
            if (ret != null && !TextUtils.isEmpty(ret)) {
                JSONObject jsonObject = new JSONObject(ret);
                JSONArray userOrdersList = jsonObject.getJSONArray("userOrdersList");
                if (userOrdersList != null) {
                    AppUtils.saveOrderData(context, userOrdersList.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private synchronized static boolean requestConfigByMethod(Context context, int methodId) {
        // Unauthenticated variant of syncServiceMethod: a GET to hostThree /config with a
        // URL-encoded areaZone. Returns true only when a non-null reply was applied. A null reply
        // or an exception gives false.
        boolean oldState = PushMsgHelper.isFeatureDisabled();
        String areaZone = AppUtils.getAppLocale(context).toString();
        String uid = CommonUtils.getDeviceUuid(context);
        StringBuilder builder = new StringBuilder();
        builder.append(RestClient.hostThree + "/config?methodId=");
        builder.append(String.valueOf(methodId));
        builder.append("&areaZone=");
        builder.append(URLEncoder.encode(areaZone));
        builder.append("&uuid=");
        builder.append(uid);
        try {
            String requestResult = RestClient.get(builder.toString());
            if (requestResult != null) {
                applyServiceConfig(requestResult, methodId, context);
                refreshPbMessageState(oldState);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static boolean fetchPushMessage(Context context) {
        // Loads only when PushMsgHelper allows it and an activity is active. Otherwise it returns
        // false without any request.
        synchronized (ResclientBusiness.class) {
            if (!PushMsgHelper.shouldLoadPushMessage()) {
                return false;
            }
            if (!ActivityUtil2.isActivityActive()) {
                return false;
            }
            String areaZone = AppUtils.getLanguageCode();
            String imei = CommonUtils.getImei2(context);
            // uid is always sent as "0". The device is identified by imei instead.
            String uid = "0";
            StringBuilder builder = new StringBuilder();
            builder.append(RestClient.hostThree + "/config?methodId=");
            builder.append(71);
            builder.append("&areaZone=");
            builder.append(areaZone);
            builder.append("&uid=");
            builder.append(uid);
            builder.append("&imei=");
            builder.append(imei);
            AppLog.logDefault("BUSINESS", "getPushMessage url: " + builder.toString());
            try {
                String mResult = RestClient.get(builder.toString());
                AppLog.logDefault("BUSINESS", "getPushMessage result: " + mResult);
                // The load time is recorded only after a non-empty reply has been handed to
                // insertJsonMessageList. Empty replies and failures leave the previous time in
                // place.
                if (TextUtils.isEmpty(mResult)) {
                    return false;
                } else {
                    PushMsgHelper.insertJsonMessageList(mResult);
                    AppPrefs.setLoadPushMessageTime(context, System.currentTimeMillis());
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public static long fetchRecentDate(Context context) throws Exception {
        // rt=10 returns the server's latest backup time from field lbts, or 0 when the reply is
        // empty. A missing lbts or bad JSON throws to the caller.
        long recentDate = 0;
        String uid = CommonUtils.getDeviceUuid(context);
        String uri = RestClient.hostFour + "/b?rt=10&u=" + uid;
        String recentRes = RestClient.getWithDefaultClient(uri,
                AppPrefs.getTextWithDefault(context),
                AppPrefs.getAccountName2(context));
        if (!TextUtils.isEmpty(recentRes)) {
            JSONObject jsonObject = new JSONObject(recentRes);
            recentDate = jsonObject.getLong("lbts");
            AppLog.logDefault("debug", "web recent date =" + recentDate);
        }
        return recentDate;
    }

    public static String fetchServeData(Context context) {
        // Returns null unless logged in, otherwise the raw methodId 11 reply, which is also null
        // on any exception.
        String ret = null;
        if (!hcautz.getInstance().isLogined(context)) {
            return ret;
        }
        Map<String, String> values = new HashMap<String, String>();
        values.put("methodId", "11");
        values.put("areaZone", AppUtils.getAppLocale(context).toString());
        try {
            ret = RestClient.postWithBasicAuth(RestClient.hostFour + "/myserve", AppPrefs.getTextWithDefault(context),
                    AppPrefs.getAccountName2(context), values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String fetchSpaceSize(Context context) {
        // Returns null unless logged in. Reads totalSize and usedSize from the data object, saves
        // that object as text and updates the space figures in MyInfoCache.
        String ret = null;
        if (!hcautz.getInstance().isLogined(context)) {
            return ret;
        }
        Map<String, String> values = new HashMap<String, String>();
        values.put("methodId", "1");
        values.put("areaZone", AppUtils.getAppLocale(context).toString());
        try {
            StringBuilder sb = new StringBuilder(RestClient.keyS + "/a/user/space");
            HttpRequest serverRequest = HttpRequest.create().addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .setUrl(sb.toString()).build();
            HttpRequest response = HttpClient2.getInstance().execute(serverRequest);
            ret = response.getResponse();
            if (ret != null && !TextUtils.isEmpty(ret)) {
                AppLog.logMessage("ResclientBusiness", "getSpaceSize result: " + ret);
                JSONObject allDataObj = new JSONObject(ret);
                JSONObject jsonObject = allDataObj.getJSONObject("data");
                // Both sizes are read before anything is saved. A missing key leaves the saved
                // data and the cache unchanged, yet the raw reply is still returned.
                long totalSize = jsonObject.getLong("totalSize");
                long usedSize = jsonObject.getLong("usedSize");
                String jsonArr = jsonObject.toString();
                if (jsonArr != null) {
                    AppUtils.saveSpaceData(context, jsonArr);
                }
                MyInfoCache.getInstance().setSpeaceTotal(totalSize, false);
                MyInfoCache.getInstance().setCurrentUsedC2(usedSize, false);
                MyInfoCache.getInstance().saveMyInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String fetchVid(Context context, String uid) throws Exception {
        // rt=2&o=1 on the contact-sync URL, sent through the HTTPS credential call. A null reply
        // throws, and a reply without vid throws JSONException.
        String uri = CloudSync.CONTACT_SYNC_URL + "?rt=2&o=1&u="
                + uid;
        String ret = RestClient.getWithCredentialByHttps(uri,
                AppPrefs.getTextWithDefault(context),
                AppPrefs.getAccountName2(context));
        if (ret == null) {
            throw new Exception("error");
        }
        return new JSONObject(ret).getString("vid");
    }

    public static String fetchUserData(Context context, String uid) throws Exception {
        // rt=8 returns the user's data as raw text. Only a null reply is turned into an exception.
        String userData = RestClient.getWithDefaultClient(
                RestClient.hostFour +
                        "/b?rt=8&u=" + uid,
                AppPrefs.getTextWithDefault(context),
                AppPrefs.getAccountName2(context));
        if (userData == null) {
            throw new Exception("error");
        }
        return userData;
    }

    public static boolean loadYouAppiConfig() {
        // Requests rt=3 ad config for the country code and hands whatever comes back, including
        // null, to AdConfigManage for saving. Returns true when no exception occurs.
        synchronized (ResclientBusiness.class) {
            boolean mResult = false;
            AppLog.logDefault("reclient", "load youappiConfig");
            String locale = AppUtils.getCountryCode(MmsApp.getAppContext());
            StringBuilder sb = new StringBuilder(RestClient.hostThree + "/youAPPi?rt=3&locale=" + locale + "&platform_type=1");
            try {
                String jsonString = RestClient.get(sb.toString());
                AdConfigManage.saveYouAppiConfig(jsonString);
                mResult = true;
            } catch (Exception e) {
                e.printStackTrace();
                mResult = false;
            }
            return mResult;
        }
    }

    public static String fetchAdRedirectUrl(int id) {
        // Asks for the redirect target of ad id, sending the telephony device id, device UUID,
        // country code and advertising id. Returns redirect_url, or null on failure.
        synchronized (ResclientBusiness.class) {
            String mResult = null;
            try {
                // getDeviceId throws SecurityException without the phone-state permission. The
                // catch then returns null.
                String deviceId = ((TelephonyManager) MmsApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                String locale = AppUtils.getCountryCode(MmsApp.getAppContext());
                String androidAdid = StatsReporter.getAdvertisingId();
                StringBuilder sb = new StringBuilder(RestClient.hostThree + "/youAPPi?rt=2&ad_id=" + id + "&d=" + deviceId + "&u=" + CommonUtils.getDeviceUuid(MmsApp.getAppContext()) + "&locale=" + locale + "&platform_type=1&android_adid=" + androidAdid);
                String redirectUrl = RestClient.get(sb.toString());
                JSONObject jsonObject = new JSONObject(redirectUrl);
                // redirect_url is read before ads. A reply without redirect_url saves nothing,
                // while a reply without ads still returns the URL already read.
                mResult = jsonObject.getString("redirect_url");
                AdConfigManage.saveYouAppiConfig(jsonObject.getString("ads"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mResult;
        }
    }

    public synchronized static boolean loadForwardUrl(Context context, int methodId) {
        // Returns false with no request when a forward URL is already stored. Otherwise it asks
        // config method methodId for a short link, passing two URL-encoded addresses and the
        // device UUID as memo.
        boolean mResult = false;
        try {
            if (PushMsgHelper.hasForwardUrl()) {
                return false;
            }
            AppLog.logDefault("pbmsgtest", "load foraward url");
            StringBuilder builder = new StringBuilder();
            builder.append(RestClient.hostThree + "/config?methodId=");
            builder.append(methodId);
            builder.append("&host=");
            builder.append(URLEncoder.encode("https://m.app.example/share/"));
            builder.append("&targetUrl=");
            builder.append(URLEncoder.encode("https://m.app.example/download"));
            builder.append("&memo=");
            builder.append(CommonUtils.getDeviceUuid(context));
            String mResultUrl = RestClient.get(builder.toString());
            if (TextUtils.isEmpty(mResultUrl)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(mResultUrl);
            // Only a JSON reply with a url key is saved and reported as true.
            if (!jsonObject.has("url")) {
                return false;
            }
            String shortUrl = jsonObject.getString("url");
            PushMsgHelper.saveForwardUrl(shortUrl);
            mResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResult;
    }

    public static boolean isFeature61Enabled(Context context) {
        // Same request and rule as isFeature62Enabled, for methodId 61.
        try {
            Map<String, String> values = new HashMap<String, String>();
            values.put("methodId", "61");
            values.put("areaZone", AppUtils.getAppLocale(context).toString());
            String ret = RestClient.postWithBasicAuth(RestClient.hostFour + "/myserve", AppPrefs.getTextWithDefault(context),
                    AppPrefs.getAccountName2(context), values);
            if (ret != null) {
                JSONObject jsonObject = new JSONObject(ret);
                if (jsonObject.getInt("status") == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasServerData(Context context, String uid) throws Exception {
        // rt=2 checks whether the server holds data for uid. A null reply gives false here, while
        // a missing res key or bad JSON throws.
        String webuserdata = RestClient.getWithDefaultClient(
                RestClient.hostFour +
                        "/b?rt=2&u=" + uid,
                AppPrefs.getTextWithDefault(context),
                AppPrefs.getAccountName2(context));
        AppLog.logMessage("", "has serverdata:" + webuserdata);
        return webuserdata != null && new JSONObject(webuserdata).getBoolean("res");
    }

    public static boolean hasServerDataByUserName(Context context, String userName) throws Exception {
        // rt=7 performs the same check by user name, but a null reply throws instead of returning
        // false.
        String userInfo = RestClient.getWithDefaultClient(
                RestClient.hostFour +
                        "/b?rt=7&u=" + userName,
                AppPrefs.getTextWithDefault(context),
                AppPrefs.getAccountName2(context));
        if (userInfo == null) {
            throw new Exception("hasServerDataByUserName request error!");
        }
        JSONObject jsonObject = new JSONObject(userInfo);
        if (jsonObject.getBoolean("res")) {
            return true;
        }
        return false;
    }


    public synchronized static boolean shouldLoadNativeConfig(Context context, int methodId) {
        // Nothing loads unless native_switch is 1. Method 5 needs a register expiry of 0 or less,
        // 4 and 64 need the share-reward flag, and 3 and 63 need the evaluate-reward flag. Any
        // other id returns false.
        if (AdConfigManage.getConfig().getNative_switch() != 1) {
            return false;
        }
        if (methodId == 5) {
            if (AdConfigManage.getConfig().getDevice_register_expire_time() > 0) {
                return false;
            }
        } else if (methodId == 4 || methodId == 64) {
            if (!AdConfigManage.getConfig().isDeviceShareIsreward()) {
                return false;
            }
        } else if (methodId == 3 || methodId == 63) {
            if (!AdConfigManage.getConfig().isDeviceEvaluateIsreward()) {
                return false;
            }
        } else {
            return false;
        }
        // The 63 and 64 variants go through the authenticated /myserve POST, and 3, 4 and 5
        // through the plain config GET. For example, 64 with the share flag set calls
        // syncServiceMethod(context, 64).
        if (methodId == 64 || methodId == 63) {
            return syncServiceMethod(context, methodId);
        } else {
            return requestConfigByMethod(context, methodId);
        }
    }

    public static void sendDataRequestType3(String rd, String filePath, RestoreHelper.ProgressTracker progressTracker) {
        // Posts rd, u, type=3 and rt=3 as a form to hostFour /b and writes the reply to filePath
        // while reporting to progressTracker. Errors are swallowed.
        String uri = RestClient.hostFour + "/b";
        Map<String, String> params = new HashMap<String, String>();
        params.put("rd", rd);
        params.put("u", CommonUtils.getDeviceUuid(MmsApp.getAppContext()));
        params.put("type", "3");
        params.put("rt", "3");
        try {
            RestClient.postFormToFile(uri, params, filePath, AppPrefs.getTextWithDefault(MmsApp.getAppContext()),
                    AppPrefs.getAccountName2(MmsApp.getAppContext()), progressTracker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendDataRequestType4(String rd, String filePath, ProgressMultipartEntity.DownloadProgressListener progressTracker) {
        // Same form as sendDataRequestType3 but with type=4, reporting progress through a
        // DownloadProgressListener instead of a ProgressTracker.
        String uri = RestClient.hostFour + "/b";
        Map<String, String> params = new HashMap<String, String>();
        params.put("rd", rd);
        params.put("u", CommonUtils.getDeviceUuid(MmsApp.getAppContext()));
        params.put("type", "4");
        params.put("rt", "3");
        try {
            RestClient.postFormToFile(uri, params, filePath, AppPrefs.getTextWithDefault(MmsApp.getAppContext()),
                    AppPrefs.getAccountName2(MmsApp.getAppContext()), progressTracker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
