package com.velrodex.sms.volume;

/**
 * Calculates the ratio between the current volume level and the maximum volume level.
 * <p/>
 * For example, if the current volume is set to 5 and the maximum volume is 10,
 * the ratio would be 0.5, representing 50% of the maximum volume.
 */
public class VolumeRatio {

    /**
     * Calculates the ratio between the current volume and the maximum volume.
     *
     * @param currentVolume The current volume level
     * @param maxVolume     The maximum volume level
     * @return The volume ratio as a float between 0.0 and 1.0
     */
    public float calculateRatio(int currentVolume, int maxVolume) {
        // A zero or negative level or maximum yields 0. This also keeps a zero divisor out of the
        // division below.
        if (maxVolume <= 0 || currentVolume <= 0) {
            return 0.0f;
        }

        // Float division: 3 of 4 gives 0.75. A level above the maximum, such as 12 of 10, is
        // clamped to 1.0.
        float ratio = (float) currentVolume / maxVolume;

        // Ensure the ratio is always within valid bounds (0.0 to 1.0)
        return ratio > 1.0f ? 1.0f : ratio;
    }
}
