/*
 * Process-wide registry for the privacy screens. They register under fixed keys so
 * finishActivities can close them together. It also holds a privacy key string and an unlocked
 * flag, which ConversationActivity sets to false after a passed check.
 */
package com.velrodex.sms.conversation;

import android.app.Activity;

import java.util.Hashtable;

public class PrivacyRegistry {

    public static final String PB_CONVER_KEY = "pbconver";
    public static final String PB_CONVER_LIST_KEY = "pbconverlist";
    public static final String PB_CONTACT_KEY = "pbcontact";

    private Hashtable<String, Activity> activities;
    private String privacyKey;

    private static PrivacyRegistry instance;
    private boolean unlocked = false;

    public static PrivacyRegistry getInstance() {
        // Created lazily on first call and kept in a static field for the life of the process.
        if (instance == null) {

            instance = new PrivacyRegistry();
        }

        return instance;
    }

    /**
     * The table is created on first registration, and a second activity under the same key
     * replaces the first; Hashtable rejects a null key or activity with a NullPointerException.
     */
    public void registerActivity(String key, Activity ac) {
        if (activities == null)
            activities = new Hashtable<String, Activity>();

        activities.put(key, ac);
    }

    /**
     * Only the three PB_ keys are finished, and their entries stay in the table until
     * unregisterActivity removes them.
     */
    public void finishActivities() {
        if (activities != null && activities.size() > 0) {
            if (activities.containsKey(PB_CONVER_KEY)) {
                if (null != activities.get(PB_CONVER_KEY))
                    activities.get(PB_CONVER_KEY).finish();
            }
            if (activities.containsKey(PB_CONVER_LIST_KEY)) {
                if (null != activities.get(PB_CONVER_LIST_KEY))
                    activities.get(PB_CONVER_LIST_KEY).finish();
            }
            if (activities.containsKey(PB_CONTACT_KEY)) {
                if (null != activities.get(PB_CONTACT_KEY))
                    activities.get(PB_CONTACT_KEY).finish();
            }
        }
    }

    public String getPrivacyKey() {
        return privacyKey;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void unregisterActivity(String key) {
        if (activities != null) {
            activities.remove(key);
        }
    }

    public void setPrivacyKey(String privacyKey) {
        this.privacyKey = privacyKey;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

}
