package com.velrodex.sms.privacy;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;

/**
 * The Bard keys of the robot chats (robot chat type 2): the two keys the settings screen
 * (recycle.ChatGptSettingsActivity) stores, and the requests made with them.
 * The Bard service these requests go to is named nowhere in the code, so BARD_URL is unknown:
 * while it is, Bard reports itself disabled, no key checks as valid and a question is answered
 * with a failure result ({"-1", reason}, the convention of ChatGptUtil).
 */
public class ChatGptKeyStore {
    private static final String TAG = "ChatGptKeyStore";
    public static final String PREF_BARD_KEY = "bard_api_key";
    public static final String PREF_BARD_KEY2 = "bard_api_key2";
    /** Address of the Bard service: not given anywhere in the code. */
    static final String BARD_URL = null;
    static final String NO_SERVICE = "Bard service not available";

    /** The Bard section of the settings is offered only when the Bard service is known. */
    public static boolean isBardEnabled() {
        return BARD_URL != null;
    }

    /** The first Bard key, trimmed; "" when none is set. */
    public static String getBardApiKey() {
        return readKey(PREF_BARD_KEY);
    }

    /** The key a Bard chat uses: the first key, else the second; "" when neither is set. */
    public static String getKey() {
        String key = getBardApiKey();
        return TextUtils.isEmpty(key) ? readKey(PREF_BARD_KEY2) : key;
    }

    public static boolean hasKey() {
        return !TextUtils.isEmpty(getKey());
    }

    /** The Bard key handed to a linked device with the AI chat settings. */
    public static String getChatKey() {
        return getKey();
    }

    /** Whether the service accepts the key; false while the service is unknown. */
    public static boolean isKeyValid(String key) {
        // No request can be made while BARD_URL is unknown.
        AppLog.logMessage(TAG, "isKeyValid: " + NO_SERVICE);
        return false;
    }

    /** Asks Bard; [0] is "0" with the reply in [1], or "-1" with the reason in [1]. */
    public String[] askCompletion(String prompt) {
        String[] result = new String[2];
        result[0] = "-1";
        result[1] = TextUtils.isEmpty(getKey()) ? "no key" : NO_SERVICE;
        AppLog.logMessage(TAG, "askCompletion: " + result[1]);
        return result;
    }

    private static String readKey(String name) {
        final SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        return prefs.getString(name, "").trim();
    }
}
