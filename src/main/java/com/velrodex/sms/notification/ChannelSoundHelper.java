package com.velrodex.sms.notification;

import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.net.Uri;

/**
 * Helper for channel sound setting.
 */
public final class ChannelSoundHelper {

    /**
     * Sets the channel sound with Uri and audio attributes.
     */
    public static void setChannelSound(NotificationChannel channel,
                                       Uri soundUri,
                                       AudioAttributes attributes) {
        // Only takes effect before the channel is created; afterwards the user controls its sound.
        channel.setSound(soundUri, attributes);
    }
}
