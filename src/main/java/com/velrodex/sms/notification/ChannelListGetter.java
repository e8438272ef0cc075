package com.velrodex.sms.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import java.util.List;

/**
 * Getter for all notification channels.
 */
public final class ChannelListGetter {

    /**
     * Gets all notification channels.
     */
    public static List<NotificationChannel> getChannels(NotificationManager manager) {
        // Returns only this app's channels. Needs API 26, like every NotificationChannel call.
        return manager.getNotificationChannels();
    }
}
