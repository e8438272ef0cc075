package com.velrodex.sms.notification;

import android.app.NotificationChannel;

/**
 * Getter for vibration pattern.
 */
public final class ChannelVibrationPatternGetter {

    /**
     * Gets the channel vibration pattern.
     */
    public static long[] getChannelVibrationPattern(NotificationChannel channel) {
        // Returns null when the channel has no custom pattern set.
        return channel.getVibrationPattern();
    }
}
