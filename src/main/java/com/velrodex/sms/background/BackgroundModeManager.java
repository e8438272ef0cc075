package com.velrodex.sms.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.sms.common2.CommonUtils;

/**
 * Background mode of the conversation page (0 none, 1 picture, 2 colour), stored as
 * "pref_composebkg_mode" and, per conversation, "pref_composebkg_mode_" + id (the keys the bubble
 * settings write and clear). A conversation without its own mode uses the global one.
 */
public class BackgroundModeManager {
    private static final String KEY = "pref_composebkg_mode";
    private static BackgroundModeManager instance;

    public static synchronized BackgroundModeManager getInstance() {
        if (instance == null) {
            instance = new BackgroundModeManager();
        }
        return instance;
    }

    private static String keyOf(String bgId) {
        return TextUtils.isEmpty(bgId) ? KEY : KEY + "_" + bgId;
    }

    public int getBackgroundMode(Context context, String bgId) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        return prefs.getInt(keyOf(bgId), prefs.getInt(KEY, 0));
    }

    public void setBackgroundMode(Context context, String bgId, int mode) {
        CommonUtils.getDefaultPreferences(context).edit().putInt(keyOf(bgId), mode).apply();
    }
}
