/*
 * Records microphone audio to an AMR-NB file with MediaRecorder and reports loudness while
 * recording. startRecording configures and starts the recorder, then calls updateMicStatus, which
 * polls the amplitude every updateIntervalMs through the Handler and turns it into decibels for
 * the callback. stopRecording and cancelRecording both tear the recorder down and clear filePath.
 * Stopping hands the file to onRecordFinished and returns the elapsed milliseconds, while
 * cancelling deletes the file. A recording that reaches MAX_DURATION_MS gets a toast and is
 * stopped by the info listener.
 */
package com.velrodex.sms.voice;

import android.media.MediaRecorder;
import android.os.Handler;
import android.widget.Toast;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.io.IOException;

public class AudioRecorderUtils {

  private final String TAG = "AudioRecoderUtils";
  private final Handler handler = new Handler();
  /**
   * Posts itself again through updateMicStatus, so polling goes on until recorder becomes null and
   * the next run stops the chain.
   */
  private Runnable updateRunnable = new Runnable() {
    public void run() {
      updateMicStatus();
    }
  };
  private MediaRecorder recorder;
  private String filePath;
  private long startTime;
  private long endTime;
  private RecordCallback callback;
  /**
   * Divisor for the raw amplitude; at 1 the reported value is simply 20·log10 of the amplitude.
   */
  private int amplitudeScale = 1;

  private int updateIntervalMs = 100;


  private String recordDir;

  public static final int MAX_DURATION_MS = 3 * 60 * 1000;

  /**
   * Reads the peak amplitude since the previous read. For example, an amplitude of 1000 gives
   * ratio 1000 and 60 dB. A ratio of 1 or below is not reported, since its log would be zero or
   * negative infinity, but the next poll is still posted while a recorder exists.
   */
  private void updateMicStatus() {
    AppLog.logMessage(TAG, "updateMicStatus");
    if (recorder != null) {
      double ratio = (double) recorder.getMaxAmplitude() / amplitudeScale;
      double db;// 分贝
      if (ratio > 1) {
        db = 20 * Math.log10(ratio);
        AppLog.logMessage(TAG, "db:" + db);
        if (callback != null) {
          callback.onVolumeChanged(db);
        }
      }
      handler.postDelayed(updateRunnable, updateIntervalMs);
    }
  }

  public AudioRecorderUtils() {
    // Output goes into a .records folder under the path from CommonUtils.getCachedDeviceId(), and
    // the folder is created if absent.
    recordDir = CommonUtils.getCachedDeviceId() + "/velrodex/.records/";
    File dir = new File(recordDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    // The current time in milliseconds makes the name differ for each instance.
    filePath = recordDir + "hc_" + (System.currentTimeMillis()) + ".amr";
  }

  public AudioRecorderUtils(File file) {
    filePath = file.getAbsolutePath();
  }

  /**
   * Does nothing when not recording. If stop throws, the recorder is still reset and released. In
   * both cases the partial file is deleted and filePath cleared.
   */
  public void cancelRecording() {
    if (recorder == null) {
      return;
    }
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
    File file = new File(filePath);
    if (file.exists()) {
      file.delete();
    }
    filePath = "";

  }

  public void setCallback(RecordCallback callback) {
    this.callback = callback;
  }

  public void startRecording() {
    // An existing recorder is reused. The setup calls follow MediaRecorder's required order:
    // source, format, encoder and output file, all before prepare and start.
    if (recorder == null) {
      recorder = new MediaRecorder();
    }
    try {
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
      recorder.setOutputFile(filePath);
      recorder.setMaxDuration(MAX_DURATION_MS);
      recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
          if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getString(ResourceIds.StringRes.voice_recognition_overtime), Toast.LENGTH_SHORT).show();
            stopRecording();
          }
        }
      });
      recorder.prepare();
      recorder.start();
      startTime = System.currentTimeMillis();
      updateMicStatus();
      AppLog.logMessage(TAG, "startTime" + startTime);

    } catch (IllegalStateException | IOException e) {
      AppLog.logMessage(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
      recorder.release();
      recorder = null;
    }
  }

  /**
   * Returns the length in ms from startTime to now, or 0 when no recorder is active. The callback
   * receives the path only when stop succeeds. If stop throws, the file is deleted and no callback
   * is made, but the elapsed time is still returned.
   */
  public long stopRecording() {
    if (recorder == null) {
      return 0;
    }
    endTime = System.currentTimeMillis();
    try {
      recorder.stop();
      recorder.reset();
      recorder.release();
      recorder = null;
      if (callback != null) {
        callback.onRecordFinished(filePath);
      }
      filePath = "";

    } catch (RuntimeException e) {
      recorder.reset();
      recorder.release();
      recorder = null;
      File file = new File(filePath);
      if (file.exists()) {
        file.delete();
      }
      filePath = "";
    }

    return endTime - startTime;
  }

  public interface RecordCallback {

    void onRecordFinished(String recordFile);

    void onVolumeChanged(double value);
  }

}
