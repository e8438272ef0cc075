/*
 * Tracks the media stream volume as a ratio from 0 to 1 and reports it to a listener. register
 * takes an immediate reading, reports it once, then watches the system settings URI. Each later
 * change callback re-reads the ratio and reports only when it differs from the last stored value.
 * unregister stops these callbacks.
 */
package com.velrodex.sms.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

/**
 * Observes changes to the device's volume settings.
 */
public final class VolumeObserver extends ContentObserver {
    private final AudioManager audioManager;
    private final Context context;
    private final VolumeRatio ratioCalculator;
    private final VolumeListener listener;
    /**
     * Last ratio reported to the listener. It is compared by exact float equality, so a settings
     * change that leaves the volume as it was triggers no report.
     */
    private float currentVolume;

    public VolumeObserver(Handler handler,
                          Context context,
                          VolumeRatio ratioCalculator,
                          VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.ratioCalculator = ratioCalculator;
        this.listener = listener;
    }

    private float readVolumeRatio() {
        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Clamping and the zero cases are left to VolumeRatio; for example, a level of 7 with a
        // maximum of 15 yields about 0.467.
        return ratioCalculator.calculateRatio(currentVolume, maxVolume);
    }

    private boolean hasChanged(float newVolume) {
        return newVolume != currentVolume;
    }

    private void notifyListener() {
        listener.onVolumeChanged(currentVolume);
    }

    /**
     * Registers the content observer and reads initial volume.
     */
    public void register() {
        currentVolume = readVolumeRatio();
        notifyListener();
        // notifyForDescendants is true, so any change under Settings.System, not only volume,
        // calls onChange; hasChanged filters out those that leave the ratio unchanged.
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                this
        );
    }

    /**
     * Unregisters the content observer.
     */
    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        final float newVolume = readVolumeRatio();

        if (hasChanged(newVolume)) {
            currentVolume = newVolume;
            notifyListener();
        }
    }
}
