package com.velrodex.sms.notification;

import android.app.NotificationChannel;

/**
 * Checker for vibration state.
 */
public final class ChannelVibrateChecker {

    /**
     * Checks if channel should vibrate.
     */
    public static boolean shouldChannelVibrate(NotificationChannel channel) {
        // Reflects the channel's current state, including any change the user made.
        return channel.shouldVibrate();
    }
}
