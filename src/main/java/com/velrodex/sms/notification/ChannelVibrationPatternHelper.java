package com.velrodex.sms.notification;

import android.app.NotificationChannel;

/**
 * Helper for vibration pattern setting.
 */
public final class ChannelVibrationPatternHelper {

    /**
     * Sets the channel vibration pattern.
     */
    public static void setChannelVibrationPattern(NotificationChannel channel,
                                                  long[] pattern) {
        // A non-empty pattern also turns vibration on. Only effective before the channel is
        // created.
        channel.setVibrationPattern(pattern);
    }
}
