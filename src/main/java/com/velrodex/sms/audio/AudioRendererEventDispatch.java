/*
 * Static entry points, one per AudioRendererEventListener event: errors, decoder initialization
 * and release, enable and disable, input format changes, position advancing, AudioTrack
 * initialization and release, underrun and skip-silence changes. Each takes the listener followed
 * by that event's arguments. Every method body is empty, so a call returns at once without
 * invoking the listener or reading any argument, and nothing is returned or thrown from here.
 */
package com.velrodex.sms.audio;

import androidx.annotation.Nullable;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;

public final class AudioRendererEventDispatch {
    /**
     * Kept apart from notifyAudioDecoderError; both accept any Exception, and neither inspects nor
     * rethrows it.
     */
    public static void notifyAudioError(AudioRendererEventListener eventListener, Exception error) {
    }

    public static void notifyAudioDecoderInitialized(
            AudioRendererEventListener eventListener,
            String decoderName,
            long initializedTimestampMs,
            long initializationDurationMs) {
    }

    public static void notifyAudioDecoderReleased(
            AudioRendererEventListener eventListener, String decoderName) {
    }

    public static void notifyAudioEnabled(AudioRendererEventListener eventListener, DecoderCounters counters) {
    }

    public static void notifyAudioDisabled(AudioRendererEventListener eventListener, DecoderCounters counters) {
    }

    /**
     * reuseEvaluation may be null, as its annotation marks; nothing here reads it or format.
     */
    public static void notifyAudioInputFormatChanged(
            AudioRendererEventListener eventListener,
            Format format,
            @Nullable DecoderReuseEvaluation reuseEvaluation) {
    }

    public static void notifyAudioPositionAdvancing(
            AudioRendererEventListener eventListener, long playoutStartSystemTimeMs) {
    }

    public static void notifyAudioDecoderError(
            AudioRendererEventListener eventListener, Exception error) {
    }

    public static void notifyAudioTrackInitialized(
            AudioRendererEventListener eventListener,
            AudioSink.AudioTrackConfig audioTrackConfig) {
    }

    public static void notifyAudioTrackReleased(
            AudioRendererEventListener eventListener,
            AudioSink.AudioTrackConfig audioTrackConfig) {
    }

    /**
     * The three size and time arguments arrive unvalidated; zero or negative values pass through
     * the empty body like any other.
     */
    public static void notifyAudioUnderrun(
            AudioRendererEventListener eventListener,
            int bufferSize,
            long bufferSizeMs,
            long elapsedSinceLastFeedMs) {
    }

    public static void notifySkipSilenceChanged(
            AudioRendererEventListener eventListener,
            boolean skipSilenceEnabled) {
    }
}
