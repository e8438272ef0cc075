package com.velrodex.sms.notification;

import android.app.NotificationChannel;

/**
 * Checker for lights state.
 */
public final class ChannelLightsChecker {

    /**
     * Checks if channel should show lights.
     */
    public static boolean shouldChannelShowLights(NotificationChannel channel) {
        // Reflects the channel's current state, including any change the user made.
        return channel.shouldShowLights();
    }
}
