package com.velrodex.sms.channel;

import android.app.NotificationChannel;

import androidx.annotation.RequiresApi;

/**
 * Creates notification channels (API 26+); kept apart so older devices never load the channel class.
 */
@RequiresApi(26)
public class ChannelFactory {

    public static NotificationChannel create(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }
}
