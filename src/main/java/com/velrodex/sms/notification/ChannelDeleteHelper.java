package com.velrodex.sms.notification;

import android.app.NotificationManager;

/**
 * Helper for channel deletion.
 */
public final class ChannelDeleteHelper {

    /**
     * Deletes a notification channel by ID.
     */
    public static void deleteChannel(NotificationManager notificationManager,
                                     String channelId) {
        // Recreating a channel with the same ID later restores its previous user settings.
        notificationManager.deleteNotificationChannel(channelId);
    }
}
