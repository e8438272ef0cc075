package com.velrodex.sms.privacy;

import com.velrodex.nextsms.MmsApp;

/**
 * Start-up of the privacy package's pieces that need the app context before their first use
 * (run by PopupService2 when the background service starts): MmsRetrievalManager keeps the
 * context that its getInstance() builds the manager with, and nothing else hands it one.
 */
public class PrivacyStartup {

    public static void init() {
        MmsRetrievalManager.init(MmsApp.getAppContext());
    }
}
