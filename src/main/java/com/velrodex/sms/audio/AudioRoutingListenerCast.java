package com.velrodex.sms.audio;

import android.media.AudioRouting;

public final class AudioRoutingListenerCast {
    /**
     * Throws ClassCastException for any other type; a null argument comes back as null.
     */
    public static AudioRouting.OnRoutingChangedListener asRoutingListener(Object listener) {
        return (AudioRouting.OnRoutingChangedListener) listener;
    }
}
