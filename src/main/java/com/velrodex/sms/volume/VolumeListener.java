package com.velrodex.sms.volume;

/**
 * Listener interface for volume level changes.
 * <p>
 * Implementations of this interface will be notified when the device's media volume
 * changes.
 */
public interface VolumeListener {

    /**
     * Called when the device's volume level changes.
     *
     * @param ratio The current volume level as a ratio between 0.0 and 1.0
     */
    void onVolumeChanged(float ratio);
}
