/*
 * Decides whether the app talks to the old or the new backend during a server migration, and keeps
 * migration progress in the default SharedPreferences. checkServerEnabled asks the server whether
 * the new backend is enabled and saves whether the full migration is complete. checkServerState
 * asks about one user and marks that account as moved on state 2 or -1. initServerHost and
 * startServerCheck are the entry points: both stop once the migration is recorded as complete,
 * then choose a host from login state, the per-account flag and the server's answers. Host choice
 * goes through useNewServerHost and useOldServer, which rewrite RestClient's static host fields
 * only when USE_TEST_SERVER is set.
 */
package com.velrodex.sms.background2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.util.AppPrefs;

import org.json.JSONObject;

public class ServerDataChangeHelper {

    private static final String TAG = "ServerDataChangeHelper";
    /**
     * Prefix of a per-account key; the full key is this prefix, an underscore and the account
     * name.
     */
    private static final String PREF_NEW_SERVER_ROOT = "pre_new_server_root";
    /**
     * A single global key shared by all accounts.
     */
    private static final String PREF_TRANSFORM_SERVER_ROOT = "pre_transform_server_root";

    private static final boolean USE_TEST_SERVER = false;
    private static final String BASE_URL = "https://ts.sms-vendor.example/nres";

    /**
     * A failed request leaves bodyStr empty, so the JSON parse throws and the method returns
     * false. A code other than 200, or a missing "enable" or "complete" field, also yields false.
     */
    private static boolean checkServerEnabled() {

        String bodyStr = "";
        try {
            StringBuilder url = new StringBuilder(BASE_URL);
            url.append("/user/transfer/enable");
            AppLog.logMessage(TAG, "checkEnableNewServerSync  url：" + url);
            HttpRequest req = HttpRequest.create().url(url.toString()).build();
            HttpRequest resp = HttpClient2.getInstance().execute(req);
            RestClient.handleKickedResponse(resp);
            bodyStr = resp.getBody();
            AppLog.logMessage(TAG, "loadMemberInfo bodyStr: " + bodyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject ret = new JSONObject(bodyStr);
            int code = ret.getInt("code");
            if (code == 200) {
                JSONObject state = ret.getJSONObject("data");
                /**
                 * 表示新服务器是否可用
                 */
                boolean enable = state.getBoolean("enable");

                /**
                 * 全量迁移状态 true 完成，false 还未完成。
                 */
                boolean isFinish = state.getBoolean("complete");
                // The completion state is saved before returning, so even an answer with enable
                // false but complete true makes isTransformFinished stop later startup checks.
                saveTransformState(isFinish);
                return enable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * An empty name or a disabled new server falls back to the old host without the per-user
     * request.
     */
    public static void checkServerRootForLogin(String name) {
        boolean enable = checkServerEnabled();
        AppLog.logMessage(TAG, "checkServerRootForLogin enable: " + enable + " name: " + name);
        if (!enable || TextUtils.isEmpty(name)) {
            AppLog.logMessage(TAG, "checkServerRootForLogin no check use old server");
            useOldServer();
            return;
        }

        AppLog.logMessage(TAG, "checkServerRootForLogin do check");
        checkServerState(name);
    }


    /**
     * Uses the same request pattern as checkServerEnabled, with userName added as a parameter.
     * State 2 or -1 marks the account and selects the new host, any other value selects the old
     * host, and a failed request or non-200 code changes nothing. The raw body is returned, but
     * callers in this class ignore it.
     */
    private static String checkServerState(String name) {

        String bodyStr = "";
        try {
            StringBuilder url = new StringBuilder(BASE_URL);
            url.append("/user/transfer/state");
            AppLog.logMessage(TAG, "checkServerStateSync  url：" + url);

            HttpRequest req = HttpRequest.create().url(url.toString()).addParam
                    ("userName", name).build();
            HttpRequest resp = HttpClient2.getInstance().execute(req);
            RestClient.handleKickedResponse(resp);
            bodyStr = resp.getBody();
            AppLog.logMessage(TAG, "checkServerStateSync bodyStr: " + bodyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject ret = new JSONObject(bodyStr);
            int code = ret.getInt("code");
            if (code == 200) {
                JSONObject state = ret.getJSONObject("data");
                int value = state.getInt("value");
                AppLog.logMessage(TAG, "checkServerStateSync state: " + value);
                if (value == 2 || value == -1) {
                    // Marking comes first so that later startServerCheck calls find the account
                    // flag through isUsingNewServerRoot and skip the network.
                    markNewServerState();
                    useNewServerHost();
                } else {
                    useOldServer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bodyStr;
    }

    public static boolean isTransformFinished() {
        SharedPreferences pref = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        return pref.getBoolean(PREF_TRANSFORM_SERVER_ROOT, false);
    }

    /**
     * Makes no network call: a finished migration returns early, a logged-out user gets the new
     * host, and a logged-in user's stored per-account flag decides.
     */
    public static void initServerHost() {
        if (isTransformFinished()) {
            AppLog.logMessage(TAG, "initServerHostData transform is finish, need not init host");
            return;
        }

        AppLog.logMessage(TAG, "initServerHostData  init server data");
        if (!hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            useNewServerHost();
            return;
        }

        if (isUsingNewServerRoot()) {
            useNewServerHost();
        } else {
            useOldServer();
        }
    }

    /**
     * Checks happen in order. A finished migration returns first. A logged-in account that is
     * already marked uses the new host without a request. Otherwise the server is asked: logged in
     * and enabled leads to the per-user check, logged out and enabled uses the new host, and
     * disabled uses the old host regardless of login.
     */
    public static void startServerCheck() {
        if (isTransformFinished()) {
            AppLog.logMessage(TAG, "startServerCheck transform is finish, need not check");
            return;
        }
        boolean isLogined = hcautz.getInstance().isLogined(MmsApp.getAppContext());
        if (isLogined && isUsingNewServerRoot()) {
            AppLog.logMessage(TAG, "startServerCheck NO need check,use new");
            useNewServerHost();
            return;
        }

        boolean enable = checkServerEnabled();
        if (isLogined && enable) {
            AppLog.logMessage(TAG, "startServerCheck start check");
            checkServerState(AppPrefs.getAccountName(MmsApp.getAppContext()));
        } else if (enable) {
            useNewServerHost();
        } else {
            useOldServer();
        }
    }

    /**
     * Rewrites every RestClient host field from apiHost; reached only through useNewServerHost
     * when USE_TEST_SERVER is set.
     */
    private static void setTestNewServerHost() {
        AppLog.logMessage(TAG, "testNewServerHost  use new server");


        RestClient.apiHost = "192.168.1.248";
        RestClient.hostThree = "http://" + RestClient.apiHost + ":8182/resources";
        RestClient.hostFour = "http://" + RestClient.apiHost + ":8182/resources/p3";
        RestClient.hostFive = hcautz.getInstance().a1("0E820C04CF4696A1") + RestClient.apiHost + hcautz.getInstance().a1("7EA527317B8C3C79D22184FF37B3E4EB");
        RestClient.hostSix = hcautz.getInstance().a1("0E820C04CF4696A1") + RestClient.apiHost + hcautz.getInstance().a1("7EA5AF317B8C3C79E9A8E4C99C0649A30EAA239302B36B22");
        RestClient.altHost = AssetUtil.formatHost(RestClient.apiHost);
        RestClient.hostSeven = "https://" + RestClient.apiHost + ":9443/resources";
        RestClient.hostEight = "http://" + RestClient.apiHost + ":8182/resources/p3";
        RestClient.keyS = hcautz.getInstance().a1("CA2787F8E3065F4B08E255A02EDFC9EF3FBE224F706B121FFB521EC45EAA4316");
    }

    private static void setTestOldServerHost() {
        AppLog.logMessage(TAG, "testOldServerHost  use old server");


        RestClient.apiHost = "192.168.1.245";
        RestClient.hostThree = "http://" + RestClient.apiHost + ":8182/resources";
        RestClient.hostFour = "http://" + RestClient.apiHost + ":8182/resources/p3";
        RestClient.hostFive = hcautz.getInstance().a1("0E820C04CF4696A1") + RestClient.apiHost + hcautz.getInstance().a1("7EA527317B8C3C79D22184FF37B3E4EB");
        RestClient.hostSix = hcautz.getInstance().a1("0E820C04CF4696A1") + RestClient.apiHost + hcautz.getInstance().a1("7EA5AF317B8C3C79E9A8E4C99C0649A30EAA239302B36B22");
        RestClient.altHost = AssetUtil.formatHost(RestClient.apiHost);
        RestClient.hostSeven = "https://" + RestClient.apiHost + ":9443/resources";
        RestClient.hostEight = "http://" + RestClient.apiHost + ":8182/resources/p3";
        RestClient.keyS = hcautz.getInstance().a1("CA2787F8E3065F4B08E255A02EDFC9EF24E6C53010A07D71FB521EC45EAA4316");
    }

    /**
     * With USE_TEST_SERVER false, this only logs and leaves the RestClient hosts as they are.
     */
    private static void useNewServerHost() {
        AppLog.logMessage(TAG, "updateNewServerHost  use new server");
        if (USE_TEST_SERVER) {
            setTestNewServerHost();
        }
    }

    /**
     * Does nothing when logged out. commit writes synchronously, so the flag is stored before the
     * method returns.
     */
    public static void markNewServerState() {

        if (!hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            return;
        }
        String name = AppPrefs.getAccountName(MmsApp.getAppContext());

        SharedPreferences pref = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_NEW_SERVER_ROOT + "_" + name, true);
        editor.commit();
        AppLog.logMessage(TAG, "updateNewServerState : " + PREF_NEW_SERVER_ROOT + "_" + name);
    }

    private static void useOldServer() {
        if (USE_TEST_SERVER) {
            setTestOldServerHost();
            return;
        }
    }

    /**
     * Overwrites the key with the latest answer, so a stored true can become false again through
     * checkServerRootForLogin, which calls checkServerEnabled without first checking
     * isTransformFinished.
     */
    public static void saveTransformState(boolean finished) {
        SharedPreferences pref = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_TRANSFORM_SERVER_ROOT, finished);
        editor.commit();
    }

    /**
     * Reads the key for the account name currently stored in AppPrefs, so switching accounts reads
     * a different key, which is false until that account is marked.
     */
    public static boolean isUsingNewServerRoot() {
        SharedPreferences pref = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        String name = AppPrefs.getAccountName(MmsApp.getAppContext());
        boolean ret = pref.getBoolean(PREF_NEW_SERVER_ROOT + "_" + name, false);
        AppLog.logMessage(TAG, "userNewServerRoot : " + PREF_NEW_SERVER_ROOT + "_" + name + " state: " + ret);
        return ret;

    }
}
