package com.velrodex.sms.notification;

import android.os.VibrationEffect;

/**
 * Factory for creating waveform vibration effects.
 */
public final class WaveformEffectFactory {

    /**
     * Creates a waveform vibration effect.
     */
    public static VibrationEffect createWaveform(long[] pattern, int repeat) {
        // Pattern alternates off and on millis, and repeat -1 plays it once. For example
        // {0,200,100,200} buzzes 200 ms, pauses 100 ms, then buzzes 200 ms.
        return VibrationEffect.createWaveform(pattern, repeat);
    }
}
