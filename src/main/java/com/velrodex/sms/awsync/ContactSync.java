package com.velrodex.sms.awsync;

import android.content.Context;

import com.velrodex.sms.ui.base.AppLog;

/**
 * Stand-in for the contact sync to the app's own sync server (BackupUtil, BackUpRestoreService,
 * ReceiveDispatch). The server's address is a hidden text and its request format is not in the
 * tree, so this client refuses: nothing is uploaded and each call reports failure.
 */
public class ContactSync {
    private static final String TAG = "ContactSync";

    /** Would upload the contacts changed since the last sync; refused (no sync server). */
    public static boolean uploadContactChanges(Context context, boolean force) {
        AppLog.logMessage(TAG, "uploadContactChanges: contact sync server not available");
        return false;
    }

    /** Would sync the contacts with the server; refused (no sync server). */
    public static boolean sync(Context context, boolean force) {
        AppLog.logMessage(TAG, "sync: contact sync server not available");
        return false;
    }

    /** Would rebuild and upload the whole contact set; refused (no sync server). */
    public static boolean createContactDb() {
        AppLog.logMessage(TAG, "createContactDb: contact sync server not available");
        return false;
    }
}
