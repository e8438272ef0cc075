/*
 * Checks whether an MP4 fits size and duration tiers and starts asynchronous transcodes through
 * the MediaTranscoder singleton. transcodeVideoOnly picks a video bitrate from the duration alone
 * and gives no audio settings, while transcodeWithAudio derives the bitrate from file size and
 * duration, scales it by SIZE_FACTOR and chooses the 480p strategy or the library's 720p preset by
 * that value. Both read duration and size from a MediaItem, prepare the output's parent directory
 * and return the library's Future.
 */
package com.velrodex.sms.transcode;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.velrodex.sms.common2.CommonUtils;
import net.ypresto.androidtranscoder.MediaTranscoder;
import net.ypresto.androidtranscoder.format.MediaFormatStrategy;
import net.ypresto.androidtranscoder.format.MediaFormatStrategyPresets;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Future;

public class VideoTranscoder {

    private static final String MP4_EXTENSION = "mp4";
    public static final int AUDIO_BITRATE = 24576;
    private static final int AUDIO_SAMPLE_RATE = 48000;
    private static final int AUDIO_CHANNELS = 1;

    private static final int SHORT_DURATION_LIMIT = 15;

    private static final int MEDIUM_DURATION_LIMIT = 25;

    private static final int LONG_DURATION_LIMIT = 30;

    private static final long SMALL_SIZE_LIMIT = 1258291L;

    private static final long MEDIUM_SIZE_LIMIT = (long) 2 * 1024 * 1024;

    private static final long LARGE_SIZE_LIMIT = (long) 5 * 1024 * 1024;

    private static final boolean ENABLED_FLAG =true;


    private final Context context;
    private static final float SIZE_FACTOR=0.92F;

    public VideoTranscoder(Context context) {
        this.context = context;
    }

    /**
     * 获取文件后缀
     */
    private String getFileExtension(String path) {
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf('.');
            if (i > -1 && i < path.length() - 1) {
                return path.substring(i + 1);
            }
        }
        return path;
    }
    /**
     * Larger files get a longer duration cap: up to 1258291 bytes allows 15 s, up to 2 MiB 25 s,
     * up to 5 MiB 30 s, and larger files are rejected; e.g. 1,800,000 bytes at 22 s passes in the
     * 2 MiB tier.
     */
    private boolean isWithinSizeLimit(final int durationSeconds,final long fileSize) {
        if (fileSize <= SMALL_SIZE_LIMIT) {
            return durationSeconds <= SHORT_DURATION_LIMIT;
        } else if (fileSize <= MEDIUM_SIZE_LIMIT) {
            return durationSeconds <= MEDIUM_DURATION_LIMIT;
        } else if (fileSize <= LARGE_SIZE_LIMIT) {
            return durationSeconds <= LONG_DURATION_LIMIT;
        } else {
            return false;
        }
    }

    private String buildOutputName(long fileDurationSeconds,long maxBitrate) {
        StringBuilder builder = new StringBuilder("_Time");

        builder.append(fileDurationSeconds).append("second");

        builder.append("_vRBit_").append(maxBitrate).append("_").append(" aRBit_").append(AUDIO_BITRATE).append("_");

        long time=System.currentTimeMillis()/1000;
        builder.append(time);
        return builder.toString();
    }

    private long computeTargetBitrate(int durationSeconds, long fileSize) {
        // The file size is not used; the result depends only on duration and the fixed
        // AUDIO_BITRATE.
        return computeVideoBitrate(AUDIO_BITRATE,  durationSeconds);

    }
    /**
     * Subtracts the audio share from a duration-based total: 12 s gives 480*1024 − 24576 = 466944,
     * 18 s gives 365*1024 − 24576 = 349184, and up to 10 s or over 20 s gives 512000 − 24576 =
     * 487424.
     */
    private int computeVideoBitrate(int audioBitrate, int durationSeconds) {
        if (durationSeconds>10&&durationSeconds<=15){
           return 480 * 1024 - audioBitrate;
        }else if (durationSeconds>15&&durationSeconds<=20){
            return  365 * 1024 - audioBitrate;
        }else {
            return  500 * 1024 - audioBitrate;
        }

    }
    public boolean needsTranscoding(final String path,final long fileSize) {
        boolean bln=false;
        File file = new File(path);
        final String extension = getFileExtension(file.getAbsolutePath());
        // The match is case-sensitive, so "MP4" and other extensions return false; a missing
        // duration becomes -1 and also yields false.
        if (MP4_EXTENSION.equals(extension)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String time=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInMilliSeconds=time!=null?Long.parseLong(time):-1L;
            long timeInSeconds=(int)(timeInMilliSeconds/1000L);
            try {
                retriever.release();
            } catch (IOException e) {
            }
            bln = timeInMilliSeconds>=0 && isWithinSizeLimit((int)timeInSeconds, fileSize);
        }
        return bln;
    }

    public Future<Void> transcodeVideoOnly(MediaItem mediaItem, final MediaTranscoder.Listener listener) throws IOException {

        int durationSeconds=mediaItem.getDurationSeconds();
        long fileSize=mediaItem.getFileSize();
        long videoTargetBitrate=computeTargetBitrate(durationSeconds, fileSize);
        // Stores the chosen bitrate on the item so callers can read it after the transcode starts.
        mediaItem.setBitrate((int)videoTargetBitrate);
        // Passing -1 for both audio settings makes the strategy return no audio output format.
        Android480PFormatStrategy formatStrategy=new Android480PFormatStrategy((int)videoTargetBitrate,-1,-1);
        CommonUtils.ensureParentDirectory(mediaItem.getOutputPath());
        return MediaTranscoder.getInstance().transcodeVideo(mediaItem.getSourcePath(), mediaItem.getOutputPath(), formatStrategy,listener);

    }

    /**
     * Subtracts 96000 bytes, divides by duration with integer division and converts bytes per
     * second to bits: 4,096,000 bytes over 20 s gives 4,000,000 / 20 * 8 = 1,600,000. A zero
     * duration throws ArithmeticException.
     */
    public long estimateVideoBitrate(long audioFileSize,long durationSeconds) {
        long videoBitrate = (audioFileSize - 96000) / durationSeconds * 8;
        return videoBitrate;
    }
    public Future<Void> transcodeWithAudio(MediaItem mediaItem, final MediaTranscoder.Listener listener) throws IOException {

        long fileSize=mediaItem.getFileSize();
        // The long is narrowed to int before scaling; continuing the example, 1,600,000 * 0.92 =
        // 1,472,000, which takes the first branch below.
        int videoTargetBitrate=(int)estimateVideoBitrate(fileSize, mediaItem.getDurationSeconds());
        // 系数 * videoTargetBitrate
        videoTargetBitrate= (int) (videoTargetBitrate*SIZE_FACTOR);
        MediaFormatStrategy formatStrategy=null;

        // Bitrates up to 25*1024*1024 use Android480PFormatStrategy, and higher ones use
        // MediaFormatStrategyPresets.
        if (videoTargetBitrate<=10*1024*1024){
            formatStrategy=new Android480PFormatStrategy( videoTargetBitrate, AUDIO_SAMPLE_RATE, AUDIO_CHANNELS);
        }else if (videoTargetBitrate<= 25 * 1024 * 1024){
            formatStrategy=new Android480PFormatStrategy( videoTargetBitrate, AUDIO_SAMPLE_RATE, AUDIO_CHANNELS);
        }else if (videoTargetBitrate<= 50 * 1024 * 1024){
            formatStrategy=                    MediaFormatStrategyPresets.createAndroid720pStrategy( videoTargetBitrate, AUDIO_SAMPLE_RATE, AUDIO_CHANNELS);
        }else if (videoTargetBitrate<= 80 * 1024 * 1024){
            formatStrategy=                    MediaFormatStrategyPresets.createAndroid720pStrategy( videoTargetBitrate, AUDIO_SAMPLE_RATE, AUDIO_CHANNELS);

        }else if (videoTargetBitrate<= 100 * 1024 * 1024){
            formatStrategy=                MediaFormatStrategyPresets.createAndroid720pStrategy( videoTargetBitrate, AUDIO_SAMPLE_RATE, AUDIO_CHANNELS);
        }else{
            formatStrategy=                    MediaFormatStrategyPresets.createAndroid720pStrategy( videoTargetBitrate, AUDIO_SAMPLE_RATE, AUDIO_CHANNELS);
        }

        CommonUtils.ensureParentDirectory(mediaItem.getOutputPath());
        return MediaTranscoder.getInstance().transcodeVideo(mediaItem.getSourcePath(), mediaItem.getOutputPath(), formatStrategy,listener);
    }
}
