package com.velrodex.sms.notification;

import android.app.NotificationChannel;

/**
 * Helper for light color settings.
 */
public final class ChannelLightColorHelper {

    /**
     * Sets the channel light color.
     */
    public static void setChannelLightColor(NotificationChannel channel, int color) {
        // Like other channel settings, ignored once the channel has been created.
        channel.setLightColor(color);
    }
}
