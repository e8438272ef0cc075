/*
 * Holds the source and output paths, size in bytes, duration and chosen bitrate of one video to
 * transcode. Only the duration is read by the constructor, from the source file's metadata;
 * bitrate stays 0 until setBitrate is called, as VideoTranscoder.transcodeVideoOnly does.
 */
package com.velrodex.sms.transcode;

import android.media.MediaMetadataRetriever;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaItem {

    private String sourcePath;
    private String outputPath;
    private long fileSize;
    private int durationSeconds;
    private int bitrate;
    private FileDescriptor fileDescriptor;

    public MediaItem(String sourcePath, String outputPath, long fileSize) throws IOException {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.fileSize = fileSize;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(sourcePath);
        String time=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Long.parseLong throws NumberFormatException when the file reports no duration, so
        // construction fails then; milliseconds are truncated, e.g. 12999 ms becomes 12 s.
        long timeInMilliSeconds=Long.parseLong(time);
        long timeInSeconds=(int)(timeInMilliSeconds/1000L);
        setDurationSeconds((int)timeInSeconds);


        retriever.release();

    }


    public long getFileSize() {
        return fileSize;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }


    public int getBitrate() {
        return bitrate;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }


    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }


}
