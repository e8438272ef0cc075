package com.velrodex.sms.notification;

import android.media.AudioAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Helper for vibrator operations.
 */
public final class VibratorHelper {

    /**
     * Vibrates with effect and audio attributes.
     */
    public static void vibrateWithEffect(Vibrator vibrator,
                                         VibrationEffect effect,
                                         AudioAttributes audioAttributes) {
        // The attributes tell the system what the vibration is for, so its policy for that usage
        // applies.
        vibrator.vibrate(effect, audioAttributes);
    }
}
