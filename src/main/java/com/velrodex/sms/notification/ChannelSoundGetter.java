package com.velrodex.sms.notification;

import android.app.NotificationChannel;
import android.net.Uri;

/**
 * Getter for channel sound.
 */
public final class ChannelSoundGetter {

    /**
     * Gets the channel sound Uri.
     */
    public static Uri getChannelSound(NotificationChannel channel) {
        // Returns null when the channel has no sound.
        return channel.getSound();
    }
}
