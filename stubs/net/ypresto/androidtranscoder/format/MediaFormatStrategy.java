/*
 * Stand-in for android-transcoder's output format strategy (net.ypresto.androidtranscoder:android-transcoder),
 * which no registry this build reaches serves. Same interface as the library's.
 */
package net.ypresto.androidtranscoder.format;

import android.media.MediaFormat;

public interface MediaFormatStrategy {
    /** The video output format for the given input track, or null to pass it through. */
    MediaFormat createVideoOutputFormat(MediaFormat inputFormat);

    /** The audio output format for the given input track, or null to pass it through. */
    MediaFormat createAudioOutputFormat(MediaFormat inputFormat);
}
