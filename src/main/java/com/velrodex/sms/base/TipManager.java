/*
 * Keeps one-shot tip flags as booleans in a private SharedPreferences file and shows or hides a
 * badge inside registered views based on those flags. A single shared instance is created lazily
 * by getInstance and holds a map from caller-chosen keys to container views. registerView stores a
 * view and sets its badge at once, and markTipShown sets a flag to true and then updates one
 * view's badge. The badge is hidden only when the file holds at least one flag and every flag is
 * true. isFlagSet reads the static instance directly, so getInstance must have run before it is
 * called.
 */
package com.velrodex.sms.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.resources.Res.IdRes;
import com.velrodex.sms.widget4.UnreadBadgeView;

import java.util.Hashtable;
import java.util.Map;

public class TipManager {

    /**
     * Set by the first getInstance call; ensureKeyExists goes through this field, not through
     * this.
     */
    public static TipManager instance;

    /**
     * allChecked casts every entry in this file to Boolean, so the file should hold only tip
     * flags.
     */
    private static final String PREFS_NAME = "ModelSPName";

    /**
     * Each value is a container whose tc_notify_num child is the badge; entries stay referenced
     * until unregisterView removes them.
     */
    private Hashtable<String, View> viewsByKey = new Hashtable<>();

    /**
     * Stops at the first false flag, so {A:true, B:false} gives false, {A:true} gives true, and an
     * empty file gives false because found stays false. A null value makes the unboxing throw, and
     * the catch then returns true.
     */
    private boolean allChecked() {
        boolean ok = true;
        try {
            SharedPreferences prefs = getPrefs();
            boolean found = false;
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (!(Boolean) entry.getValue())
                    return false;
                else
                    found = true;
            }
            return found;
        } catch (NullPointerException ex) {
            // on a null value, fall back to treating all as checked
        }
        return ok;
    }

    private UnreadBadgeView findNotifyView(View parent) {
        // The parent must hold a view with this id of type UnreadBadgeView, or the cast fails.
        return (UnreadBadgeView) parent.findViewById(IdRes.tc_notify_num);
    }

    public static TipManager getInstance() {
        if (instance == null)
            instance = new TipManager();

        return instance;
    }

    /**
     * Writes false only for a key the file lacks, so an existing true flag is never reset; commit
     * writes synchronously.
     */
    private void ensureKeyExists(String key) {
        SharedPreferences prefs = instance.getPrefs();
        SharedPreferences.Editor editor = prefs.edit();

        if (!prefs.contains(key) && !prefs.getBoolean(key, false)) {
            editor.putBoolean(key, false);
            editor.commit();
        }
    }

    private void setTipVisibility(String key, int visibility) {
        // An unregistered key does nothing, so calls for views that were never registered or were
        // removed are ignored.
        if (viewsByKey.containsKey(key)) {
            View notifyView = viewsByKey.get(key);
            UnreadBadgeView badgeView = findNotifyView(notifyView);
            badgeView.setVisibility(visibility);
        }
    }

    public  boolean isFlagSet(String key) {
        // Writing the key first means a tip that has been queried but not yet marked counts as
        // unchecked and keeps badges visible.
        ensureKeyExists(key);
        return getPrefs().getBoolean(key, false);
    }

    public SharedPreferences getPrefs() {
        return MmsApp.getAppContext().getSharedPreferences(
                getPrefsName(), Context.MODE_PRIVATE);

    }

    public String getPrefsName() {
        return PREFS_NAME;
    }

    public Hashtable<String, View> getViewMap() {
        return viewsByKey;
    }

    public void registerView(String key, View view) {
        // Hashtable.contains() looks at the values, so the view is stored each time
        if (!viewsByKey.contains(key)) {
            viewsByKey.put(key, view);
        }
        // Applies the current badge state at once, so a view registered after all tips were shown
        // starts with its badge hidden.
        if (!allChecked()) {
            setTipVisibility(key, View.VISIBLE);
        } else {
            setTipVisibility(key, View.GONE);
        }
    }

    /**
     * tipId is the preference key and viewId the key into the view map, so the two can differ. The
     * result is true on every path. Only the first mark of a tip updates the badge, and a repeat
     * call changes nothing.
     */
    public  boolean markTipShown(String tipId, String viewId) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        boolean ret = prefs.getBoolean(tipId, false);
        boolean toHide = false;
        if (!ret) {
            toHide = true;
            editor.putBoolean(tipId, true);
            editor.commit();
            ret = true;
        }
        if (toHide) {
            if (allChecked()) {
                setTipVisibility(viewId, View.GONE);
            } else {
                setTipVisibility(viewId, View.VISIBLE);
            }
        }

        return ret;
    }

    public void unregisterView(String key) {
        // Later visibility updates for this key are ignored until the view is registered again.
        viewsByKey.remove(key);
    }

    /**
     * Consecutive ints, from STATE_NONE = -1 through STATE_11 = 11, each one above the one before.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = STATE_0 + 1;
    public static final int STATE_2 = STATE_1 + 1;
    public static final int STATE_3 = STATE_2 + 1;
    public static final int STATE_4 = STATE_3 + 1;
    public static final int STATE_5 = STATE_4 + 1;
    public static final int STATE_6 = STATE_5 + 1;
    public static final int STATE_7 = STATE_6 + 1;
    public static final int STATE_8 = STATE_7 + 1;
    public static final int STATE_9 = STATE_8 + 1;
    public static final int STATE_10 = STATE_9 + 1;
    public static final int STATE_11 = STATE_10 + 1;


    /**
     * The strings are the exact names stored in the preferences file, so renaming one leaves any
     * earlier stored flag behind under the old name.
     */
    public final class MainTipKeys {
        public static final String KEY_INBOX = "MAIN_INBOX";
        public static final String KEY_SCHEDULE_TASK = "MAIN_SCHEDULE_TASK";
        public static final String KEY_PRIVACY_BOX = "MAIN_PRIVACY_BOX";
        public static final String KEY_DRAFT_BOX = "MAIN_DRAFT_BOX";
        public static final String KEY_REMOTE_MSG = "MAIN_REMOTE_MSG";
        public static final String KEY_VELRODEX_SERVICE = "MAIN_VELRODEX_SERVICE";
        public static final String KEY_VELRODEX_TALK = "MAIN_VELRODEX_TALK";
        public static final String KEY_ATTENTION_ME = "MAIN_ATTENTION_ME";
        public static final String KEY_HOT_INTRODUC = "MAIN_HOT_INTRODUC";

    }

}
