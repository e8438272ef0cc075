/*
 * Static helpers, one per AudioSink.Listener callback: ready, error, AudioTrack initialized and
 * released, started, stopped, offset change and skip-silence. Each body is empty, so no callback
 * reaches the listener.
 */
package com.velrodex.sms.audio;

import androidx.media3.exoplayer.audio.AudioSink;

public final class AudioSinkListenerDispatch {
    public static void notifySinkReady(AudioSink.Listener listener) {
    }

    public static void notifySinkError(AudioSink.Listener listener, Exception error) {
    }

    public static void notifySinkInitialized(
            AudioSink.Listener listener,
            AudioSink.AudioTrackConfig audioTrackConfig) {
    }

    public static void notifySinkReleased(
            AudioSink.Listener listener,
            AudioSink.AudioTrackConfig audioTrackConfig) {
    }

    public static void notifySinkStarted(AudioSink.Listener listener) {
    }

    public static void notifySinkStopped(AudioSink.Listener listener) {
    }

    /**
     * snapshotPositionUs is accepted but not forwarded anywhere.
     */
    public static void notifySinkOffsetChanged(AudioSink.Listener listener, long snapshotPositionUs) {
    }

    public static void notifySkipSilence(AudioSink.Listener listener) {
    }
}
