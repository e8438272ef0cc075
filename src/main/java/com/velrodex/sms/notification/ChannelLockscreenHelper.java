package com.velrodex.sms.notification;

import android.app.NotificationChannel;

/**
 * Helper for lockscreen visibility setting.
 */
public final class ChannelLockscreenHelper {

    /**
     * Sets the channel lockscreen visibility.
     */
    public static void setChannelLockscreenVisibility(NotificationChannel channel,
                                                      int lockscreenVisibility) {
        // Expects a Notification.VISIBILITY_* value. Like other channel settings, it applies only
        // before creation.
        channel.setLockscreenVisibility(lockscreenVisibility);
    }
}
