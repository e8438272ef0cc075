package com.velrodex.sms.notification;

import android.app.NotificationChannel;

/**
 * Helper for vibration setting.
 */
public final class ChannelVibrationHelper {

    /**
     * Sets the channel vibration enabled state.
     */

    public static void enableChannelVibration(NotificationChannel channel, boolean enabled) {
        // Must be called before the channel is registered to have any effect.
        channel.enableVibration(enabled);
    }
}
