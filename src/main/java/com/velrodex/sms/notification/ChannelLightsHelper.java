package com.velrodex.sms.notification;

import android.app.NotificationChannel;

/**
 * Helper for lights setting.
 */
public final class ChannelLightsHelper {

    /**
     * Sets the channel lights enabled state.
     */
    public static void enableChannelLights(NotificationChannel channel, boolean enabled) {
        // Has no effect on a channel already registered with the system.
        channel.enableLights(enabled);
    }
}
