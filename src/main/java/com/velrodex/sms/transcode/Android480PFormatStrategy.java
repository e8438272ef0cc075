/*
 * Builds the transcoding library's output formats: H.264 video scaled so the longer side becomes
 * 480 pixels, keeping the aspect ratio, with both sides rounded down to even numbers, plus an AAC
 * audio format only when both an audio bitrate and a channel count were given. The one- and
 * two-argument constructors leave the audio settings unset.
 */
package com.velrodex.sms.transcode;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

public class Android480PFormatStrategy implements MediaFormatStrategy
{
    public static final int UNSET_BITRATE = -1;


    public static final int UNSET_CHANNELS = -1;

    private static final String TAG = "Android480PFormatStrategy";

    /**
     * Despite the name, this is the target for the longer side of the frame.
     */
    private static final int SHORT_SIDE_TARGET = 480;

    private static final int LOW_SHORT_SIDE = 360;

    public static final int DEFAULT_VIDEO_BITRATE = 512000;

    private static final int FRAME_RATE = 30;



    private final int videoBitrate;
    private final int audioBitrate;
    private final int audioChannels;

    public Android480PFormatStrategy() {
        this( DEFAULT_VIDEO_BITRATE );
    }

    public Android480PFormatStrategy(int videoBitrate) {
        this( videoBitrate, UNSET_BITRATE, UNSET_CHANNELS );
    }

    public Android480PFormatStrategy(int videoBitrate, int audioBitrate, int audioChannels) {
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
        this.audioChannels = audioChannels;
    }


    /**
     * Returns orig * 480 / guide, truncated; the float division keeps fractional factors such as
     * 1000 / 480 ≈ 2.083 from being cut to 2 first.
     */
    private int scaleDimension(int orig, int guide) {
        float scale = orig / (guide / (float) SHORT_SIDE_TARGET);
        return (int) scale;
    }

    @Override
    public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {
        // Either sentinel gives a null audio format; otherwise the input must carry
        // KEY_SAMPLE_RATE, which is copied to the output.
        if (audioBitrate == UNSET_BITRATE || audioChannels == UNSET_CHANNELS) {
            return null ;
        } else {
            MediaFormat outVideoFormat = MediaFormat
                    .createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), audioChannels);
            outVideoFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            outVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);
            return outVideoFormat;
        }

    }

    @Override
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {

        int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int longSide;
        int shortSide;
        boolean transpose = false;
        if (width >= height) {
            shortSide = height;
            longSide = width;
        } else {
            shortSide = width;
            longSide = height;
            transpose = true;
        }

        // the long side is scaled to 480, the short side keeps the aspect ratio
        int shortSideTarget = scaleDimension(shortSide, longSide);
        int longSideTarget = SHORT_SIDE_TARGET;

        // Example: 1000x640 gives 640 / 2.083 = 307.2, truncated to 307 and lowered to 306, so
        // 480x306; a 1080x1920 portrait gives 270x480.
        int outWidth = transpose ? shortSideTarget : longSideTarget;
        //make width multiple of 2
        outWidth = (outWidth & 1) == 1 ? outWidth - 1 : outWidth;
        int outHeight = transpose ? longSideTarget : shortSideTarget;
        //make height multiple of 2
        outHeight = (outHeight & 1) == 1 ? outHeight - 1 : outHeight;

        MediaFormat outVideoFormat = MediaFormat
                .createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outWidth, outHeight);
        outVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
        outVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // The interval is in seconds, so a key frame every 3 s at 30 fps; COLOR_FormatSurface
        // means the encoder takes input from a Surface.
        outVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        outVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return outVideoFormat;
    }
}
