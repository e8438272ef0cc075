package com.velrodex.sms.notification;

import android.app.NotificationChannel;

/**
 * Getter for channel light color.
 */
public final class ChannelLightColorGetter {

    /**
     * Gets the channel light color.
     */
    public static int getChannelLightColor(NotificationChannel channel) {
        // Returns 0 when no light color has been set.
        return channel.getLightColor();
    }
}
