package com.velrodex.sms.ui.base;

import android.app.NotificationManager;
import android.content.Context;

import com.velrodex.nextsms.MmsApp;

/**
 * Notification ids and the system notification manager for the backup and restore notices.
 */
public class NotifyHelper {

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) MmsApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A stable id per notice name, so a notice posted again under the same name replaces the
     * earlier one.
     */
    public static int getNotifyId(String name) {
        return name.hashCode();
    }
}
