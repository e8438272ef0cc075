/*
 * Registers this device's phone number with a remote service for encrypted messaging and looks up
 * which contacts are registered. It caches the returned records in a private SharedPreferences
 * file, each under "EC_" plus the number. Network calls run on RxJava's io scheduler and encrypt
 * their payload with AesGcmUtil. Their results come back on the main thread, where they broadcast
 * status intents, call callbacks or open dialogs. Server JSON goes through saveNetworkInfo into
 * preferences, and then updateConversationListConfig marks matching conversations as having
 * access. Readers such as hasNetworkAccess and getCurrentNetworkInfo parse the stored JSON back
 * into AccountInfo and memoize it in static fields. Per-contact switches in the default
 * preferences then combine with those records to decide whether a conversation may be encrypted.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velrodex.im.util.CountryLoader;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.PushMsgHelper;
import com.velrodex.sms.awsync.PushConstants;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.AesGcmUtil;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation.ContactRow;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationSettings;
import com.velrodex.sms.conversation5.AccountInfo;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.res.ResourceIds;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import com.velrodex.sms.message.Conversation;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.velrodex.sms.privacy.PrivacyUtil;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.GsonHolder;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, and state lives in preferences and the static fields below, so the
 * object returned by getInstance carries no state of its own.
 */
public class EncryptedCommunicationUtil {

    private static final String TAG = "EncryptedCommunicationUtil";

    private static final String BASE_URL = "https://services.example/hcnet";

    /**
     * Holds the registered local number and every stored AccountInfo JSON. clearLocalData wipes
     * the whole file at once, both the number and all per-phone entries.
     */
    private static final String PREF_NAME = "EncryptedCommunicationPreference";

    /**
     * Suffix that sendInviteSms appends to the invite text. isEncryptedInviteUrl recognizes a
     * message by checking that it ends with this value.
     */
    private static final String ENC_URL = "https://m.example/enc";

    /**
     * Preference key for the number that registered successfully. It is written only after a 200
     * from registration, or after the own-device lookup in fetchMySelfNetworkAccessInfoAsync
     * matches.
     */
    private static final String KEY_NETWORK_ACCESS_PHONE = "network_access_phone";

    /**
     * Per-contact switch kept in the default preferences under this name, an underscore and the
     * suffix that AppUtils.getSuffix gives for the contact. A missing entry reads as on.
     */
    public static final String SWITCH_KEY = "encrypted_communication_switch";

    /**
     * Per-contact display switch, stored the same way as SWITCH_KEY. A missing entry reads as off,
     * so canOpenEncryptedCommunication stays false until setUiSwitch writes true.
     */
    public static final String UI_SWITCH_KEY = "encrypted_communication_ui_switch";

    /**
     * Minimum number of whole hours between pings in reportStateAsync. Elapsed time is truncated
     * to whole hours before it is compared with this value.
     */
    private static final int UPDATE_INTERVAL_HOURS = 24;

    private static EncryptedCommunicationUtil instance;

    /**
     * Prefix for per-phone preference keys. buildPhoneKey("+100") gives "EC_+100", and an empty
     * phone gives no key at all.
     */
    private static final String PHONE_KEY_PREFIX = "EC_";

    /**
     * Broadcast once stored registration data has been refreshed, with a null phone extra.
     */
    public static final String ACTION_STATUS_CHANGE = "action_encrypted_communication_status_change";

    /**
     * Broadcast after the local number registers successfully, with that number in the phone
     * extra.
     */
    public static final String ACTION_NETWORK_ACCESS = "action_encrypted_communication_network_access";

    public static final String ACTION_ACCEPT_INVITE = "action_encrypted_communication_accept_invite";

    /**
     * Skin name that buildUiSkin uses to form the background path and the skin-specific preference
     * keys.
     */
    public static final String SKIN_NAME = "velrodex_encrypted";

    /**
     * Lazily filled by getCurrentNetworkInfo from the stored local number. clearLocalData resets
     * it to null so that the next read reloads it.
     */
    public static AccountInfo currentUserInfo;

    /**
     * Memo for hasNetworkAccess. It holds only non-null records, and nothing in this class removes
     * entries, so a cached number keeps its record even after its preference entry is removed.
     */
    private static Map<String, AccountInfo> networkInfoCache = new HashMap<>();

    /**
     * Memo for toNationalOrE164, mapping an input number to its converted form. Only non-empty
     * conversions are stored, and nothing here removes them.
     */
    private static Map<String, String> phoneNumberCache = new HashMap<>();

    /**
     * Gets true only when the lookup returned a body and that body was handed to saveNetworkInfo.
     */
    public interface NetworkInfoCallback {
        void onResult(boolean success);
    }

    /**
     * Gets true when registration returned a body and the follow-up steps finished, and false when
     * registration returned nothing.
     */
    public interface NetworkAccessCallback {
        void onResult(boolean isAccessible);
    }

    /**
     * success is true exactly when message is non-empty. message is the server's data.value
     * string, or "" when there is none.
     */
    public interface VerificationCallback {
        void onResult(boolean success, String message);
    }

    /**
     * Guards reportNetworkAccessAsync so that only one registration runs at a time. It is set when
     * the subscription starts and disposed and cleared in onComplete.
     */
    private static Disposable requestDisposable;


    /**
     * Looks up the given numbers on the server, stores the records, then marks each number's
     * conversation. On the main thread it broadcasts ACTION_STATUS_CHANGE on success and reports
     * the outcome to callback.
     */
    public static void fetchNetworkAccessInfoAsync(final List<String> phones, final NetworkInfoCallback callback) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    AppLog.logMessage(TAG, "doGetNetWorkAccessInfoAsync start  state");
                    String netWorkAccessInfo = requestNetworkAccessInfo(phones);
                    // An empty body means a non-200 reply, an empty list or an exception inside
                    // requestNetworkAccessInfo, and all of these report false.
                    if (TextUtils.isEmpty(netWorkAccessInfo)) {
                        AppLog.logMessage(TAG, "doGetNetWorkAccessInfoAsync  error");
                        emitter.onNext(false);
                        return;
                    }
                    AppLog.logMessage(TAG, "doGetNetWorkAccessInfoAsync  finish");
                    // The save must come first, because updateConversationListConfig reads each
                    // record back through getLocalNetworkInfo and marks a conversation only when
                    // it finds one.
                    saveNetworkInfo(netWorkAccessInfo);
                    AppLog.logMessage(TAG, "doGetNetWorkAccessInfoAsync  save local finish");
                    Gson gson = GsonHolder.getGson();
                    for (String phone : phones) {
                        AppLog.logMessage(TAG, "doResportStateAsync  update to cov_lsit_config: " + phone);
                        updateConversationListConfig(phone, gson);
                    }
                    emitter.onNext(true);
                } catch (Exception e) {
                    // When this path throws, no value is emitted, so neither the broadcast nor the
                    // callback runs; the finally block only completes the stream.
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            broadcastAction(ACTION_STATUS_CHANGE, null);
                        }
                        if (callback != null) {
                            callback.onResult(aBoolean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage(TAG, "doGetNetWorkAccessInfoAsync onError : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

	/**
	 * Asks the server to start verification for phone and hands the data.value text to callback on
	 * the main thread. An empty phone returns at once, and callback is never called in that case.
	 */
	public static void requestVerificationCodeAsync(final String phone, final VerificationCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            AppLog.logMessage(TAG, "doGetSendVerificationCodePhoneAsync formPhone or toPhone null");
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    AppLog.logMessage(TAG, "doGetSendVerificationCodePhoneAsync start  ");
                    String verificationCodeText = requestVerificationCode(phone);
                    AppLog.logMessage(TAG, "doGetSendVerificationCodePhoneAsync finish : " + verificationCodeText);
                    // RxJava 2 rejects null values in onNext, so a missing result is emitted as
                    // "", which the observer turns into success=false.
                    emitter.onNext(TextUtils.isEmpty(verificationCodeText) ? "" : verificationCodeText);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String text) {
                        if (callback != null) {
                            callback.onResult(!TextUtils.isEmpty(text), text);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage(TAG, "doGetSendVerificationCodePhoneAsync onError : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends an invite from fromPhone to toPhone on a background thread. The stream emits nothing
     * and never completes, so the observer only ever logs errors.
     */
    public static void inviteNetworkAccessAsync(final String fromPhone, final String toPhone) {
        if (TextUtils.isEmpty(fromPhone) || TextUtils.isEmpty(toPhone)) {
            AppLog.logMessage(TAG, "doInviteNetWorkAccessAsync formPhone or toPhone null: " + fromPhone + " ===> " + toPhone);
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                AppLog.logMessage(TAG, "doInviteNetWorkAccessAsync start resport state");
                // The response body is only logged inside requestInvite and is dropped here.
                requestInvite(fromPhone, toPhone);
                AppLog.logMessage(TAG, "doInviteNetWorkAccessAsync resport finish");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage(TAG, "doInviteNetWorkAccessAsync onError : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Registers phone with the server, stores the returned record, then refreshes the records of
     * up to ten recent contacts and marks their conversations. If a registration is still in
     * flight the call is ignored, and callback is not called.
     */
    public static void reportNetworkAccessAsync(final Context context, final String phone, final NetworkAccessCallback callback) {
        // Only one registration request may run at a time
        if (requestDisposable != null) {
            if (!requestDisposable.isDisposed()) {
                AppLog.logMessage(TAG, "doNetWorkAccessAsync NO finish Async");
                return;
            }
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    AppLog.logMessage(TAG, "doNetWorkAccessAsync start resport state");
                    String result = registerNetworkAccess(phone);
                    // "error" makes the observer report false. The finally block still completes
                    // the stream, which releases requestDisposable for the next attempt.
                    if (TextUtils.isEmpty(result)) {
                        AppLog.logMessage(TAG, "doNetWorkAccessAsync netWorkAccess error");
                        emitter.onNext("error");
                        return;
                    }
                    // Stores the registration reply before the contact lookup. The local record
                    // therefore exists even if the later steps fail.
                    saveNetworkInfo(result);
                    AppLog.logMessage(TAG, "doNetWorkAccessAsync resport finish");

                    AppLog.logMessage(TAG, "doNetWorkAccessAsync start getNetWorkAccessInfo");
                    // A failed contact lookup leaves the main result unchanged: an empty list
                    // makes requestNetworkAccessInfo return null, and the stored registration
                    // stays.
                    List<String> myPhones = loadRecentContactPhones();
                    String netWorkAccessInfo = requestNetworkAccessInfo(myPhones);
                    if (!TextUtils.isEmpty(netWorkAccessInfo)) {
                        AppLog.logMessage(TAG, "doNetWorkAccessAsync start save local");
                        saveNetworkInfo(netWorkAccessInfo);
                    }

                    Gson gson = GsonHolder.getGson();
                    for (String myPhone : myPhones) {
                        AppLog.logMessage(TAG, "doResportStateAsync  update to cov_lsit_config: " + myPhone);
                        updateConversationListConfig(myPhone, gson);
                    }
                    // Emitted only when every step finished. On an exception nothing is emitted,
                    // so callback is not called and no broadcast is sent.
                    emitter.onNext("ok");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
                AppLog.logMessage(TAG, "doNetWorkAccessAsync getNetWorkAccessInfo finish");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the subscription here is what the check at the top of the method
                        // reads to refuse overlapping registrations.
                        requestDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        // The observer compares the emitted string with "ok", so "error" maps to
                        // false and no ACTION_NETWORK_ACCESS broadcast is sent.
                        boolean success = "ok".equals(o);
                        if (callback != null) {
                            callback.onResult(success);
                        }
                        if (success) {
                            broadcastAction(ACTION_NETWORK_ACCESS, phone);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage(TAG, "doNetWorkAccessAsync onError : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
						// Clearing the field on completion allows the next call to start a new
						// registration.
						if (requestDisposable != null) {
                            requestDisposable.dispose();
                            requestDisposable = null;
                        }
                    }
                });
    }

    /**
     * Pings the server for the locally registered number at most once per UPDATE_INTERVAL_HOURS,
     * then refreshes contact records. It returns without network work when there is no stored
     * number or record, or when the device number changed.
     */
    public static void reportStateAsync() {
        String localPhone = getLocalPhone();
        if (TextUtils.isEmpty(localPhone)) {
            AppLog.logMessage(TAG, "doResportStateAsync no local phone");
            return;
        }
        AccountInfo accountInfo = getLocalNetworkInfo(localPhone);
        if (accountInfo == null) {
            AppLog.logMessage(TAG, "doResportStateAsync no local networkaccess data");
            return;
        }
        // The device number changed: drop the stored registration
        String currentPhone = toNationalOrE164(CommonUtils.getPhoneNumber(MmsApp.getAppContext()));
        // A device number that can't be read does not trigger the reset, and the stored
        // registration is kept.
        if (!TextUtils.isEmpty(currentPhone) && !TextUtils.equals(currentPhone, localPhone)) {
            clearLocalData();
            // clearLocalData empties only the private file, so the local number's switch in the
            // default preferences is turned off here as a separate step.
            setEncryptedSwitch(localPhone, false);
            return;
        }
        long now = System.currentTimeMillis();
        long updateDate = accountInfo.getUpdateDate();
        long diff = now - updateDate;
        AppLog.logMessage(TAG, "doResportStateAsync last update time : " + updateDate + " phone: " + localPhone);
        // Integer division truncates the elapsed time. A record updated 30h ago gives 30 and
        // proceeds, while one updated 23h59m ago gives 23 and returns. A record with no updateDate
        // reads 0, so the elapsed time is very large and the ping runs.
        long hoursDiff = diff / (60 * 60 * 1000);
        AppLog.logMessage(TAG, "doResportStateAsync last update time hour: " + hoursDiff);
        if (hoursDiff < UPDATE_INTERVAL_HOURS) {
            AppLog.logMessage(TAG, "doResportStateAsync no in update time");
            return;
        }

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    AppLog.logMessage(TAG, "doResportStateAsync start resport state");
                    // Only a 200 ping moves the stored updateDate forward. After a failure the
                    // next call tries again instead of waiting another 24 hours.
                    boolean result = pingNetworkAccess();
                    if (result) {
                        AppLog.logMessage(TAG, "doResportStateAsync resport success,update resport time ");
                        updateReportTime();
                    }
                    AppLog.logMessage(TAG, "doResportStateAsync resport finish ");
                    List<String> myPhones = loadRecentContactPhones();
                    AppLog.logMessage(TAG, "doResportStateAsync start load info");
                    String netWorkAccessInfo = requestNetworkAccessInfo(myPhones);
                    if (!TextUtils.isEmpty(netWorkAccessInfo)) {
                        saveNetworkInfo(netWorkAccessInfo);
                    }
                    Gson gson = GsonHolder.getGson();
                    for (String myPhone : myPhones) {
                        AppLog.logMessage(TAG, "doResportStateAsync  update to cov_lsit_config: " + myPhone);
                        updateConversationListConfig(myPhone, gson);
                    }
                    emitter.onNext("ok");

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
                AppLog.logMessage(TAG, "doResportStateAsync load info finish");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // Broadcasts whenever the background work reached its end without
                        // throwing, even if the ping failed or the contact lookup returned
                        // nothing.
                        broadcastAction(ACTION_STATUS_CHANGE, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage(TAG, "doResportStateAsync onError : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends token to the server only when a record exists for the device number and that record's
     * token differs. The update result is only logged, and the stored record keeps its old token.
     */
    public static void updateTokenByLocalData(String token) {
        try {
            String localPhone = toNationalOrE164(CommonUtils.getPhoneNumber(MmsApp.getAppContext()));
            AccountInfo localNetworkInfoMode = getLocalNetworkInfo(localPhone);
            if (localNetworkInfoMode == null) {
                AppLog.logMessage(TAG, "doUpdateTokenByLocalNetworkAccessData no local data");
                return;
            }

            if (!TextUtils.equals(localNetworkInfoMode.getToken(), token)) {
                boolean result = updateToken(token);
                AppLog.logMessage(TAG, "doUpdateTokenByLocalNetworkAccessData update result : " + result);
            }

            AppLog.logMessage(TAG, "doUpdateTokenByLocalNetworkAccess finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only when the one-time notice flag is unset and no local registration with a key is
     * stored.
     */
    public static boolean isNetworkAccessUnset() {
        return !isNetworkAccessFlagSet() && !isUserNetworkAccess();
    }

    public static String getLocalPhone() {
        return getPreferences().getString(KEY_NETWORK_ACCESS_PHONE, null);
    }

    /**
     * Creates the instance lazily on first call. All the useful members are static, so callers can
     * use the class directly.
     */
    public static EncryptedCommunicationUtil getInstance() {
        if (null == instance) {
            instance = new EncryptedCommunicationUtil();
        }
        return instance;
    }

    private static SharedPreferences getPreferences() {
        return AppUtils.getPrefs(MmsApp.getAppContext(), PREF_NAME);
    }

    /**
     * Thin wrapper that lets other classes in the package store server JSON without reaching the
     * private parser.
     */
    static void saveNetworkInfo(String netWorkAccessInfo) {
        saveNetworkInfoToLocal(netWorkAccessInfo);
    }

    // Converts a local number to E.164 and caches the result
    public static String toNationalOrE164(String phone) {
        // Numbers already starting with "+" and empty input come back unchanged and are never
        // cached.
        if (TextUtils.isEmpty(phone) || phone.startsWith("+")) {
            return phone;
        }
        if (phoneNumberCache.containsKey(phone)) {
            return phoneNumberCache.get(phone);
        }
        String e164 = PhoneNumberHelper.toE164(phone, PhoneNumberHelper.getCountryIso());
        // An empty conversion is returned but not stored, so the conversion is tried again on the
        // next call with the same input.
        if (!TextUtils.isEmpty(e164)) {
            phoneNumberCache.put(phone, e164);
        }
        return e164;
    }

    /**
     * Posts the encrypted-messaging notice into the team messages once, and only while no
     * registration exists and floating mode is on. Setting the flag afterwards makes
     * isNetworkAccessUnset false, so the notice is not posted again.
     */
    public static void initNetworkAccessIfNeeded() {
        if (isNetworkAccessUnset() && AppPrefs.isFloatingEnabled(MmsApp.getAppContext())) {
            PushMsgHelper.insertTeamMsgJson(PushMsgHelper.buildEncryptedCommMsgJson());
            setNetworkAccessFlag(true);
        }
    }

    /**
     * Exact, case-sensitive match against the localized "created encrypted communication" string,
     * so any extra text around it fails the check.
     */
    public static boolean isCreatedEncryptedMessage(String bodyText) {
        return !TextUtils.isEmpty(bodyText) && bodyText.equals(MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.str_created_encrypted_communication));
    }

    /**
     * Matches texts built by sendInviteSms, which end with ENC_URL.
     */
    public static boolean isEncryptedInviteUrl(String text) {
        return !TextUtils.isEmpty(text) && text.endsWith(ENC_URL);
    }

    /**
     * Privacy-list counterpart of updateConversationListConfig. It flips hasNetWorkAccess to true
     * in the privacy store when a stored record exists for myPhone, and it never sets the flag
     * back to false.
     */
    public static void updatePrivacyConversationListConfig(String myPhone, Gson gson) {
        ContactRow contactRow = PrivacyUtil.findConversation(myPhone);
        String configs = contactRow.getConfigs();
        ConversationSettings conversationSettings = new ConversationSettings();
        if (!TextUtils.isEmpty(configs)) {
            conversationSettings = gson.fromJson(configs, ConversationSettings.class);
        }
        AppLog.logMessage(TAG, "updatePrivacyConversationListConfig start : " + conversationSettings.getHasNetWorkAccess());
        // Writes only on the false-to-true change, so repeated refreshes do no extra writes once
        // the flag is set.
        if (!conversationSettings.getHasNetWorkAccess() && getLocalNetworkInfo(myPhone) != null) {
            conversationSettings.setHasNetWorkAccess(true);
            PrivacyUtil.updateConversationConfigs(MmsApp.getAppContext(), contactRow.get_id(), gson.toJson(conversationSettings));
            AppLog.logMessage(TAG, "updatePrivacyConversationListConfig finish phone: " + myPhone);
        }

    }

    // Returns up to 10 recent international numbers, or null on error
    private static List<String> loadRecentContactPhones() {
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        try {
            String orderBy = MessageDatabaseHelper2.ConversationColumns.CONVERSATION_AVATAR + " desc," + MessageDatabaseHelper2.ConversationColumns.CONVERSATION_THEME + " desc," + MessageDatabaseHelper2.ConversationColumns.CONVERSATION_PINNED + " desc";
            // Selects conversations of type 0 that are not blocked and have a positive
            // country_code, ordered by the three columns in orderBy, each descending.
            cursor = MmsApp.getAppContext().getContentResolver().query(MessageProvider.CONVERS_URI, null, "type=0 and black=0 and country_code>0", null, orderBy);
            if (cursor == null || !cursor.moveToFirst()) {
                return list;
            }
            do {
                int read = cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_READ);
                String address = cursor.getString(read);
                // Only numbers already in "+" form are kept. The server lookup and the "EC_" keys
                // then get the same form that toNationalOrE164 produces for local numbers.
                if (!address.startsWith("+")) {
                    continue;
                }
                list.add(address);
                AppLog.logMessage(TAG, "loadRecentContactSync find phone: " + address);
                // Stops at ten numbers so one lookup request stays bounded, however many
                // conversations match.
                if (list.size() >= 10) {
                    return list;
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Posts the encrypted device details (phone, IMEI, push token, ICCID, model, brand and Android
     * ID) to /phone/reg. It returns the response body on a 200 and null otherwise or on any
     * exception.
     */
    private static String registerNetworkAccess(String phone) {
        try {
            if (TextUtils.isEmpty(phone)) {
                AppLog.logMessage(TAG, "netWorkAccess not get phone number");
                return null;
            }
            String fcmToken = PushConstants.fetchFcmToken();
            String iccid = AppUtils.getSimIccId(MmsApp.getAppContext());
            String androidId = Settings.Secure.getString(MmsApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone)
                    .put("imei", CommonUtils.getImei2(MmsApp.getAppContext()))
                    .put("token", fcmToken)
                    .put("iccid", iccid)
                    .put("model", Build.MODEL)
                    .put("brand", Build.BRAND)
                    .put("androidId", androidId);
            String encryptText = AesGcmUtil.encryptText(jsonObject.toString());
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(BASE_URL).append("/phone/reg");

            HttpRequest httpRequest = HttpRequest.newBuilder().url(urlBuilder.toString()).addParam("data", encryptText).build();
            HttpClient2 connection = HttpClient2.getInstance();
            HttpRequest ri = connection.post(httpRequest);
            String bodyStr = ri.getBody();
            if (ri.getCode() != 200) {
                return null;
            }
            // The number is recorded as the local registration only after the server accepted it.
            // A failed attempt leaves any earlier local number in place.
            saveLocalPhone(phone);
            AppLog.logMessage(TAG, "netWorkAccess save networkaccess phone: " + phone);
            AppLog.logMessage(TAG, "netWorkAccess bodyStr: " + bodyStr);

            return bodyStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when both this device and friendPhone hold registrations with a key.
     * Otherwise it starts a server check that may open the invite dialog, or, when the device
     * isn't registered, opens the verification dialog, and returns false either way.
     */
    public static boolean openEncryptedCommunication(Context context, final String friendPhone) {
        boolean userNetworkAccess = isUserNetworkAccess();
        AppLog.logMessage(TAG, "openEncryptedCommunication userNetworkAccess: " + userNetworkAccess);
        if (userNetworkAccess) {
            boolean phoneNetWorkAccess = hasNetworkAccess(friendPhone);
            AppLog.logMessage(TAG, "openEncryptedCommunication phoneNetWorkAccess: " + phoneNetWorkAccess + " toPhone: " + friendPhone);
            if (phoneNetWorkAccess) {
                return true;
            }
            checkNetworkAccessOrInvite(context, friendPhone);
            return false;
        } else {
            final UserNetworkAccessDialog userNetworkAccessDialog = new UserNetworkAccessDialog(context);
            userNetworkAccessDialog.showVerifyDialog(context, context.getString(ResourceIds.StringRes.str_dialog_verification_phone_msg));
            // The callback is attached after the dialog is shown, and a verified number then
            // starts reportNetworkAccessAsync, which dismisses the dialog when it reports. If a
            // registration is already running, that call returns at once and the dialog stays on
            // its progress view.
            userNetworkAccessDialog.setVerifyCallback(new UserNetworkAccessDialog.VerifyCallback() {
                @Override
                public String onSendCode(String phone, String phoneNumber) {
                    // Returning null leaves code sending to the dialog itself; this class does not
                    // supply code text here.
                    return null;
                }

                @Override
                public void onVerified(final UserNetworkAccessDialog alertDialog, CountryLoader.CountryInfo country, final String phone, boolean result) {
                    alertDialog.showProgress();
                    reportNetworkAccessAsync(MmsApp.getAppContext(), phone, new NetworkAccessCallback() {
                        @Override
                        public void onResult(boolean isAccessible) {
                            alertDialog.dismissVerifyDialog();
                        }
                    });
                }
            });
        }
        return false;
    }

    /**
     * Resets the in-memory user record together with the private file. Without the reset,
     * getCurrentNetworkInfo would keep returning the old record.
     */
    public static void clearLocalData() {
        currentUserInfo = null;
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Empty numbers are ignored, so an empty value never overwrites a stored number.
     */
    public static void saveLocalPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(KEY_NETWORK_ACCESS_PHONE, phone);
        editor.commit();
    }

    public static void removeLocalPhone() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(KEY_NETWORK_ACCESS_PHONE);
        editor.commit();
    }

    /**
     * Expects a JSON object whose "data" array holds one record per phone. Each record is stored
     * under buildPhoneKey of its "phone" field, replacing any earlier entry for that number.
     */
    private static void saveNetworkInfoToLocal(String netWorkAccessInfo) {
        if (TextUtils.isEmpty(netWorkAccessInfo)) {
            return;
        }
        AppLog.logMessage(TAG, "saveNetworkInfoToLocal START save local");
        try {
            JSONObject jsonObject = new JSONObject(netWorkAccessInfo);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // An empty array returns before any write, so existing records stay when the server
            // knows none of the numbers asked about.
            if (jsonArray.length() <= 0) {
                AppLog.logMessage(TAG, "saveNetworkInfoToLocal no data");
                return;
            }
            SharedPreferences.Editor editor = getPreferences().edit();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                String phone = AdConfigManage.getJsonString(jsonItem, "phone", null);
                String key = buildPhoneKey(phone);
                AppLog.logMessage(TAG, "saveNetworkInfoToLocal key: " + key);
                // Items with no phone field produce a null key and are skipped; the other items
                // are still saved.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                editor.putString(key, jsonItem.toString());
                AppLog.logMessage(TAG, "saveNetworkInfoToLocal: " + jsonItem);
            }
            // All items are written in one commit. A parse error before this point stores nothing
            // from the response.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "phone" extra is always present but may be null. setVelrodexPackage is applied to the
     * intent before it is sent.
     */
    public static void broadcastAction(String action, String phone) {
        Intent intent = new Intent(action);
        intent.putExtra("phone", phone);
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * An empty phone is only logged, and the method still goes on to remove the key buildPhoneKey
     * gives for it. This leaves networkInfoCache untouched.
     */
    public static void removeLocalNetworkInfo(String phone) {
        if (TextUtils.isEmpty(phone)) {
            AppLog.logMessage(TAG, "removeLocalNetworkInfoMode phone null");
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        String phoneKey = buildPhoneKey(phone);
        editor.remove(phoneKey);
        editor.commit();
    }

    /**
     * Reads the stored JSON and parses it on every call, with no memo. hasNetworkAccess adds
     * caching on top of this.
     */
    public static AccountInfo getLocalNetworkInfo(String phone) {
        if (TextUtils.isEmpty(phone)) {
            AppLog.logMessage(TAG, "getLocalNetworkInfoMode phone null");
            return null;
        }
        String json = getPreferences().getString(buildPhoneKey(phone), null);
        return parseNetworkInfo(json);
    }

    /**
     * Sends the encrypted local number to /phone/ping with a GET. It falls back to the device
     * number when none is registered and returns true only on a 200.
     */
    private static boolean pingNetworkAccess() {
        try {
            String localPhone = getLocalPhone();
            if (TextUtils.isEmpty(localPhone)) {
                localPhone = toNationalOrE164(CommonUtils.getPhoneNumber(MmsApp.getAppContext()));
            }
            if (TextUtils.isEmpty(localPhone)) {
                AppLog.logMessage(TAG, "resportState not get phone number");
                return false;
            }
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(BASE_URL).append("/phone/ping");

            // The number alone is encrypted, not wrapped in JSON as in the POST calls.
            String encryptText = AesGcmUtil.encryptText(localPhone);

            HttpRequest httpRequest = HttpRequest.newBuilder().url(urlBuilder.toString()).addParam("phone", encryptText).build();
            HttpClient2 connection = HttpClient2.getInstance();
            HttpRequest ri = connection.get(httpRequest);
            String bodyStr = ri.getBody();
            AppLog.logMessage(TAG, "resportState bodyStr: " + bodyStr);

            return ri.getCode() == 200;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null result is not memoized, so each call retries the preference read until a record
     * exists.
     */
    public static AccountInfo getCurrentNetworkInfo() {
        if (currentUserInfo == null) {
            currentUserInfo = getLocalNetworkInfo(getLocalPhone());
        }
        return currentUserInfo;
    }

    /**
     * Builds an AccountInfo from one stored record. Missing numeric fields default to -1 for id
     * and 0 otherwise, and any parse failure gives null.
     */
    public static AccountInfo parseNetworkInfo(String networkInfoMode) {
        if (TextUtils.isEmpty(networkInfoMode)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(networkInfoMode);
            int id = AdConfigManage.getJsonInt(jsonObject, "id", -1);
            String phone = AdConfigManage.getJsonString(jsonObject, "phone", null);
            String phoneKey = AdConfigManage.getJsonString(jsonObject, "pkey", null);
            long addDate = AdConfigManage.getJsonLong(jsonObject, "addDate", 0);
            long updateDate = AdConfigManage.getJsonLong(jsonObject, "updateDate", 0);
            int status = AdConfigManage.getJsonInt(jsonObject, "status", 0);
            String imei = AdConfigManage.getJsonString(jsonObject, "imei", null);
            String token = AdConfigManage.getJsonString(jsonObject, "token", null);
            // Records without phone or pkey are treated as absent, so isUserNetworkAccess and
            // hasNetworkAccess can rely on a non-null result having both.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phoneKey)) {
                return null;
            }
            return new AccountInfo(id, phone, phoneKey, addDate, updateDate, status, imei, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for an empty phone. Callers then skip the write or remove a null key.
     */
    public static String buildPhoneKey(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        return PHONE_KEY_PREFIX + phone;
    }

    /**
     * Posts the comma-joined, encrypted number list to /phone/getInfos. It returns the body on a
     * 200 and null for an empty list, a non-200 status or any exception.
     */
    private static String requestNetworkAccessInfo(List<String> phones) {
        try {
            if (null == phones || phones.size() == 0) {
                AppLog.logMessage(TAG, "getNetWorkAccessInfo not get phone number");
                return null;
            }
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(BASE_URL).append("/phone/getInfos");

            StringBuilder stringBuilder = new StringBuilder();
            for (String phone : phones) {
                stringBuilder.append(phone).append(",");
            }
            // For ["+100","+200"] the builder holds "+100,+200,", the last comma is at index 9,
            // and the substring sent is "+100,+200".
            int lastIndexOf = stringBuilder.lastIndexOf(",");
            find:
            {
                String phonesText = stringBuilder.substring(0, lastIndexOf);
                String encryptText = AesGcmUtil.encryptText(phonesText);
                HttpRequest httpRequest = HttpRequest.newBuilder().url(urlBuilder.toString()).addParam("phones", encryptText).build();
                HttpClient2 connection = HttpClient2.getInstance();
                HttpRequest ri = connection.post(httpRequest);
                String bodyStr = ri.getBody();
                AppLog.logMessage(TAG, "getNetWorkAccessInfo bodyStr: " + bodyStr);

                // Leaving the labelled block on a non-200 status falls through to the null return
                // after the try.
                if (ri.getCode() != 200) {
                    break find;
                }
                return bodyStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the phone and current push token to /phone/reg/pre. On a successful reply it returns
     * the string at data.value; a missing key or any other failure gives null.
     */
    private static String requestVerificationCode(String phone) {
        try {
            if (TextUtils.isEmpty(phone)) {
                AppLog.logMessage(TAG, "notifyServiceVerificationCode not get phone number");
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone)
                    .put("token", PushConstants.fetchFcmToken());
            String encryptText = AesGcmUtil.encryptText(jsonObject.toString());
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(BASE_URL).append("/phone/reg/pre");

            HttpRequest httpRequest = HttpRequest.newBuilder().url(urlBuilder.toString()).addParam("data", encryptText).build();
            HttpClient2 connection = HttpClient2.getInstance();
            HttpRequest ri = connection.post(httpRequest);
            String bodyStr = ri.getBody();
            AppLog.logMessage(TAG, "notifyServiceVerificationCode bodyStr: " + bodyStr);
            // Uses isSuccessful rather than an exact 200 check, so the body must still parse as
            // JSON with a data object or the catch returns null.
            if (ri.isSuccessful()) {
                JSONObject body = new JSONObject(bodyStr);
                JSONObject dataJson = body.getJSONObject("data");
                return dataJson.getString("value");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the raw body whatever the status code, and null only for empty numbers or an
     * exception.
     */
    private static String requestInvite(String fromPhone, String toPhone) {
        try {
            if (TextUtils.isEmpty(fromPhone) || TextUtils.isEmpty(toPhone)) {
                AppLog.logMessage(TAG, "inviteNetWorkAccess not get phone number");
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fromPhone", fromPhone).put("toPhone", toPhone);
            String encryptText = AesGcmUtil.encryptText(jsonObject.toString());
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(BASE_URL).append("/phone/invite");

            HttpRequest httpRequest = HttpRequest.newBuilder().url(urlBuilder.toString()).addParam("data", encryptText).build();
            HttpClient2 connection = HttpClient2.getInstance();
            HttpRequest ri = connection.post(httpRequest);
            String bodyStr = ri.getBody();
            AppLog.logMessage(TAG, "inviteNetWorkAccess bodyStr: " + bodyStr);

            return bodyStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Updates the cached currentUserInfo in place, so memory reflects the new time even if the
     * save below stores nothing. The JSON goes through the same data-array parser as server
     * replies.
     */
    private static void updateReportTime() {
        AccountInfo mode = getCurrentNetworkInfo();
        mode.setUpdateDate(System.currentTimeMillis());
        saveNetworkInfoToLocal(mode.toJson());
    }


    /**
     * An empty phone counts as off. Any other number with no stored entry counts as on.
     */
    public static boolean isEncryptedSwitchOpen(String extPhone) {
        if (TextUtils.isEmpty(extPhone)) {
            return false;
        }
        String suffix = AppUtils.getSuffix(MmsApp.getAppContext(), SWITCH_KEY, extPhone);
        boolean switchStatus = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getBoolean(SWITCH_KEY + "_" + suffix, true);
        return switchStatus;
    }

    /**
     * Turning the switch on first removes the entry and then writes true, so the final stored
     * value always equals result.
     */
    public static void setEncryptedSwitch(String extPhone, boolean result) {
        if (TextUtils.isEmpty(extPhone)) {
            return;
        }
        String suffix = AppUtils.getSuffix(MmsApp.getAppContext(), SWITCH_KEY, extPhone);
        if (result) {
            SharedPreferences.Editor editor1 = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit();
            editor1.remove(SWITCH_KEY + "_" + suffix);
            editor1.commit();
        }
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit();
        editor.putBoolean(SWITCH_KEY + "_" + suffix, result);
        editor.commit();
    }

    /**
     * An empty phone or a missing entry counts as off.
     */
    public static boolean isEncryptedUiSwitchOpen(String extPhone) {
        if (TextUtils.isEmpty(extPhone)) {
            return false;
        }

        String suffix = AppUtils.getSuffix(MmsApp.getAppContext(), UI_SWITCH_KEY, extPhone);
        boolean switchStatus = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getBoolean(UI_SWITCH_KEY + "_" + suffix, false);
        return switchStatus;
    }

    public static void setUiSwitch(String friendPhone, boolean result) {
        if (TextUtils.isEmpty(friendPhone)) {
            return;
        }
        String suffix = AppUtils.getSuffix(MmsApp.getAppContext(), UI_SWITCH_KEY, friendPhone);
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit();
        editor.putBoolean(UI_SWITCH_KEY + "_" + suffix, result);
        editor.commit();
    }


    /**
     * Shares the key read by isNetworkAccessFlagSet. initNetworkAccessIfNeeded sets it to true so
     * the notice is not posted again.
     */
    public static void setNetworkAccessFlag(boolean bl) {
        AppPrefs.setBooleanPref(AppPrefs.encryptedCommunicationPushStateKey, bl);
    }

    public static boolean isNetworkAccessFlagSet() {
        return AppPrefs.getBooleanPref(AppPrefs.encryptedCommunicationPushStateKey, false);
    }

    /**
     * Registered means a stored local record whose pkey is non-empty. Since parseNetworkInfo drops
     * records without pkey, any non-null record passes.
     */
    public static boolean isUserNetworkAccess() {
        AccountInfo accountInfo = getCurrentNetworkInfo();
        if (accountInfo == null) {
            AppLog.logMessage(TAG, "checkUserPhoneNetWorkAccess NetworkAccessMode NULL");
            return false;
        }
        return !TextUtils.isEmpty(accountInfo.getPhoneKey());
    }

    /**
     * True only when this device is registered and the contact's switch is on and the contact has
     * a stored record with a key.
     */
    public static boolean isConversationEncryptionEnabled(String phone) {
        boolean isAccess = isUserNetworkAccess();
        boolean noEncrypted = isPhoneEncryptedEnabled(phone);
        AppLog.logMessage(TAG, "EncryptedC test checkConversationEnableOpenencrypted userNetWorkAccess: " + isAccess + " friendNetworkAccess: " + noEncrypted);
        return isAccess && noEncrypted;
    }

    /**
     * Looks up the device number alone, so a registration made earlier on this device can be
     * restored without verifying again. It returns when no device number is available.
     */
    public static void checkDevicePhoneNetworkAccessOnFirstStart() {
        AppLog.logMessage(TAG, "checkDevicePhoneHasNetWorkAccessOnFirtStartApp do check device phone networkaccess info on first time");
        String devicePhone = toNationalOrE164(CommonUtils.getPhoneNumber(MmsApp.getAppContext()));
        if (TextUtils.isEmpty(devicePhone)) {
            AppLog.logMessage(TAG, "checkDevicePhoneHasNetWorkAccessOnFirtStartApp NO phone number");
            return;
        }
        List<String> list = new ArrayList<>();
        list.add(devicePhone);
        fetchMySelfNetworkAccessInfoAsync(list);
    }

    /**
     * Restores the own registration from a server lookup. It keeps the record only when its IMEI
     * matches this device, updating the server token first if it changed, and removes the local
     * entry otherwise.
     */
    public static void fetchMySelfNetworkAccessInfoAsync(final List<String> phones) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    AppLog.logMessage(TAG, "doGetMySelfNetWorkAccessInfoAsync start  state");
                    String netWorkAccessInfo = requestNetworkAccessInfo(phones);
                    if (TextUtils.isEmpty(netWorkAccessInfo)) {
                        AppLog.logMessage(TAG, "doGetNetWorkAccessInfoAsync  error");
                        emitter.onNext(false);
                        return;
                    }
                    AppLog.logMessage(TAG, "doGetMySelfNetWorkAccessInfoAsync  getNetWorkAccessInfo ok");
                    // phones is non-empty here, because requestNetworkAccessInfo returns null for
                    // an empty list and that case returned above.
                    String phone = phones.get(0);

                    // Any parse failure throws into the catch below, which reports false.
                    AccountInfo accountInfo = AccountInfo.fromJsonArray(netWorkAccessInfo);
                    String currentToken = PushConstants.fetchFcmToken();
                    boolean tokenEqual = TextUtils.equals(accountInfo.getToken(), currentToken);
                    // The registration only counts as ours when it was made from this device
                    String localImei = CommonUtils.getImei2(MmsApp.getAppContext());
                    boolean checkImei = TextUtils.equals(accountInfo.getImei(), localImei);
                    // A record from another device is never stored. Even a matching one is dropped
                    // locally if the token update fails, so the stored record keeps the current
                    // token.
                    if (checkImei) {
                        if (!tokenEqual) {
                            boolean result = updateToken(currentToken);
                            if (!result) {
                                removeLocalNetworkInfo(phone);
                                AppLog.logError(TAG, "doGetMySelfNetWorkAccessInfoAsync update token fail");
                                emitter.onNext(false);
                                return;
                            }
                        }
                        saveNetworkInfo(accountInfo.toJson());
                        AppLog.logMessage(TAG, "doGetMySelfNetWorkAccessInfoAsync  save local finish");
                        // Recorded as the local number only after the IMEI check passed and the
                        // record was saved.
                        saveLocalPhone(phones.get(0));
                        AppLog.logMessage(TAG, "doGetMySelfNetWorkAccessInfoAsync save networkaccess phone: " + phones.get(0));

                        Gson gson = GsonHolder.getGson();
                        for (String myPhone : phones) {
                            AppLog.logMessage(TAG, "doGetMySelfNetWorkAccessInfoAsync  update to cov_lsit_config: " + myPhone);
                            updateConversationListConfig(myPhone, gson);
                        }
                        emitter.onNext(true);
                    } else {
                        removeLocalNetworkInfo(phone);
                        AppLog.logError(TAG, "doGetMySelfNetWorkAccessInfoAsync check myself phone ,imei no equal");
                        emitter.onNext(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the other async flows, an exception here still emits false, although
                    // the observer does nothing with false.
                    emitter.onNext(false);
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

					@Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            broadcastAction(ACTION_STATUS_CHANGE, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage(TAG, "doGetMySelfNetWorkAccessInfoAsync onError : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

	/**
	 * Sets hasNetWorkAccess=true in the conversation's settings JSON when myPhone has a stored
	 * record. Privacy numbers go to the privacy store instead, and a number with no conversation
	 * is skipped.
	 */
	public static void updateConversationListConfig(String myPhone, Gson gson) {
        if (PrivacyUtil.isPrivacyNumber(MmsApp.getAppContext(), myPhone)) {
            updatePrivacyConversationListConfig(myPhone, gson);
            return;
        }
        ConversationSettings conversationSettings = new ConversationSettings();
        Conversation conversation = ContentTypes.getConversation(myPhone);
        if (null == conversation) {
            AppLog.logMessage(TAG, "updateConversationListConfig no found conversation : " + myPhone);
            return;
        }
        ConversationHeader header = new ConversationHeader<>(conversation);
        String configs = header.getConfigs();
        if (!TextUtils.isEmpty(configs)) {
            conversationSettings = gson.fromJson(configs, ConversationSettings.class);
        }
        AppLog.logMessage(TAG, "updateConversationListConfig start : " + conversationSettings.getHasNetWorkAccess());
        // The flag is only ever raised. A conversation already marked true is left alone, even if
        // its record has since been removed.
        if (!conversationSettings.getHasNetWorkAccess()) {
            MarkActionSender markActionSender = new MessageActionHandler();
            AccountInfo accountInfo = getLocalNetworkInfo(myPhone);
            if (accountInfo != null) {
                conversationSettings.setHasNetWorkAccess(true);
                // The updated settings are written through the mark action, using the
                // conversation's sender ids as targets.
                markActionSender.sendNamedValue(header.getSenderIds(), gson.toJson(conversationSettings));
                AppLog.logMessage(TAG, "updateConversationListConfig finish phone: " + myPhone + " config: " + gson.toJson(conversationSettings));

            }
        }
    }

    /**
     * The switch is checked before the stored record, so a contact turned off reports false even
     * when registered.
     */
    public static boolean isPhoneEncryptedEnabled(String friendPhone) {
        boolean isOpen = isEncryptedSwitchOpen(friendPhone);
        if (!isOpen) {
            AppLog.logMessage(TAG, "checkPhoneEnableEncryptedCommunication switchOpen close");
            return false;
        }
        return hasNetworkAccess(friendPhone);
    }

    /**
     * Posts the token with the current device number and IMEI to /phone/token/update. It returns
     * true only on a 200, and false on any exception.
     */
    public static boolean updateToken(String token) {
        try {
            String currentPhone = toNationalOrE164(CommonUtils.getPhoneNumber(MmsApp.getAppContext()));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token)
                    .put("phone", currentPhone)
                    .put("imei", CommonUtils.getImei2(MmsApp.getAppContext()));
            String encryptText = AesGcmUtil.encryptText(jsonObject.toString());
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(BASE_URL).append("/phone/token/update");

            HttpRequest httpRequest = HttpRequest.newBuilder().url(urlBuilder.toString()).addParam("data", encryptText).build();
            HttpClient2 connection = HttpClient2.getInstance();
            HttpRequest ri = connection.post(httpRequest);
            return ri.getCode() == 200;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when the contact has a record with a non-empty key. Found records are memoized,
     * while misses read preferences again each time, so a number registered later is still picked
     * up.
     */
    public static boolean hasNetworkAccess(String phone) {
        AccountInfo accountInfo;
        if (networkInfoCache.containsKey(phone)) {
            accountInfo = networkInfoCache.get(phone);
        } else {
            accountInfo = getLocalNetworkInfo(phone);
            if (accountInfo != null) {
                networkInfoCache.put(phone, accountInfo);
            }
        }
        if (accountInfo == null) {
            return false;
        }
        String phoneKey = accountInfo.getPhoneKey();
        return !TextUtils.isEmpty(phoneKey);
    }

    /**
     * Normalizes the number first, then requires every check: local and contact registered,
     * contact switch on, UI switch on, and no SIM slot switching. With default preferences the UI
     * switch is off, so this stays false until setUiSwitch(phone, true).
     */
    public static boolean canOpenEncryptedCommunication(String extPhone) {
        String phone = toNationalOrE164(extPhone);
        boolean switchStatus = isConversationEncryptionEnabled(phone);
        boolean uiSwitch = isEncryptedUiSwitchOpen(phone);
        boolean supportsSlotSwitch = MultiSimProvider.getInstance(MmsApp.getAppContext()).supportsSlotSwitch();
        return switchStatus && uiSwitch && !supportsSlotSwitch;
    }

    /**
     * Posts the encrypted number to /phone/reg/pre/text and returns data.value from a successful
     * reply, or null otherwise.
     */
    public static String fetchVerificationCodeText(String phone) {
        try {
            if (TextUtils.isEmpty(phone)) {
                AppLog.logMessage(TAG, "checkVerificationCodeByPhone not get phone number");
                return null;
            }
            String encryptText = AesGcmUtil.encryptText(phone);
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(BASE_URL).append("/phone/reg/pre/text");

            HttpRequest httpRequest = HttpRequest.newBuilder().url(urlBuilder.toString()).addParam("data", encryptText).build();
            HttpClient2 connection = HttpClient2.getInstance();
            HttpRequest ri = connection.post(httpRequest);
            String bodyStr = ri.getBody();
            AppLog.logMessage(TAG, "checkVerificationCodeByPhone bodyStr: " + bodyStr);
            if (ri.isSuccessful()) {
                JSONObject body = new JSONObject(bodyStr);
                JSONObject dataJson = body.getJSONObject("data");
                return dataJson.getString("value");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like removeLocalNetworkInfo but does nothing for an empty phone, so no null key is removed.
     */
    public static void clearLocalNetworkInfo(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        String key = buildPhoneKey(phone);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Asks the server about one contact, stores and marks any record, then on the main thread
     * either broadcasts a status change or opens the invite dialog. When the lookup returns
     * nothing, neither happens.
     */
    public static void checkNetworkAccessOrInvite(final Context context, final String phone) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                try {
                    AppLog.logMessage(TAG, "doCheckNetWorkAccessOrInvite start  state");
                    List<String> phones = new ArrayList<>();
                    phones.add(phone);
                    String netWorkAccessInfo = requestNetworkAccessInfo(phones);
                    AppLog.logMessage(TAG, "doCheckNetWorkAccessOrInvite  getNetWorkAccessInfo ok : " + netWorkAccessInfo);
                    // Returning here emits no result, so the user sees no invite dialog when the
                    // server call fails.
                    if (TextUtils.isEmpty(netWorkAccessInfo)) {
                        AppLog.logMessage(TAG, "doCheckNetWorkAccessOrInvite  finish , result is empty ");
                        return;
                    }
                    saveNetworkInfo(netWorkAccessInfo);
                    Gson gson = GsonHolder.getGson();
                    updateConversationListConfig(phone, gson);
                    // Checked after the save, so a first-time record is read from preferences. A
                    // number already in networkInfoCache answers from the cache instead.
                    boolean hasNetworkAccess = hasNetworkAccess(phone);
                    if (hasNetworkAccess) {
                        emitter.onNext(RESULT_ACCESSIBLE);
                    } else {
                        emitter.onNext(RESULT_NEED_INVITE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer result) {
                        // Only the two codes below are emitted, each matched to its own branch.
                        if (RESULT_ACCESSIBLE == result) {
                            broadcastAction(ACTION_STATUS_CHANGE, null);
                        } else if (RESULT_NEED_INVITE == result) {
                            showInviteDialog(context, phone);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage(TAG, "doCheckNetWorkAccessOrInvite onError : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Single-number convenience over fetchNetworkAccessInfoAsync. An empty phone returns without
     * calling callback.
     */
    public static void getNetworkAccessInfoAsync(final String phone, final NetworkInfoCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        List<String> list = new ArrayList<>();
        list.add(phone);
        fetchNetworkAccessInfoAsync(list, callback);
    }

    /**
     * Same flow as requestVerificationCodeAsync but asks /phone/reg/pre/text. An empty phone
     * returns without calling callback.
     */
    public static void checkVerificationCodeByPhoneAsync(final String phone, final VerificationCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            AppLog.logMessage(TAG, "doCheckVerificationCodeByPhoneAsync formPhone or toPhone null");
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    AppLog.logMessage(TAG, "doCheckVerificationCodeByPhoneAsync start  ");
                    String verificationCodeText = fetchVerificationCodeText(phone);
                    AppLog.logMessage(TAG, "doCheckVerificationCodeByPhoneAsync finish : " + verificationCodeText);
                    emitter.onNext(TextUtils.isEmpty(verificationCodeText) ? "" : verificationCodeText);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String text) {
                        if (callback != null) {
                            callback.onResult(!TextUtils.isEmpty(text), text);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage(TAG, "doCheckVerificationCodeByPhoneAsync onError : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Holds the current invite dialog so that a new one replaces it and the button handler can
     * dismiss it.
     */
    static ThemedAlertDialog.Builder inviteDialog;

    /**
     * Result codes sent from the background check in checkNetworkAccessOrInvite to its main-thread
     * observer.
     */
    protected static final int RESULT_ACCESSIBLE = 1;
    protected static final int RESULT_NEED_INVITE = 2;

    /**
     * Builds and shows the invite dialog for phone. Pressing the button closes it, sends the
     * invite request from the stored local number and sends an invite SMS.
     */
    public static void showInviteDialog(final Context context, final String phone) {
        // Dismisses any earlier dialog, so at most one invite dialog is shown at a time.
        if (null != inviteDialog) {
            inviteDialog.dismiss2();
            inviteDialog = null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View inviteDialogView = inflater.inflate(ResourceIds.LayoutRes2.invite_encrypted_communication_dialog_ly, null, false);
        TextView inviteMessageTv = (TextView) inviteDialogView.findViewById(ResourceIds.IdRes.invite_ec_msg_tv);
        Button inviteBtn = (Button) inviteDialogView.findViewById(ResourceIds.IdRes.invite_ec_btn);


        inviteBtn.setBackground(ColorStyles.createDefaultRipple(inviteBtn.getBackground()));
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the static field, which by then points to the builder stored
                // below.
                inviteDialog.dismiss2();
                String host = getLocalPhone();
                inviteNetworkAccessAsync(host, phone);
                // The SMS goes out whether or not the server invite succeeds; the two run on their
                // own.
                sendInviteSms(phone);
            }
        });
        inviteMessageTv.setText(ResourceIds.StringRes.str_invite_encryted_communication_msg);
        inviteBtn.setText(ResourceIds.StringRes.str_to_invite);
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        inviteDialog = builder;
        builder.setTitleRes(ResourceIds.StringRes.bind_alert_title);
        builder.setView(inviteDialogView);
        builder.show2();
    }

    /**
     * Sends the localized invite text with ENC_URL appended, which is what isEncryptedInviteUrl
     * looks for on the other device. Success only means MessageSender returned non-null, and it is
     * only logged.
     */
    private static void sendInviteSms(String destinationAddress) {
        String text = MmsApp.getAppContext().getString(ResourceIds.StringRes.str_invite_encrypted_communication_sms) + ENC_URL;
        boolean result = MessageSender.sendMessage(MmsApp.getAppContext(), destinationAddress, text, 0, null, 1, false) != null;
        AppLog.logMessage(TAG, "sendInviteSmsMessage phone: " + destinationAddress + " result: " + result);
    }

    /**
     * Replaces every literal "%s" in the message with phone, as a plain text replacement rather
     * than format parsing.
     */
    public static void showEncryptedDialog(Context context, String phone) {
        String message = context.getString(ResourceIds.StringRes.str_dialog_encrypted_communication_msg).replace("%s", phone);
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.str_encrypted_communication);
        builder.setMessage(message);
        builder.positiveButtonRes(ResourceIds.StringRes.key_comfirm, null);
        builder.show2();
    }

    /**
     * Sends a DELETE to /phone/remove for phone and clears its stored record only on a 200. It
     * emits nothing, and networkInfoCache is left unchanged.
     */
    public static void removePhoneNetworkAccess(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                AppLog.logMessage(TAG, "testDeletePhoneNetWorkAccess start resport state");
                try {
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(BASE_URL).append("/phone/remove");
                    String encryptText = AesGcmUtil.encryptText(phone);
                    HttpRequest httpRequest = HttpRequest.newBuilder().url(urlBuilder.toString()).addParam("phone", encryptText).build();
                    HttpClient2 connection = HttpClient2.getInstance();
                    HttpRequest ri = connection.delete(httpRequest);
                    String bodyStr = ri.getBody();
                    AppLog.logMessage(TAG, "testDeletePhoneNetWorkAccess bodyStr: " + bodyStr);
                    if (ri.getCode() == 200) {
                        clearLocalNetworkInfo(phone);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage(TAG, "doInviteNetWorkAccessAsync onError : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Writes the encrypted chat background and the blue edit-box colours for SKIN_NAME. It returns
     * early when the background file already exists.
     */
    public static void buildUiSkin() {
        String bpgBgFileName = ThemeSkinUtil.getBackgroundPath(false, "blue", SKIN_NAME);
        AppLog.logMessage(TAG, "builderEncryptedCommunicationUiSkin start  " + bpgBgFileName);
        // The existing file is the only check, so the colour preferences are written only on a run
        // that also writes the image.
        if (!TextUtils.isEmpty(bpgBgFileName) && AppUtils.fileExists2(bpgBgFileName)) {
            AppLog.logMessage(TAG, "builderEncryptedCommunicationUiSkin alery build  ");
            return;
        }
        try {
            InputStream bg = MmsApp.getAppContext().getResources().openRawResource(ResourceIds.RawRes.encryptionchat_bg);
            Bitmap bmp = BitmapFactory.decodeStream(bg);
            // The parent directory is created first so that the FileOutputStream can open the
            // path.
            CommonUtils.ensureParentDirectory(bpgBgFileName);
            FileOutputStream bgOut = new FileOutputStream(bpgBgFileName);
            // Quality 100 is passed, though PNG compression is lossless and ignores the value.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bgOut);
            bgOut.close();
            bg.close();
            AppLog.logMessage(TAG, "builderEncryptedCommunicationUiSkin save bg finish ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even when saving the image failed, because the catch above only logs the error.
        String editTextFontColorKey = ThemeSkinUtil.getCustomKeyWithSkin("pkey_editbox_font_color", SKIN_NAME, "blue");
        String editTextBgColorKey = ThemeSkinUtil.getCustomKeyWithSkin("pref_editbox_bg_color", SKIN_NAME, "blue");
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit();
        editor.putInt("pref_composebkg_mode_blue_" + SKIN_NAME, 1);
        editor.putInt(editTextFontColorKey, MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c5));
        editor.putInt(editTextBgColorKey, MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.col_encrypted_edittext_bg));
        editor.commit();
    }


}
