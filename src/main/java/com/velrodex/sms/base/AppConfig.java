package com.velrodex.sms.base;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;

/**
 * Feature lock read by the older settings screen (prefs.PreferencesFragment): a locked feature is one
 * that the membership check does not open, so the lock stays in force while that check answers no.
 */
public class AppConfig {

    public static boolean isFeatureLocked() {
        return !hcautz.getInstance().isVipMember(MmsApp.getAppContext());
    }
}
