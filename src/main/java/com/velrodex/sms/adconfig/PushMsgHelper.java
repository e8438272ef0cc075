/*
 * Creates in-app team messages and hands each to MessageActionHandler.sendPayload. Ad notices are
 * plain text bodies, while activity, theme, member and feature promotions are JSON objects with
 * id, type, mode, banner, title, content, action and actionName keys. On the read side,
 * parsePushMessage maps such JSON onto a MessageItem, and openPushAction routes a tapped item
 * either to an in-app screen through the apps scheme or to an ACTION_VIEW intent. State is kept in
 * preferences: the file named by AppPrefs.contactGroupName holds the first-setup flag and forward
 * URL, AppUtils int prefs hold push progress, and AppPrefs boolean flags make one-shot promotions
 * appear once. Ad decisions compare AdConfigManage expiry timestamps, in epoch seconds, with the
 * clock.
 */
package com.velrodex.sms.adconfig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.activity.ActivityUtil;
import com.velrodex.sms.audiomsg.ShareHelper;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.invitation.ActivityInfo;
import com.velrodex.sms.invitation.SlotInfo;
import com.velrodex.sms.member.MemberCenterActivity;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.recycle.MessageListActivity;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.StoreSkinPageUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui2.MessageInterceptionSettings;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgHelper {
    public static final String SHARE_URL_PREFIX = "https://m.messenger.example/share/";
    /**
     * Marks the robot body format: prefix, robot type, '^', robot name, '^', text.
     * buildRobotMessage and fillMessageTemplate write it; splitRobotMessage and getMessageBody
     * read it back.
     */
    public static final String ROBOT_PREFIX = "[^robot]";
    public static final String DOWNLOAD_URL = "https://m.messenger.example/download";

    private static final int TYPE_ONE = 1;
    public static final int PUSH_TYPE_FIVE = 5;
    /**
     * Actions that start with this prefix are handled inside the app by openPushAction. Any other
     * non-empty action is opened as a URI.
     */
    private static final String APP_SCHEME_PREFIX = "apps://velrodex/";

    public static final String ACTION_ACTIVITY = APP_SCHEME_PREFIX + "activity";

    /**
     * In-memory copy of the first-setup flag. Once it reads false, initPushMessages skips the
     * preference lookup for the rest of the process.
     */
    private static boolean firstSetupPending = true;

    public static final String LOG_TAG = "pbmsgtest";

    public static String forwardUrlCache;
    /**
     * Guest and logged-in method IDs come in pairs: launchLoginMethod picks 3 or 63, and
     * launchLoginMethodAlt picks 4 or 64. Both pass the choice to PopupService2.
     */
    public static final int METHOD_GUEST_A = 3;
    public static final int METHOD_GUEST_B = 4;
    public static final int METHOD_LOGGED_A = 63;
    public static final int METHOD_LOGGED_B = 64;
    public static final int METHOD_OTHER = 98;

    public static final String FORWARD_URL_KEY = "forward_url";

    /**
     * Inserts the welcome message once per install. It then stops if the native switch is off or
     * the user is a VIP member; otherwise it runs checkAdPush.
     */
    public static void initPushMessages() {
        // The preference is read only while the cached flag is true, and a missing key defaults to
        // true, so a fresh install inserts the message. The cache stays true after that insert, so
        // the next call rereads the preference, which putPreference has by then set to false.
        if (firstSetupPending && (firstSetupPending = AppUtils.getPrefs(MmsApp.getAppContext(), AppPrefs.contactGroupName).getBoolean(FIRST_SETUP_KEY, true))) {
            insertMessage(getResString(ResourceIds.StringRes.first_setup_message));
            putPreference(FIRST_SETUP_KEY, false);
        }

        // Only a native switch value of exactly 1 lets anything below run. With any other value,
        // VIP users and ad notices are both skipped.
        if (getAdConfig().getNative_switch() != 1) {
            return;
        }
        // VIP members get no ad notices; the method returns before checkAdPush.
        if (hcautz.getInstance().isVipMember(MmsApp.getAppContext())) {
            int deviceExpireStatus = getDeviceExpireStatus();
            return;
        }

        checkAdPush();
    }

    /**
     * The progress stored under AD_CONFIG_PUSH_PROGRESS_KEY is the type of the last notice
     * inserted, so a type is inserted only while progress is below it. Example: with progress 0,
     * status 1 and the registration ending within two days, the type 1 notice is inserted and 1 is
     * saved. On the next call, 1 > 1 fails and nothing is inserted.
     */
    public static void checkAdPush() {
        int pushProgress = getPushProgress(AD_CONFIG_PUSH_PROGRESS_KEY);
        boolean hasPraised = hasPraised();
        boolean tryOutActive = isTryOutActive();
        int IsInRegistAdFree = getDeviceExpireStatus();

        AppLog.logDefault(LOG_TAG, "IsInRegistAdFree:" + IsInRegistAdFree + "\n" + "havePraise :" +
                hasPraised + "\n" + "isInLastEvaluateTime :" + tryOutActive);

        // -1 means there is neither a trial time nor a registration time, so there is nothing to
        // announce.
        if (IsInRegistAdFree == -1) {
            return;
        }
        // Status 1 means the registration expiry is still in the future.
        if (IsInRegistAdFree == 1) {
            if (TYPE_ONE > pushProgress) {
                AppLog.logDefault(LOG_TAG, "message type:" + TYPE_ONE);
                if (isRegisterExpiringSoon()) {
                    insertAdMessage(getResString(ResourceIds.StringRes.ad_before_online_message), null, null, TYPE_ONE, AD_CONFIG_PUSH_PROGRESS_KEY);
                }
            }
        } else
        {
            // 判断是否处在最后评论试用期
            if (isTryOutActive()) {
                // Needs an active trial with at most 3 whole days left and progress below 4. A
                // progress of 1 from the type 1 notice still lets this notice through.
                if (isTryOutExpiringSoon() && TYPE_FOUR > pushProgress)
                {
                    AppLog.logDefault("ADconfig", "message type:" + TYPE_FOUR);

                    // ACTION_OUTLINE_AD makes a tap on this notice open MemberCenterActivity
                    // through openPushAction.
                    insertAdMessage(getResString(ResourceIds.StringRes.ad_before_outline_message), ACTION_OUTLINE_AD, null, TYPE_FOUR, AD_CONFIG_PUSH_PROGRESS_KEY);
                }
            }
        }
    }

    //保存当前推送已经显示
    private static void savePraiseFlag(boolean showed) {
        // One-shot flag for the robot promotion, kept under AppPrefs.chatgptPushStateKey.
        AppPrefs.setBooleanPref(AppPrefs.chatgptPushStateKey, showed);
    }

    private static boolean isPraiseNotShown() {
        return !AppPrefs.getBooleanPref(AppPrefs.chatgptPushStateKey, false);
    }

    /**
     * Inserts the robot promotion only when it has not been shown and the feature is enabled. The
     * flag is set only after inserting, so while the feature is off the flag stays false and a
     * later call can still insert it.
     */
    public static void insertChatGptPush() {
        if (isPraiseNotShown()) {
            boolean chatGptEnabled = AppPrefs.isChatGptEnabled(MmsApp.getAppContext());
            if (chatGptEnabled) {
            String jsonStr = PushMsgHelper.buildChatGptMsgJson();
            insertTeamMsgJson(jsonStr);
            savePraiseFlag(true);
            }
        }
    }

    // 保存拦截消息推送已经显示
    private static void saveInterceptPushFlag(boolean showed) {
        // One-shot flag for the interception promotion, kept under AppPrefs.interceptPushStateKey.
        AppPrefs.setBooleanPref(AppPrefs.interceptPushStateKey, showed);
    }

    private static boolean isInterceptPushNotShown() {
        return !AppPrefs.getBooleanPref(AppPrefs.interceptPushStateKey, false);
    }

    /**
     * Same one-shot pattern as insertChatGptPush, but without a feature check. The flag is written
     * after the insert, so the next call returns early.
     */
    public static void insertInterceptPush() {
        if (!isInterceptPushNotShown()) {
            return;
        }
        insertTeamMsgJson(buildInterceptMsgJson());
        saveInterceptPushFlag(true);
    }

    /**
     * Parsing acts as validation: for empty input or invalid JSON nothing is inserted and the
     * exception is only printed. The re-serialised JSON is used as both body and subject, with
     * msg_type 1, as in every JSON insert in this class.
     */
    public static void insertJsonMmsMessage(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            MarkActionSender sender = new MessageActionHandler();

            JSONObject json = new JSONObject(jsonStr);
            AppLog.logDefault(LOG_TAG, "insertJsonMmsMessage : " + json.toString());

            Message2 message = new Message2(json.toString(), false);
            // Every JSON payload here gets msg_type 1; plain-text bodies from insertMessage leave
            // it unset.
            message.setMsg_type(1);
            message.setSubject(json.toString());
            sender.sendPayload(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * Each call fetches the current config from AdConfigManage, so expiry checks always see the
     * latest values.
     */
    private static AdConfig getAdConfig() {
        return AdConfigManage.getConfig();
    }

    /**
     * Works in epoch seconds. It is true when no more than 172800 seconds (two days) remain, and
     * also once the registration has already expired, because the difference is then negative.
     */
    private static boolean isRegisterExpiringSoon() {
        long now = System.currentTimeMillis() / 1000;
        long expireTime = getAdConfig().getDevice_register_expire_time() - now;
        return expireTime <= 2 * 24 * 3600;

    }

    public static boolean isTryOutExpiringSoon() {
        // Integer division truncates toward zero. With 3 days 23 hours left, days is 3 and the
        // result is true; with 4 days 1 hour left, days is 4 and the result is false. Any expired
        // trial also gives true.
        long expire = getAdConfig().getDevice_try_out_expire_time() - System.currentTimeMillis() / 1000;
        long days = expire / (60 * 60 * 24);
        return days <= 3;
    }

    public static boolean isTryOutActive() {
        // Expiry values are epoch seconds, hence the division of milliseconds by 1000.
        return getAdConfig().getDevice_try_out_expire_time() > System.currentTimeMillis() / 1000;
    }

    public static boolean isNegativeTime(long time) {

        return time < 0;
    }

    public static void logLoadPushResult() {
        // Runs the fetch only for its log line; the boolean result is not used further.
        boolean json = ResclientBusiness.fetchPushMessage(MmsApp.getAppContext());
        AppLog.logDefault(LOG_TAG, "loadPushMessage result: " + json);
    }

    /**
     * Slot position 5 is checked against the member-expiry notice subscription and position 3
     * against the renewal subscription. Any other position always inserts. After inserting, the
     * local member push state is updated with the slot's level and summary.
     */
    public static void insertMemberNotify(SlotInfo slotInfo) {
        boolean enableNotify = true;
        if (slotInfo.getPosition() == PUSH_TYPE_FIVE) {
            //是否订阅会员过期通知
            enableNotify = HcGoogleBillingUtil.isMemberExpireNoticeEnabled();
        } else if (slotInfo.getPosition() == TYPE_THREE) {
            //是否订阅会员续费通知
            enableNotify = HcGoogleBillingUtil.isMemberRenewalNoticeEnabled();
        }
        if (!enableNotify) {
            AppLog.logMessage(LOG_TAG, "insertMemberNotifyMsg unEnable to insert : " + slotInfo.getPosition());
            return;
        }

        String json = buildMemberMsgJson(slotInfo);
        insertTeamMsgJson(json);

        HcGoogleBillingUtil.updateMemberPushMsgLocalState(slotInfo.getLevel(), slotInfo.getSummary());
    }


    public static void insertTeamMsgJson(String json) {
        // Shared insert for single JSON payloads. The JSON goes in as both body and subject with
        // msg_type 1, the form parsePushMessage later reads.
        AppLog.logMessage(LOG_TAG, "insertTeamMmsMsgJson insert msg count: " + json);
        MarkActionSender sender = new MessageActionHandler();
        Message2 message = new Message2(json, false);
        message.setMsg_type(1);
        message.setSubject(json);
        sender.sendPayload(message);
    }



    public static void insertMessage(String body) {
        // Plain-text insert with no subject and no msg_type, used for ad notices and the welcome
        // message.
        Message2 msg = new Message2(body, false);
        new MessageActionHandler().sendPayload(msg);
    }

    /**
     * After inserting, saves msgGroupId as the progress under pushKey; checkAdPush compares the
     * next notice type against that stored value.
     */
    public static void insertAdMessage(String message, String actionName, String url, int msgGroupId, String pushKey) {
        String body = fillMessageTemplate(message, actionName, url);
        insertMessage(body);
        savePushProgress(msgGroupId, pushKey);
    }

    public static void insertActivityMsgs(List<ActivityInfo> list) {
        // A null list is ignored. Each activity is inserted as JSON, then
        // ActivityUtil.addInviterToTeam is called with that activity's id.
        if (list == null) {
            return;
        }
        MarkActionSender sender = new MessageActionHandler();
        for (ActivityInfo activity : list) {

            String json = buildActivityMsgJson(activity);
            Message2 message = new Message2(json, false);
            message.setMsg_type(1);
            message.setSubject(json);
            sender.sendPayload(message);

            ActivityUtil.addInviterToTeam(activity.getId());
        }
    }

    /**
     * Builds a JSON payload with the activity id, the preview banner from ActivityUtil and an
     * actionName of the activity base path plus the activity url. Its action is ACTION_ACTIVITY.
     * Returns null if anything throws.
     */
    public static String buildActivityMsgJson(ActivityInfo activity) {
        try {
            String title = activity.getName();
            String subTitle = activity.getDesc();
            int id2 = activity.getId();
            String url = activity.getUrl();
            String banner = ActivityUtil.getPreviewUrl(id2);

            JSONObject json = new JSONObject();
            json.put(ID_KEY, id2);
            json.put(TYPE_KEY, 1);
            json.put(MODE_KEY, STATE_DISABLED);
            json.put(BANNER_KEY, banner);
            json.put(TITLE_KEY, title);
            json.put(CONTENT_KEY, subTitle);
            json.put(ACTION_NAME_KEY, "https://my.messenger.example/activity" + url);
            json.put(ACTION_KEY, ACTION_ACTIVITY);
            AppLog.logMessage(LOG_TAG, "builderTeamMsgJsonByActivity : " + json.toString());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Robot promotion payload with id -1, empty content and action ACTION_ROBOT, which
     * openPushAction maps to MessageListActivity. Returns null on any exception.
     */
    private static String buildChatGptMsgJson() {
        try {
            String title  = MmsApp.getAppContext().getString(ResourceIds.StringRes.str_chatgpt_onlin_title);
            JSONObject json = new JSONObject();
            json.put(ID_KEY, -1);
            json.put(TYPE_KEY, 1);
            json.put(MODE_KEY, STATE_DISABLED);
            json.put(BANNER_KEY, "https://messenger.example/static/acts/chatgpt.jpg");
            json.put(TITLE_KEY, title);
            json.put(CONTENT_KEY, "");
            json.put(ACTION_KEY, ACTION_ROBOT);
            AppLog.logMessage(LOG_TAG, "builderTeamMsgJsonByChatGPTPush : " + json);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Its action is an https address rather than the apps scheme, so a tap goes through
     * openPushAction's ACTION_VIEW branch.
     */
    public static String buildEncryptedCommMsgJson() {
        try {
            String title  = MmsApp.getAppContext().getString(ResourceIds.StringRes.str_encrypted_communication_onlin_title);
            JSONObject json = new JSONObject();
            json.put(ID_KEY, -1);
            json.put(TYPE_KEY, 1);
            json.put(MODE_KEY, STATE_DISABLED);
            json.put(BANNER_KEY, "https://messenger.example/static/acts/ecth.jpg");
            json.put(TITLE_KEY, title);
            json.put(CONTENT_KEY, "");
            json.put(ACTION_KEY, "https://m.messenger.example/echat");
            AppLog.logMessage(LOG_TAG, "builderTeamMsgJsonByEncryptedCommunicationPush : " + json);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final String ACTION_ROBOT = APP_SCHEME_PREFIX + "robot";
    private static final String ACTION_INTERCEPT = APP_SCHEME_PREFIX + "intercept";

    public static final String ACTION_MEMBER_WILL_EXPIRE = APP_SCHEME_PREFIX + "member_will_expire";
    public static final String ACTION_MEMBER_EXPIRED = APP_SCHEME_PREFIX + "member_expired";
    public static final String ACTION_ORDER = APP_SCHEME_PREFIX + "order";

    /**
     * The action ACTION_INTERCEPT routes a tap to MessageInterceptionSettings; title and
     * description come from string resources.
     */
    public static String buildInterceptMsgJson() {
        try {
            String title = MmsApp.getAppContext().getString(ResourceIds.StringRes.str_new_interceot_msg_title);
            String desc = MmsApp.getAppContext().getString(ResourceIds.StringRes.str_new_interceot_msg_desc);

            JSONObject json = new JSONObject();
            json.put(ID_KEY, -1);
            json.put(TYPE_KEY, 1);
            json.put(MODE_KEY, STATE_DISABLED);
            json.put(BANNER_KEY, "https://messenger.example/static/acts/spam.jpg");
            json.put(TITLE_KEY, title);
            json.put(CONTENT_KEY, desc);
            json.put(ACTION_KEY, ACTION_INTERCEPT);
            AppLog.logMessage(LOG_TAG, "builderTeamMsgJsonByActivity : " + json.toString());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final String ACTION_THEME_UPDATE = APP_SCHEME_PREFIX + "#0003";

    private static final String ACTION_SHARE = APP_SCHEME_PREFIX + "#0004";

    private static final String ACTION_MEMBER_EXPIRE = APP_SCHEME_PREFIX + "member_expire";

    private static final String ACTION_OUTLINE_AD = APP_SCHEME_PREFIX + "#0001";

    /**
     * type carries the slot position, the same value insertMemberNotify tests for 3 and 5, and
     * content carries the slot URL. The summary becomes the action, or "" when it is empty. mode
     * is the string "1", which parsePushMessage reads back with Integer.parseInt.
     */
    public static String buildMemberMsgJson(SlotInfo info) {
        try {
            String title = info.getTitle();
            int position = info.getPosition();
            String url = info.getUrl();
            String action = info.getSummary();

            JSONObject json = new JSONObject();
            json.put(TITLE_KEY, title);
            json.put(TYPE_KEY, position);
            json.put(CONTENT_KEY, url);
            json.put(ACTION_KEY, TextUtils.isEmpty(action) ? "" : action);
            json.put(MODE_KEY, "1");
            json.put(ID_KEY, 1);
            json.put(BANNER_KEY, "");
            json.put(ACTION_NAME_KEY, "");
            AppLog.logMessage(LOG_TAG, "builderTeamMsgJsonByMember : " + json);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The list must not be null, because its size is read before the loop. Each theme name becomes
     * one JSON insert.
     */
    public static void insertThemeMessages(List<ThemeInfo> list) {
        AppLog.logMessage(LOG_TAG, "insertTeamMsgJsonByTheme insert msg count: " + list.size());
        MarkActionSender sender = new MessageActionHandler();
        for (ThemeInfo output : list) {
            String json = buildThemeMsgJson(output.getSkinName());
            Message2 message = new Message2(json, false);
            message.setMsg_type(1);
            message.setSubject(json);
            sender.sendPayload(message);
        }
    }

    /**
     * The banner comes from StoreSkinPageUtil with page 3 and MAX_PREVIEW_LENGTH, and the theme
     * name is both the content prefix and the actionName. Unlike the other builders, type is 1 and
     * mode is 0. Returns null on any exception.
     */
    public static String buildThemeMsgJson(String themeInfo) {
        try {
            String banner = StoreSkinPageUtil.getPagePreviewUrl(3, themeInfo, MAX_PREVIEW_LENGTH);
            String title = MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.str_hc_team_theme_update_title);
            String content = themeInfo + " " + MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.str_hc_team_theme_update_body);


            JSONObject json = new JSONObject();
            json.put(ID_KEY, -1);
            json.put(TYPE_KEY, STATE_ENABLED);
            json.put(MODE_KEY, 0);
            json.put(BANNER_KEY, banner);
            json.put(TITLE_KEY, title);
            json.put(CONTENT_KEY, content);
            json.put(ACTION_NAME_KEY, themeInfo);
            json.put(ACTION_KEY, ACTION_THEME_UPDATE);
            AppLog.logMessage(LOG_TAG, "builderTeamMsgJsonByTheme : " + json.toString());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final int MAX_PREVIEW_LENGTH = 10;
    /**
     * Keys written by the builders above; parsePushMessage reads the same names, mostly as string
     * literals.
     */
    public static final String ID_KEY = "id";
    public static final String TYPE_KEY = "type";
    public static final String MODE_KEY = "mode";
    public static final String BANNER_KEY = "banner";
    public static final String TITLE_KEY = "title";
    public static final String CONTENT_KEY = "content";
    public static final String ACTION_NAME_KEY = "actionName";
    public static final String ACTION_KEY = "action";
    public static final String UID_KEY = "uid";

    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ROBOT = 1;

    // 重新载入间隔,单位小时
    public static int loadIntervalHours = 3;


    // GooglePlay 链接
    public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
    /**
     * Preference key for the highest ad notice type inserted, read by checkAdPush and written by
     * insertAdMessage.
     */
    public static final String AD_CONFIG_PUSH_PROGRESS_KEY = "adconfig_pushprogress";
    /**
     * Key of the welcome-message flag in the contactGroupName preference file.
     */
    public static final String FIRST_SETUP_KEY = "first_setup";
    private static final int TYPE_ONE_B = 1;
    private static final int TYPE_TWO_B = 2;
    private static final int TYPE_THREE_B = 3;

    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int TYPE_FOUR = 4;
    private static final int TYPE_FIVE = 5;

    public static final String AD_CONFIG_VIP_PUSH_PROGRESS_KEY = "adconfigVIP_pushprogress";
    public static final String METHOD_ID_KEY = "methodId";
    public static final String IS_LOGGING_KEY = "isloging";
    /**
     * Always returns false.
     */
    public static boolean isFeatureDisabled() {
        return false;
    }

    public static String getForwardDeleteMessage() {

        // Replaces every literal "*s" in the resource text with the stored forward URL or the
        // download fallback.
        return MmsApp.getAppContext().getString(ResourceIds.StringRes.ad_forward_detel_message).replace("*s", getForwardUrl());
    }

    public static String getForwardUrl() {
        // A null or empty stored value both fall back to DOWNLOAD_URL, so the result is never
        // empty.
        String forwardUrl = readStringPreference(FORWARD_URL_KEY, null);
        if (TextUtils.isEmpty(forwardUrl)) {
            forwardUrl = DOWNLOAD_URL;
        }

        return forwardUrl;
    }



    /**
     * If actionName is empty, the content is returned with its placeholders untouched. Otherwise
     * "*s" becomes ROBOT_PREFIX, "*d" becomes actionName plus '^', and "*e" becomes the action
     * plus '^' (or a bare '^'). Example: "*s*d*eHello" with actionName X and a null action gives
     * "[^robot]X^^Hello", which splitRobotMessage reads as type X, empty name, text Hello.
     */
    public static String fillMessageTemplate(String content, String actionName, String action) {
        String push = content;
        if (!TextUtils.isEmpty(actionName)) {

            String old = "*s";
            push = push.replace(old, ROBOT_PREFIX);
            push = push.replace("*d", actionName + "^");
            if (TextUtils.isEmpty(action)) {
                push = push.replace("*e", "^");
            } else {
                push = push.replace("*e", action + "^");
            }

        }
        return push;
    }

    /**
     * Example: type "A", a null name and request "hi" give "[^robot]A^^hi". The name slot stays
     * empty but both separators are always written. An empty type or request returns the request
     * unchanged.
     */
    public static String buildRobotMessage(String request, String robotType, String robotName) {
        String body = request;

        if (!TextUtils.isEmpty(robotType) && !TextUtils.isEmpty(request)) {
            StringBuffer sbuffer = new StringBuffer(ROBOT_PREFIX);
            sbuffer.append(robotType);
            sbuffer.append("^");

            if (!TextUtils.isEmpty(robotName))
                sbuffer.append(robotName);

            sbuffer.append("^");
            sbuffer.append(request);
            body = sbuffer.toString();
        }
        return body;
    }

    /**
     * Strips the prefix if it is present, then returns the text after the second '^'. Example:
     * "[^robot]A^B^hi" becomes "A^B^hi"; the separators are at 1 and 3, so the result is "hi".
     * With fewer than two '^' the second search returns -1 and the whole remaining body is
     * returned.
     */
    public static CharSequence getMessageBody(String body) {
        if (body.startsWith(ROBOT_PREFIX)) {
            body = body.substring(ROBOT_PREFIX.length());
        }
        int start = body.indexOf("^");
        start = body.indexOf("^", start + 1);

        body = body.substring(start + 1);
        return body;
    }

    /**
     * Callers must pass a body that starts with ROBOT_PREFIX and holds two '^' separators, because
     * neither is checked and the substring calls throw otherwise. The result is type, name and
     * text, in that order.
     */
    public static String[] splitRobotMessage(String body) {
        String push[] = new String[3];
        String data = body.substring(ROBOT_PREFIX.length());
        int start = data.indexOf("^");
        int end = data.indexOf("^", start + 1);

        push[0] = data.substring(0, start);
        push[1] = data.substring(start + 1, end);
        push[2] = data.substring(end + 1);

        return push;
    }


    public static boolean shouldLoadPushMessage() {
        // Times are in milliseconds; a stored 0 means nothing has been loaded yet.
        long lastTime = AppPrefs.getLoadPushMessageTime();
        if (lastTime == 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        long gap = now - lastTime;
        // Truncates to whole hours, so a gap of 2 h 59 min gives 2, which is below the 3-hour
        // interval and returns false.
        int diff = (int) (gap / (60 * 60 * 1000));
        AppLog.logDefault(LOG_TAG, "enableLoadPushMessage result time： "
                + gap + " currenttime: " + now + " hour: " + diff);
        if (diff >= loadIntervalHours) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * 客户端取得当前push进度
     *
     * @return push进度
     */
    public static int getPushProgress(String key) {
        return AppUtils.getIntPref(MmsApp.getAppContext(), key);
    }

    public static void savePushProgress(int pushProgress, String key) {
        // Overwrites the value without comparing, so a smaller progress replaces a larger one.
        AppUtils.putIntPref(MmsApp.getAppContext(),  key, pushProgress);
    }





    /**
     * Records the stats event before the native-switch check in startNativeService, so the event
     * is counted even when no service starts.
     */
    public static void launchLoginMethod(Context context) {

        boolean isLoging = hcautz.getInstance().isLogined(MmsApp.getAppContext());
        int methodId = isLoging ? METHOD_LOGGED_A : METHOD_GUEST_A;
        StatsReporter.recordEvent(264);
        startNativeService(context, methodId, isLoging);
    }

    /**
     * Does nothing unless the native switch is 1. Otherwise it sends the method id and login flag
     * to PopupService2 under ACTION_SET_METHOD_ID.
     */
    private static void startNativeService(Context context, int methodId, boolean isLogin) {
        if (getAdConfig().getNative_switch() != 1) {
            return;
        }
        Intent intent = new Intent(context, PopupService2.class);
        intent.setAction(PopupService2.ACTION_SET_METHOD_ID);
        intent.putExtra(METHOD_ID_KEY, methodId);
        intent.putExtra(IS_LOGGING_KEY, isLogin);
        PopupService2.beginStartingService(context, intent);
    }


    public static void launchLoginMethodAlt(Context context) {
        boolean isLoging = hcautz.getInstance().isLogined(MmsApp.getAppContext());
        int methodId = isLoging ? METHOD_LOGGED_B : METHOD_GUEST_B;
        StatsReporter.recordEvent(263);
        startNativeService(context, methodId, isLoging);
    }

    public static boolean hasPraised() {
        // The config's isDeviceEvaluateIsreward value is inverted: true there means not yet
        // praised here.
        boolean hasPraised = !getAdConfig().isDeviceEvaluateIsreward();
        return hasPraised;
    }

    public static boolean hasForwardUrl() {
        // Tests only that the key exists, so a stored empty string counts as present even though
        // getForwardUrl falls back to DOWNLOAD_URL for it.
        return AppUtils.getPrefs(MmsApp.getAppContext(), AppPrefs.contactGroupName).contains(FORWARD_URL_KEY);
    }

    /**
     * 获取用户注册后到期时间状态
     *
     * @return 1 已注册 0已过期 -1 未注册
     */
    public static int getDeviceExpireStatus() {
        int IsInRegistAdFree;
        // Any positive trial expiry gives 0 whatever the clock says, so trial devices take
        // checkAdPush's non-registered branch. Without a trial, a register expiry of 0 gives -1, a
        // past expiry 0 and a future expiry 1. Example: trial 0 and register expiry at now plus
        // 100 seconds gives 1.
        long expire = getAdConfig().getDevice_try_out_expire_time();
        if (expire > 0) {
            IsInRegistAdFree = 0;
        } else {
            long now = System.currentTimeMillis() / 1000;
            expire = getAdConfig().getDevice_register_expire_time();
            if (expire == 0) {
                IsInRegistAdFree = -1;
            } else {
                if (expire < now) {
                    //过期 用户一样摁入其他逻辑
                    IsInRegistAdFree = 0;
                } else {
                    //订阅未过期
                    IsInRegistAdFree = 1;
                }
            }

        }
        return IsInRegistAdFree;
    }

    /**
     * Fills the given item, or a new MessageItem when null. Empty input or invalid JSON returns
     * null. banner goes to subject, title to error text, content to extra name and uid to media
     * id. type, mode, userId and createDate pass through Integer.parseInt or Long.parseLong, and
     * only JSONException is caught, so a missing type makes parseInt throw NumberFormatException
     * to the caller.
     */
    public static MessageItem parsePushMessage(MessageItem item, String rawData) {
        if (TextUtils.isEmpty(rawData)) {
            return null;
        }

        MessageItem pushItem = item;
        if (pushItem == null) {
            pushItem = new MessageItem(MmsApp.getAppContext());
        }

        try {
            JSONObject json = new JSONObject(rawData);
            int id = AdConfigManage.getJsonInt(json, "id", 0);
            String type = AdConfigManage.getJsonString(json, "type",
                    null);
            String banner = AdConfigManage.getJsonString(json, "banner",
                    null);
            String title = AdConfigManage.getJsonString(json, "title",
                    null);

            String pushContent = AdConfigManage.getJsonString(json, "content",
                    null);
            String action = AdConfigManage.getJsonString(json, "action",
                    null);

            String actionName = AdConfigManage.getJsonString(json, "actionName",
                    null);
            String mode = AdConfigManage.getJsonString(json, "mode",
                    "0");
            String content = AdConfigManage.getJsonString(json, "msg",
                    null);
            String userId = AdConfigManage.getJsonString(json, "userId",
                    "0");
            String userName = AdConfigManage.getJsonString(json, "userName",
                    null);
            String uid = AdConfigManage.getJsonString(json, UID_KEY,
                    null);
            String reated = AdConfigManage.getJsonString(json, "createDate",
                    "0");
            pushItem.setSubject(banner);
            pushItem.setType(Integer.parseInt(type));
            pushItem.setErrorText(title);
            pushItem.setExtraName(pushContent);
            pushItem.setActionName(actionName);
            pushItem.setAction(action);
            pushItem.setMode(Integer.parseInt(mode));
            pushItem.setUserId(Integer.parseInt(userId));
            pushItem.setUserName(userName);
            pushItem.setMediaId(uid);
            pushItem.setCreateDate(Long.parseLong(reated));

            return pushItem;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void openPushAction(Context context, MessageItem contact) {

        if (contact == null) {
            return;
        }
        // The contact name supplies the argument for the action, and the subtype name supplies the
        // action itself.
        String body = contact.getContactName();
        String url = contact.getSubtypeName();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // App-scheme actions select a screen. Activity and theme actions open the body as a URL,
        // share shows the dialog and returns, and outline ad and member expire open
        // MemberCenterActivity. Robot opens MessageListActivity and intercept opens
        // MessageInterceptionSettings. Any other app-scheme action does nothing.
        if (url.startsWith(APP_SCHEME_PREFIX)) {

            String clsName = null;
            if (TextUtils.equals(url, ACTION_ACTIVITY)) {
                ActivityUtil.openActivityByUrl(context, body);
            } else if (TextUtils.equals(url, ACTION_OUTLINE_AD)) {
                // 跳转到购买界面
                clsName = MemberCenterActivity.class.getName();
            } else if (TextUtils.equals(url, ACTION_THEME_UPDATE)) {
                Router.getInstance().openUrl(context, body);
            } else if (TextUtils.equals(url, ACTION_SHARE)) {
                ShareHelper.showShareDialog(context, getForwardDeleteMessage());
                return;
            } else if (TextUtils.equals(url, ACTION_MEMBER_EXPIRE)) {
                clsName = MemberCenterActivity.class.getName();
            } else if (TextUtils.equals(url, ACTION_ROBOT)) {
                clsName = MessageListActivity.class.getName();
            } else if (TextUtils.equals(url, ACTION_INTERCEPT)) {
                clsName = MessageInterceptionSettings.class.getName();
            }

            // Only branches that name a screen set clsName; the activity and theme branches have
            // already acted and leave it null.
            if (!TextUtils.isEmpty(clsName)) {
                Intent intent = new Intent();
                intent.setClassName(context, clsName);
                context.startActivity(intent);
            }

        } else {
            // Any action outside the apps scheme is treated as a URI for the system to view.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }
    }


    /**
     * Returns the title, or when it is empty the content value. A missing content key throws
     * JSONException, which is caught and gives null.
     */
    public static String getPushTitle(String rawData) {
        if (TextUtils.isEmpty(rawData)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(rawData);
            String type = AdConfigManage.getJsonString(json, "title",
                    null);
            if (TextUtils.isEmpty(type)) {
                type = json.getString("content");
            }
            return type;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isMatchingUser(String rawData) {
        MessageItem d = PushMsgHelper.parsePushMessage(null, rawData);

        String uid = d.getMediaId();
        String MyId = AppPrefs.getAccountName(MmsApp.getAppContext());

        // True only when both the message uid and the account name are non-empty and equal.
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(MyId) && TextUtils
                .equals(MyId, uid);

    }

    /**
     * Expects an object whose "list" array holds payloads; the string form of each element is
     * inserted as one JSON message. If parsing fails partway, the elements already inserted
     * remain.
     */
    public static void insertJsonMessageList(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            MarkActionSender sender = new MessageActionHandler();

            JSONObject json = new JSONObject(jsonStr);
            JSONArray array = json.getJSONArray("list");

            for (int i = 0; i < array.length(); i++) {
                String jsonAction = array.get(i).toString();
                AppLog.logDefault("", "jsonStr : " + jsonAction);

                Message2 message = new Message2(jsonAction, false);
                message.setMsg_type(1);
                message.setSubject(jsonAction);
                sender.sendPayload(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts all four ad notices in fixed order without saving push progress. The first one has
     * no actionName, so its placeholders remain as written.
     */
    public static void insertAdMessages() {
        String content = getResString(ResourceIds.StringRes.ad_before_online_message);
        insertMessage(fillMessageTemplate(content, null, null));

        content = getResString(ResourceIds.StringRes.ad_online_message);
        insertMessage(fillMessageTemplate(content, GOOGLE_PLAY_URL, null));
        content = getResString(ResourceIds.StringRes.ad_before_outline_message);
        insertMessage(fillMessageTemplate(content, ACTION_OUTLINE_AD, null));

        content = getResString(ResourceIds.StringRes.ad_outline_message);
        insertMessage(fillMessageTemplate(content, ACTION_OUTLINE_AD, null));
    }



    private static String getResString(int id) {

        return MmsApp.getAppContext().getResources().getString(id);
    }


    /**
     * Stores only String, Integer and Boolean values; any other type still commits, but without
     * changes. commit writes synchronously before returning.
     */
    public static void putPreference(String name, Object value) {

        SharedPreferences appSharedPrefs = AppUtils.getPrefs(MmsApp.getAppContext(), AppPrefs.contactGroupName);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();

        if (value instanceof String) {
            prefsEditor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            prefsEditor.putInt(name, (Integer) value);
        } else if (value instanceof Boolean) {
            prefsEditor.putBoolean(name, (Boolean) value);
        }
        prefsEditor.commit();
    }

    public static void putStringPreference(String name, String value) {

        SharedPreferences appSharedPrefs = AppUtils.getPrefs(MmsApp.getAppContext(), AppPrefs.contactGroupName);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(name, value);
        prefsEditor.commit();
    }

    public static String readStringPreference(String name, String defVal) {
        return AppUtils.getPrefs(MmsApp.getAppContext(), AppPrefs.contactGroupName).getString(name, defVal);
    }


    /**
     * Stored under FORWARD_URL_KEY, which getForwardUrl and hasForwardUrl read.
     */
    public static void saveForwardUrl(String url) {

        putStringPreference(FORWARD_URL_KEY, url);
    }




}
