/*
 * Static helpers keyed on an AudioSink for offload queries, flush notice, clock, offload settings,
 * output stream offset, player id and preferred output device; the setters have empty bodies and
 * leave the sink unchanged.
 */
package com.velrodex.sms.audio;

import android.media.AudioDeviceInfo;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.media3.common.Format;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.audio.AudioOffloadSupport;
import androidx.media3.exoplayer.audio.AudioSink;

public final class AudioSinkDispatch {
    /**
     * Returns AudioOffloadSupport.DEFAULT_UNSUPPORTED for every sink and format without consulting
     * either.
     */
    public static AudioOffloadSupport queryOffloadSupport(AudioSink sink, Format format) {
        return AudioOffloadSupport.DEFAULT_UNSUPPORTED;
    }

    public static void notifySinkFlushed(AudioSink sink) {
    }

    public static void setClock(AudioSink sink, Clock clock) {
    }

    @RequiresApi(29)
    public static void setOffloadDelayPadding(AudioSink sink, int delayInFrames, int paddingInFrames) {
    }

    @RequiresApi(29)
    public static void setOffloadMode(AudioSink sink, int offloadMode) {
    }

    public static void setOutputStreamOffset(AudioSink sink, long outputStreamOffsetUs) {
    }

    public static void setPlayerId(AudioSink sink, @Nullable PlayerId playerId) {
    }

    /**
     * Marked for API 23 and up; audioDeviceInfo may be null.
     */
    @RequiresApi(23)
    public static void setPreferredDevice(
            AudioSink sink,
            @Nullable AudioDeviceInfo audioDeviceInfo) {
    }
}
