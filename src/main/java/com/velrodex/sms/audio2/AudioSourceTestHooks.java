/*
 * Offers tests a static hook that takes an audio source callback and a silenced flag; neither
 * argument is read.
 */
package com.velrodex.sms.audio2;

import androidx.annotation.VisibleForTesting;
import androidx.camera.video.internal.audio.AudioSource;

public final class AudioSourceTestHooks {
    @VisibleForTesting
    public static void setSilenced(AudioSource.AudioSourceCallback callback, boolean isSilenced) {
        // Intentionally does nothing.
    }
}
