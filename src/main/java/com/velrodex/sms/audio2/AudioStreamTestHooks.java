/*
 * Static test hook taking an audio stream callback and a silenced flag; neither argument is read.
 */
package com.velrodex.sms.audio2;

import androidx.camera.video.internal.audio.AudioStream;

public final class AudioStreamTestHooks {
    public static void setSilenced(AudioStream.AudioStreamCallback callback, boolean isSilenced) {
        // Intentionally does nothing.
    }
}
