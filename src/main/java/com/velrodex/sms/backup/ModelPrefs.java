/*
 * Keeps on/off flags as booleans in one app-private SharedPreferences file and reports whether all
 * of them are on. isEnabled first stores an unseen key as false, so every queried flag takes part
 * in allEnabled. enable turns a flag on and, when that change leaves every stored flag on, passes
 * the key to the given listener.
 */
package com.velrodex.sms.backup;

import android.content.SharedPreferences;

import com.velrodex.nextsms.MmsApp;

import java.util.Map;

public class ModelPrefs {
    public final static int MODEL_VERSION = 0xc;
    private static final String PREFS_NAME = "velrodex_service_ModelSPName";


    public interface OnPrefSetListener {
        void onAllPrefsEnabled(String key);
    }

    public final class ServiceKeys {
        public static final String MY_STORE_KEY = "service_my_store";
        public static final String VIP_CENTER_KEY="SERVICE_VIP_CENTER";
    }

    public ModelPrefs() {
    }

    /**
     * Writing false for an absent key makes it a stored entry, which allEnabled then counts as not
     * yet enabled.
     */
    private void initKey(String key) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(key)) {
            if (!prefs.getBoolean(key, false)) {
                editor.putBoolean(key, false);
                editor.commit();
            }
        }

    }

    // True only when at least one flag is stored and every stored flag is set.
    public boolean allEnabled() {
        try {
            SharedPreferences prefs = getPrefs();
            boolean out = false;
            for (Map.Entry<String, ?> p : prefs.getAll().entrySet()) {

                // Casts each stored value to Boolean, so every entry in this file is expected to
                // be a boolean.
                if (!((Boolean) (p.getValue()))) {
                    return false;
                }
                out = true;
            }
            return out;
        } catch (NullPointerException e) {
            return true;
        }
    }

    public boolean isEnabled(String key) {
        initKey(key);
        return getPrefs().getBoolean(key, false);
    }

    public SharedPreferences getPrefs() {
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone.
        return MmsApp.getAppContext().getSharedPreferences(getPrefsName(), 0);
    }

    public String getPrefsName() {
        return PREFS_NAME;
    }

    /**
     * Returns true in both branches; the listener runs only when this call turned the flag on.
     * Example: with A=false and B=true stored, enable(A) writes A=true, allEnabled sees both set
     * and the listener gets A; a second enable(A) writes nothing and calls nothing.
     */
    public boolean enable(String key, OnPrefSetListener listener) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        boolean enable = prefs.getBoolean(key, false);

        boolean allEnalbe = true;
        if (!enable) {
            allEnalbe = false;
            enable = true;
            editor.putBoolean(key, enable);
            editor.commit();
        }
        if (listener != null && !allEnalbe) {
            if (allEnabled()) {
                listener.onAllPrefsEnabled(key);
            }
        }

        return enable;
    }

}
