/*
 * Stand-in for android-transcoder's strategy presets (net.ypresto.androidtranscoder:android-transcoder),
 * which no registry this build reaches serves. Only the preset the app calls: 720p H.264 video at the
 * given bitrate, AAC audio at the given bitrate and channel count.
 */
package net.ypresto.androidtranscoder.format;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class MediaFormatStrategyPresets {
    private static final int LONGER_LENGTH = 1280;
    private static final int SHORTER_LENGTH = 720;

    public static MediaFormatStrategy createAndroid720pStrategy(final int bitrate, final int audioBitrate,
                                                                final int audioChannels) {
        return new MediaFormatStrategy() {
            @Override
            public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {
                int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
                int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                boolean landscape = width >= height;
                int longer = landscape ? width : height;
                int shorter = landscape ? height : width;
                if (longer * 9 != shorter * 16) {
                    throw new IllegalArgumentException("This video is not 16:9: " + width + "x" + height);
                }
                if (shorter <= SHORTER_LENGTH) {
                    return null;
                }
                MediaFormat format = MediaFormat.createVideoFormat("video/avc",
                        landscape ? LONGER_LENGTH : SHORTER_LENGTH, landscape ? SHORTER_LENGTH : LONGER_LENGTH);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                return format;
            }

            @Override
            public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {
                if (audioBitrate < 0 || audioChannels < 0) {
                    return null;
                }
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                        inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), audioChannels);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);
                return format;
            }
        };
    }
}
