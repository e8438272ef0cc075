package com.velrodex.sms.plugin;

import android.content.Context;

/**
 * Checks for the share-MMS plugin app. The plugin's package name is given nowhere in the project,
 * so no plugin can be looked up: the check always answers that no plugin is present.
 */
public class ShareMmsUtils {

    /** Whether the share-MMS plugin is present for a message with the given error code (never: see above). */
    public static boolean checkShareMms(Context context, int errorCode) {
        return false;
    }
}
