package com.velrodex.sms.conversation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lock state of the privacy box screens (list "pbconverlist", conversation "pbconver", contacts
 * "pbcontact"): the open screens by key, the key of the screen in front, and the flag that makes the
 * next resume ask for the privacy lock again (set on Home, screen off or leaving; cleared by a
 * successful unlock).
 */
public class PrivacyLockManager {
    private static final PrivacyLockManager INSTANCE = new PrivacyLockManager();

    private final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();
    private boolean unlocked;
    private String privacyKey;

    private PrivacyLockManager() {
    }

    public static PrivacyLockManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isUnlocked() {
        return unlocked;
    }

    public synchronized void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public synchronized String getPrivacyKey() {
        return privacyKey;
    }

    public synchronized void setPrivacyKey(String privacyKey) {
        this.privacyKey = privacyKey;
    }

    public synchronized void registerActivity(String key, Activity activity) {
        activities.put(key, activity);
    }

    public synchronized void unregisterActivity(String key) {
        activities.remove(key);
    }

    /** Closes every open privacy box screen (after a failed or cancelled unlock). */
    public void finishActivities() {
        ArrayList<Activity> open;
        synchronized (this) {
            open = new ArrayList<Activity>(activities.values());
            activities.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
