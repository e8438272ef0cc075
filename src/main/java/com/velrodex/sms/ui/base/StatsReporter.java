package com.velrodex.sms.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.util.AppSettings;

import java.util.Map;

/**
 * Local usage counters. Each event id has a long counter under buildIndexKey(id) in the
 * preferences file the rest of the app reads them from; nothing is sent anywhere.
 */
public class StatsReporter {

    private static final String TAG = "StatsReporter";
    private static final String KEY_PREFIX = "stat_index_";

    private static SharedPreferences prefs() {
        return MmsApp.getAppContext().getSharedPreferences(AppSettings.contactGroupName, Context.MODE_PRIVATE);
    }

    public static String buildIndexKey(int id) {
        return KEY_PREFIX + id;
    }

    /** Adds one to the event's counter. */
    public static synchronized void recordEvent(int id) {
        SharedPreferences p = prefs();
        String key = buildIndexKey(id);
        p.edit().putLong(key, p.getLong(key, 0L) + 1).apply();
    }

    public static void logEvent(int id) {
        recordEvent(id);
    }

    public static void report(int id) {
        recordEvent(id);
    }

    public static void m(int id) {
        recordEvent(id);
    }

    /** Analytics events are only logged: the app sends no analytics. */
    public static void logFirebaseEvent(String event, String category, String message, int value) {
        AppLog.logDefault(TAG, event + ": " + category + " " + message + " (" + value + ")");
    }

    /** Writes the current ad-load counters to the log. */
    public static void reportAdLoadStats() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            if (e.getKey().startsWith(KEY_PREFIX)) {
                sb.append(e.getKey().substring(KEY_PREFIX.length())).append('=').append(e.getValue()).append(' ');
            }
        }
        AppLog.logDefault(TAG, "counters: " + sb);
    }

    /** Logs the counters after {@code delayMs}. */
    public static void schedule(int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                reportAdLoadStats();
            }
        }, delayMs);
    }

    /** No advertising id is read (no ads SDK): empty. */
    public static String getAdvertisingId() {
        return "";
    }
}
