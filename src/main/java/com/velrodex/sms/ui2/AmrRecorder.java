/*
 * Records microphone audio to AMR-NB files in a fixed directory, each named by its start time and
 * capped at ten seconds. start() sets up a MediaRecorder and begins a loop on the Handler that
 * polls the peak level every 100 ms and passes it, with the elapsed time, to the RecordListener.
 * stop() ends the recording, hands the path to onFileSaved and returns the duration. discard()
 * ends it and deletes the file. Both release the recorder, which also ends the polling loop.
 */
package com.velrodex.sms.ui2;

import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AmrRecorder {
    private final String TAG = "fan";
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long stopTime;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates this
     * object.
     */
    private final Handler handler = new Handler();
    public static final int MAX_DURATION_MS = 10000;
    private Runnable amplitudeRunnable = new Runnable() {
        @Override
        public void run() {

            pollAmplitude();
        }
    };
    private int amplitudeScale = 1;
    private int pollInterval = 100;
    private String directory;

    /**
     * Creates the directory if it is absent. start() appends the file name with no separator, so
     * the path should end with one: ".../rec/" gives ".../rec/<millis>.amr".
     */
    public  AmrRecorder(String directory){
        File audioPath = new File(directory);
        if (!audioPath.exists()) {
            audioPath.mkdirs();
        }
        this.directory=directory;
    }
    /**
     * getMaxAmplitude returns the peak since its previous call, so each poll covers one interval.
     * With a scale of 1, only peaks above 1 are reported. The loop reposts itself only while
     * recorder is non-null, and stop() and discard() null it, so it ends on its own.
     */
    private void pollAmplitude() {
        if (recorder != null) {
            double amplitude = (double)recorder.getMaxAmplitude() / amplitudeScale;
            if (amplitude>1){
                if (listener!=null){
                    long duration= System.currentTimeMillis() - startTime;
                    listener.onAmplitude(amplitude,duration);
                }

            }
            handler.postDelayed(amplitudeRunnable, pollInterval);
        }
    }
    /**
     * Never calls onFileSaved and always deletes the file. The recorder is still reset and
     * released when MediaRecorder.stop throws, which it does if no audio was captured.
     */
    public void discard() {
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            } catch (RuntimeException e) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }
        File file = new File(filePath);
        if (file.exists())
            file.delete();
        filePath="";
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public  interface RecordListener{

        public void onAmplitude(double amplitude,long recordDuration);

        public void onFileSaved(String filePath);
    }

    /**
     * The setter calls follow the order MediaRecorder requires: source, format, encoder, output
     * file, then prepare and start. On failure the recorder is released and nulled, so no polling
     * starts and a later stop() returns 0.
     */
    public void start() {

        if (recorder == null){
            recorder = new MediaRecorder();
        }

        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            filePath = directory+System.currentTimeMillis() + ".amr";
            recorder.setOutputFile(filePath);
            recorder.setMaxDuration(MAX_DURATION_MS);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what,int extra) {
                    // Reaching MAX_DURATION_MS ends the recording through the same path as a
                    // manual stop.
                    if (what==MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
                        stop();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            pollAmplitude();
            Log.e(TAG, "startTime"+startTime);
        } catch (IllegalStateException | IOException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }
    /**
     * Returns 0 when no recorder exists, otherwise the milliseconds since start(). If
     * MediaRecorder.stop throws, the partial file is deleted and onFileSaved is skipped, but the
     * elapsed time is still returned.
     */
    public long stop() {
        if (recorder == null){
            return 0;
        }

        stopTime = System.currentTimeMillis();
        try {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
            // The listener gets the path before filePath is cleared.
            if (listener != null)
                listener.onFileSaved(filePath);
            filePath="";
        } catch (RuntimeException e) {
            recorder.reset();
            recorder.release();
            recorder = null;
            File file = new File(filePath);
            if (file.exists())
                file.delete();
            filePath="";
        }


        return stopTime - startTime;
    }
    public RecordListener listener;
}
