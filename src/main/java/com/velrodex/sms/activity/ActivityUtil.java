/*
 * Handles promotional "activities" defined by a server: it fetches the list, parses it, caches it,
 * decides whether an activity may be shown, and opens its page in WebActivity. The raw list JSON
 * is stored in preferences; the main and invite entries are parsed from that cache into static
 * fields on first access. Invite attribution is confirmed once by sending the stored invitation
 * code with device details, and the confirmed activity is handed to PushMsgHelper. Two
 * comma-separated id lists in global preferences record activities already inserted as messages
 * and activities hidden for good.
 */
package com.velrodex.sms.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.adconfig.PushMsgHelper;
import com.velrodex.sms.backup.ServiceFragment;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.convert.ConvertListActivity;
import com.velrodex.sms.convert.WebActivity;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.invitation.ActivityInfo;
import com.velrodex.sms.invitation.InvitationCode;
import com.velrodex.sms.invitation.ParcelInfo;
import com.velrodex.sms.pair.AppFilterBuilder;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.resources.ResourceIds;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityUtil {
    private static final String TAG = "WebActivity2Util";
    /**
     * Values of the "type" field in server JSON: 1 is the main-screen banner and 2 is the invite
     * activity, as parseMainAndInviteActivities routes them.
     */
    public static final int TYPE_MAIN = 1;
    public static final int TYPE_INVITE = 2;
    private static final int VALID_STATE_RELEASE = 1, VALID_STATE_TEST = 2;
    /**
     * Prefix for the relative url of an ActivityInfo in openActivity; openActivityByUrl takes a
     * full url instead.
     */
    public static final String ACTIVITY_URL_BASE = "https://my.messaging.example/activity";

    /**
     * Lazily filled from the cached list JSON by the getters, and reset to null by
     * clearCachedActivities.
     */
    private static ActivityInfo mainActivity, inviteActivity;
    /**
     * Holds the subscription of the convert-records load in progress, so a newer load can dispose
     * the older one.
     */
    private static Disposable disposable;
    /**
     * Null until the first check, then holds that result for the rest of the process.
     */
    private static Boolean webViewSupported;
    /**
     * Preference key whose value is a comma-separated list of activity ids hidden for good, read
     * by isNeverShow.
     */
    private static final String KEY_MAIN_NEVER_SHOW = "hc_activity_main_never_show";

    /**
     * Passes the url through unchanged and runs no enabled or login checks, unlike openActivity.
     */
    public static void openActivityByUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            AppLog.logMessage(TAG, "openActivityByUrl url null");
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_activity", true);
        context.startActivity(intent);
    }


    /**
     * A logged-in user gets the conversion list screen; anyone else gets a login prompt dialog.
     */
    public static void openActivityCenter(Context context) {
        if (hcautz.getInstance().isLogined(context)) {
            Intent intent = new Intent(context, ConvertListActivity.class);
            context.startActivity(intent);

        } else {
            ServiceFragment.showLoginDialog(context, context.getString(ResourceIds.StringRes.tip_dialog_title), context.getString(ResourceIds.StringRes.permission_refresh_dialog_message));
        }
    }

    /**
     * Stores raw server JSON under activityListKey; loadCachedActivityString reads that key back
     * for the lazy getters.
     */
    private static void saveCachedList(String list) {
        AppPrefs.putGlobalPref(AppPrefs.activityListKey, list);
    }

    /**
     * Appends the id to the comma-separated list unless it is already there, e.g. "3,7" plus 9
     * gives "3,7,9", while 7 leaves it unchanged. hasInsertedTeamMsg reads this list.
     */
    public static void addInviterToTeam(int activityId) {//添加到团队
        String vipIds = AppPrefs.getGlobalString("insert_inviter_activity_to_team");

        if (!TextUtils.isEmpty(vipIds)) {
            List<String> lis = Arrays.asList(vipIds.split(","));
            // The match is on whole tokens after splitting, so id 1 does not match a stored "12".
            if (!lis.contains(activityId + "")) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String validId : lis) {
                    stringBuilder.append(validId).append(",");
                }
                AppPrefs.putGlobalString("insert_inviter_activity_to_team", stringBuilder.append(activityId).toString());
            }
        } else {
            AppPrefs.putGlobalString("insert_inviter_activity_to_team", activityId + "");
        }
    }

    /**
     * 永不显示
     */
    public static void markNeverShow() {
        // Works on the invite activity, loading it from the cached list if needed; with no invite
        // activity there is nothing to hide.
        ActivityInfo activityInfo = getInviteActivity();

        if (activityInfo == null) {
            return;
        }
        int id = activityInfo.getId();
        String neverShoidIds = AppPrefs.getGlobalString(KEY_MAIN_NEVER_SHOW);
        if (!TextUtils.isEmpty(neverShoidIds)) {
            List<String> lis = Arrays.asList(neverShoidIds.split(","));
            if (!lis.contains(id + "")) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String validId : lis) {
                    stringBuilder.append(validId).append(",");
                }
                AppPrefs.putGlobalString(KEY_MAIN_NEVER_SHOW, stringBuilder.append(id).toString());
            }
        } else {
            AppPrefs.putGlobalString(KEY_MAIN_NEVER_SHOW, id + "");
        }
    }

    /**
     * Runs on the calling thread and blocks on the HTTP call. It returns the response body only
     * when the request succeeds, and null in every other case, including any exception. The stored
     * invite info is cleared only after success, so a failed upload keeps it for a later try.
     */
    private static String uploadInviteInfo() {
        AppLog.logEverywhere(TAG, "uploadActivityInviteInfo start");
        String result = null;
        try {
            Context context = MmsApp.getAppContext();
            String imei = CommonUtils.getImei2(context);
            // Without an IMEI nothing is sent and the stored invite info is kept.
            if (TextUtils.isEmpty(imei)) {
                return null;
            }
            // When the filter matches for "com.velrodex" (system apps excluded, disabled apps
            // included), nothing is sent and the stored invite info is left in place.
            boolean varie = AppFilterBuilder.create(context).excludeSystem(true).addPackage("com.velrodex").includeDisabled(true).matches();
            if (varie) {
                return null;
            }
            String mInviteInfoStr = ActivityUtil2.getInviteInfo();
            AppLog.logEverywhere(TAG, "uploadActivityInviteInfo mInviteInfoStr: " + mInviteInfoStr);
            // "-" is handled as a placeholder: the install referrer is parsed instead. If that
            // gives a code, its JSON replaces the placeholder; if not, the value stays "-" and
            // reaches the logging branch below.
            if ("-".equals(mInviteInfoStr)) {
                String referrer = ActivityUtil2.getInstallReferrer();
                if (!TextUtils.isEmpty(referrer)) {
                    InvitationCode code = InvitationCode.parseReferrer(referrer);
                    if (code != null) {
                        mInviteInfoStr = InvitationCode.toJson(code);
                    }
                }

            }
            if (TextUtils.isEmpty(mInviteInfoStr)) {
                AppLog.logEverywhere(TAG, "uploadActivityInviteInfoSync InviteInfoStr empty");
                return null;
            }
            if (!"-".equals(mInviteInfoStr)) {
                // If fromJson yields no code, the call on it below throws. The catch then leaves
                // the result null and the stored info in place.
                InvitationCode code = InvitationCode.fromJson(mInviteInfoStr);
                String uri = RestClient.keyS + "/invitation/invitee/confirm";
                StringBuilder builder = new StringBuilder(uri);
                HashMap<String, String> deviceMap = new HashMap<>();
                AppUtils.fillDeviceInfo(MmsApp.getAppContext(), deviceMap);
                // Sends the invitation code and IMEI, plus the device info map as JSON in
                // "remark".
                HttpRequest request = HttpRequest.create().url(builder.toString()).param("code", code.getCode()).param("imei", CommonUtils.getImei2(MmsApp.getAppContext())).param("remark", new GsonBuilder().enableComplexMapKeySerialization().create().toJson(deviceMap)).build();
                HttpRequest request2 = HttpClient2.getInstance().send(request);
                String response = request2.getBody();
                AppLog.logEverywhere(TAG, "uploadActivityInviteInfoSync: " + response);
                if (request2.isSuccess()) {
                    ActivityUtil2.clearInviteInfo();//上传成功清除字段
                    result = response;
                }
            } else {
                AppLog.logEverywhere(TAG, "uploadActivityInviteInfo do : " + mInviteInfoStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs the upload on an io thread and does nothing with the result on the main thread.
     * Persisting happens inside subscribe. A null parse result is wrapped in the list, and
     * saveActivities skips it.
     */
    public static void uploadInviteInfoAsync() {
        Observable.create(new ObservableOnSubscribe<ActivityInfo>() {
            @Override
            public void subscribe(ObservableEmitter<ActivityInfo> e) throws Exception {
                try {
                    String result = uploadInviteInfo();
                    if (!TextUtils.isEmpty(result)) {
                        ActivityInfo info = parseInvitedActivity(result);
                        AppLog.logMessage(TAG, "uploadActivityInviteInfoAsync  analyzeInvitedActivity success");
                        List<ActivityInfo> list = new ArrayList<>();
                        list.add(info);
                        saveActivities(list);

                        AppLog.logMessage(TAG, "uploadActivityInviteInfoAsync  finish");
                        e.onNext(info);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);

                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ActivityInfo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ActivityInfo info) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same as uploadInviteInfoAsync but on the calling thread. Unlike it, this checks for a null
     * parse result before saving.
     */
    public static void uploadInviteInfoAndSave() {
        String result = uploadInviteInfo();
        if (!TextUtils.isEmpty(result)) {
            ActivityInfo info = parseInvitedActivity(result);
            AppLog.logMessage(TAG, "uploadActivityInviteInfoAsync  analyzeInvitedActivity success");
            if (info != null) {
                List<ActivityInfo> list = new ArrayList<>();
                list.add(info);
                saveActivities(list);

                AppLog.logMessage(TAG, "uploadActivityInviteInfoAsync  finish");
            }

        }
    }
    /**
     * On Android N and later this is always true. Below N it takes the major part of the system
     * WebView package's versionName and requires at least 63. For example, "62.0.3202.84" gives 62
     * and so false. A missing package or an unparsable version also gives false.
     */
    public static boolean isWebViewNewEnough() {
        if(webViewSupported!=null){//避免重复获取
            return webViewSupported;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            PackageManager pm = MmsApp.getInstance().getPackageManager();
            try {
                Integer verCode = Integer.valueOf(pm.getPackageInfo("com.google.android.webview", 0).versionName.split("\\.")[0]);
                if (verCode >= 63) {
                    webViewSupported = true;
                } else {
                    webViewSupported = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                webViewSupported = false;
            }
        } else {
            webViewSupported = true;
        }
        return webViewSupported;
    }


    /**
     * Package-level access to saveCachedList for other classes in this package.
     */
    static void cacheActivityList(String json) {
        saveCachedList(json);
    }

    /**
     * Returns an empty list for empty input, an empty "data" array, or a parse failure. A failing
     * entry stops the loop, but entries parsed before it are kept. Every key read below must be
     * present, or that entry throws. Fields are mapped as: aid to type, content to title, uid to
     * content, imei to extra, memo to source.
     */
    public static List<ParcelInfo> parseConvertRecords(String json) {

        List<ParcelInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray array = jsonObject.getJSONArray("data");
                if (array.length() == 0) {
                    return list;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject value = array.getJSONObject(i);
                    int id = value.getInt("aid");
                    String name = value.getString("content");
                    String url = value.getString("uid");//user id 用户id
                    String imei = value.getString("imei");
                    long timestamp = value.getLong("createTime");
                    int convertedNum = value.getInt("convertedCount");
                    String metaData = value.getString("memo");
                    ParcelInfo info = new ParcelInfo();
                    info.setType(id);
                    info.setTitle(name);
                    info.setExtra(imei);
                    info.setContent(url);
                    info.setTimestamp(timestamp);
                    info.setSource(metaData);
                    list.add(info);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Each entry overwrites the field for its type, so the last main and last invite entries win.
     * Other types are ignored. Fields with no matching entry keep their earlier value. An entry
     * parseActivity cannot read still overwrites its field with null.
     */
    public static void parseMainAndInviteActivities(String json) {
        if (TextUtils.isEmpty(json)) {
            AppLog.logMessage(TAG, "analyzeActivityList empty json");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray array = jsonObject.getJSONArray("data");
                if (array.length() == 0) {
                    return;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject value = array.getJSONObject(i);
                    int type = value.getInt("type");//2邀请，1主界面banner
                    ActivityInfo info = parseActivity(value);
                    if (type == TYPE_MAIN) {
                        mainActivity = info;
                    } else if (type == TYPE_INVITE) {
                        inviteActivity = info;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for empty input or an empty "data" array. A parse error yields the entries read
     * so far. Entries that parseActivity rejects are skipped.
     */
    public static List<ActivityInfo> parseActivityList(String json) {
        List<ActivityInfo> list = null;
        if (TextUtils.isEmpty(json)) {
            AppLog.logMessage(TAG, "analyzeActivityList empty json");
        } else {
            list = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray array = jsonObject.getJSONArray("data");
                if (array.length() == 0) {
                    return null;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject value = array.getJSONObject(i);
                    ActivityInfo info = parseActivity(value);
                    if (info != null) {
                        list.add(info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Expects {"code":200,"data":{...}}. Any other code, or malformed JSON, gives null.
     */
    public static ActivityInfo parseInvitedActivity(String json) {
        ActivityInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if (code == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                info = parseActivity(data);
            } else {
                AppLog.logMessage(TAG, "analyzeInvitedActivity invalid code");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * All eleven keys are required. A missing key or a wrong type makes the whole result null,
     * never a partly filled object.
     */
    protected static ActivityInfo parseActivity(JSONObject value) {
        ActivityInfo result = null;
        try {
            int id = value.getInt("id");
            int type = value.getInt("type");//2邀请，1主界面banner
            String desc = value.getString("desc");
            String name = value.getString("name");
            String url = value.getString("url");
            long beginTime = value.getLong("beginTime");
            long expireTime = value.getLong("expireTime");
            long convertBeginTime = value.getLong("convertBeginTime");
            long convertEndTime = value.getLong("convertEndTime");
            long createTime = value.getLong("createTime");
            int valid = value.getInt("valid");
            result = new ActivityInfo();
            result.setType(type);
            result.setId(id);
            result.setName(name);
            result.setDesc(desc);
            result.setUrl(url);
            result.setBeginTime(beginTime);
            result.setExpireTime(expireTime);
            result.setConvertBeginTime(convertBeginTime);
            result.setConvertEndTime(convertEndTime);
            result.setCreateTime(createTime);
            result.setValid(valid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The next getMainActivity or getInviteActivity call re-reads the persisted list.
     */
    public static void clearCachedActivities() {
        inviteActivity = null;
        mainActivity = null;
    }

    /**
     * Requires a new-enough WebView, an id not marked never-show, and a current time strictly
     * between beginTime and expireTime in milliseconds. For example, with begin 1000 and expire
     * 2000, a time of 2000 gives false.
     */
    public static boolean isActivityEnabled(ActivityInfo info) {
        boolean result = false;
        if(!isWebViewNewEnough()){//不满足webview版本执行
            return false;
        }
        if (info != null) {
            if (isNeverShow(info.getId())) {//全局控制，本地对应id被永久隐藏
                return false;
            }
            long begin = info.getBeginTime();
            long end = info.getExpireTime();
            long timeNow = System.currentTimeMillis();
            int mType = info.getType();
            if (timeNow > begin && timeNow < end) {
                result = true;
            }
            AppLog.logMessage(TAG, "enableActivity type: " + mType + " enable: " + result);
        }
        return result;
    }

    /**
     * For example, id 5 gives the REST host followed by "/invitation/preview/5".
     */
    public static String getPreviewUrl(int id) {
        String hostUrl = RestClient.keyS;
        StringBuilder urlBuilder = new StringBuilder(hostUrl);
        urlBuilder.append("/invitation/preview");
        urlBuilder.append("/").append(id);//预览第几个活动
        return urlBuilder.toString();
    }

    /**
     * Returns 2 when the test preference is set and 1 otherwise. loadActivityList sends this as
     * the "valid" parameter.
     */
    protected static int getValidState() {
        int mode = 0;
        if (AppPrefs.getBooleanWithFallback(MmsApp.getAppContext(), AppPrefs.activityValidTestKey, false, null)) {
            mode = 2;//测试用。不影响正式
        } else {
            mode = 1;//正式
        }
        return mode;
    }


    private static String loadCachedActivityString() {
        String stringInfo = AppPrefs.getStringSetting(AppPrefs.activityListKey);
        return stringInfo;
    }

    /**
     * Lazily parses the cached list. If the cache has no main entry, every call parses again.
     * Parsing also refreshes inviteActivity.
     */
    public static ActivityInfo getMainActivity() {
        if (mainActivity == null) {
            String cache = loadCachedActivityString();
            parseMainAndInviteActivities(cache);
        }
        return mainActivity;
    }

    public static ActivityInfo getInviteActivity() {
        if (inviteActivity == null) {
            String cache = loadCachedActivityString();
            parseMainAndInviteActivities(cache);
        }
        return inviteActivity;
    }


    /**
     * True only when the id appears as a token in the list built by addInviterToTeam.
     */
    public static boolean hasInsertedTeamMsg(int activityId) {
        String vipIds = AppPrefs.getGlobalString("insert_inviter_activity_to_team");
        if (!TextUtils.isEmpty(vipIds)) {
            String[] ids = vipIds.split(",");
            List<String> lis = Arrays.asList(ids);
            AppLog.logMessage(TAG, "hasActivityInsertTeamMsg activityId: " + activityId + " local id: " + Arrays.toString(ids));
            if (lis.contains(activityId + "")) {//已经被提示过就不再提示
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Null entries and ids already recorded as inserted are dropped before the rest go to
     * PushMsgHelper. An empty result makes no call.
     */
    public static void saveActivities(List<ActivityInfo> list) {
        if(list==null||list.size()==0){
            return;
        }
        List<ActivityInfo> realList = new ArrayList<>();
        for (ActivityInfo info : list) {
            if (info == null) {
                continue;
            }
            if (!hasInsertedTeamMsg(info.getId())) {
                realList.add(info);
            }
        }
        if (realList.size() > 0) {
            PushMsgHelper.insertActivityMsgs(realList);
        }
    }

    /**
     * Sends the stored auth text in the "uinfo" header. Returns the body only on success,
     * otherwise null.
     */
    protected static String loadConvertRecords() {
        String result = null;
        try {
            String url = RestClient.keyS + "/a/convert/records";
            StringBuilder builder = new StringBuilder(url);
            String auth = AppPrefs.getTextWithDefault(MmsApp.getAppContext());
            HttpRequest request = HttpRequest.create().header("uinfo", auth).url(builder.toString()).build();
            HttpRequest request2 = HttpClient2.getInstance().sendRequest(request);
            String response = request2.getBody();
            AppLog.logMessage(TAG, "loadActivityConverList: " + response);
            if (request2.isSuccess()) {
                result = response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A load still running is disposed first, so only the newest request's callback fires.
     */
    public static void loadConvertRecordsAsync(final ActivityListCallback callback) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        Observable.create(new ObservableOnSubscribe<List<ParcelInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ParcelInfo>> emitter) throws Exception {
                try {
                    String json = loadConvertRecords();
                    List<ParcelInfo> list = parseConvertRecords(json);
                    emitter.onNext(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ParcelInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<ParcelInfo> list) {
                        // Runs on the main thread. Because a failed load parses to an empty list,
                        // the callback also gets an empty list on failure.
                        if (callback != null) {
                            callback.onLoaded(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Drops the handle once the load finishes, so the next call has nothing to
                        // dispose.
                        if (disposable != null) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }
                });
    }

    /**
     * Fetches the list for the current valid state. Returns the body only on success, otherwise
     * null.
     */
    protected static String loadActivityList() {
        String result = null;
        try {
            String url = RestClient.keyS + "/activity/list";
            StringBuilder builder = new StringBuilder(url);
            HttpRequest request = HttpRequest.create().url(builder.toString()).param("valid", "" + getValidState()).build();
            HttpRequest request2 = HttpClient2.getInstance().sendRequest(request);
            String response = request2.getBody();
            AppLog.logMessage(TAG, "loadActivityList: " + response);
            if (request2.isSuccess()) {
                result = response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parsing and saving run on the io thread. The raw JSON is written to the cache in onNext on
     * the main thread, and only when it is non-empty.
     */
    public static void loadActivityListAsync() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    String result = loadActivityList();
                    List<ActivityInfo> list = parseActivityList(result);
                    saveActivities(list);
                    e.onNext(result);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);

                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String json) {
                        if (!TextUtils.isEmpty(json)) {
                            cacheActivityList(json);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Synchronous version of loadActivityListAsync. The static main and invite fields are not
     * refreshed here; clearCachedActivities makes the getters re-read the new cache.
     */
    public static void refreshActivityList() {
        String result = loadActivityList();
        if (!TextUtils.isEmpty(result)) {
            List<ActivityInfo> list = parseActivityList(result);
            saveActivities(list);
            saveCachedList(result);
        }
    }


    /**
     * Any exception while reading the preference counts as not hidden.
     */
    public static boolean isNeverShow(int activityId) {
        boolean isNeverShow = false;
        try {
            String neverShoidIds = AppPrefs.getGlobalString(KEY_MAIN_NEVER_SHOW);
            if (!TextUtils.isEmpty(neverShoidIds) && Arrays.asList(neverShoidIds.split(",")).contains(activityId + "")) {
                isNeverShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNeverShow;
    }

    /**
     * An activity that is not enabled shows an expired-tip dialog instead of opening.
     */
    public static void openActivity(Context context, ActivityInfo info) {
        if (info == null) {
            AppLog.logMessage(TAG, "activity mode empty");
            return;

        }
        if (isActivityEnabled(info)) {
            String url = info.getUrl();
            // The text "null" is also rejected, since org.json's getString returns it for a JSON
            // null url.
            if (TextUtils.isEmpty(url) || TextUtils.equals(url, "null")) {
                AppLog.logMessage(TAG, "activity url null");
                return;
            }
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", ACTIVITY_URL_BASE + url);
            intent.putExtra("is_activity", true);
            context.startActivity(intent);
        } else {
            ServiceFragment.showLoginDialog(context, context.getString(ResourceIds.StringRes.tip_dialog_title), context.getString(ResourceIds.StringRes.act_expired_tip));
        }
    }


    /**
     * Receives parsed convert records on the main thread from loadConvertRecordsAsync.
     */
    public interface ActivityListCallback {
        void onLoaded(List<ParcelInfo> result);
    }

}
