/*
 * Records microphone audio to an AMR-NB file through one MediaRecorder kept in a field.
 * startRecording builds and configures the recorder when absent, then prepares and starts it and
 * records the start time. isActive, getAmplitude and getElapsedSeconds read that state.
 * stopRecorder and resumeRecorder pause and continue the recording. release stops and frees the
 * recorder and clears the field, so the next startRecording builds a new one.
 */
package com.velrodex.sms.xmpp;

import android.media.MediaRecorder;
import android.os.Build;

import com.velrodex.sms.ui.base.AppLog;

public class SoundMeter {
	/**
	 * -1 means never started. It is set to wall-clock milliseconds only after a successful start.
	 */
	private long startTime = -1;
	private static final int AMPLITUDE_SCALE = 5;
	private static final int AMPLITUDE_MAX = 32768;
	public static final int MAX_DURATION_SECONDS = 60;
	private MediaRecorder mediaRecorder = null;

	/**
	 * True only once a recorder exists and more than 1000 ms have passed since the last start.
	 */
	public boolean isActive() {
		return mediaRecorder != null && startTime > 0
				&& (System.currentTimeMillis() - startTime) > 1000;
	}

	public int getAmplitude() {
		if (mediaRecorder == null)
			return 0;
		// getMaxAmplitude gives the peak since its previous call, from 0 to 32767. Scaling by
		// 5/32768 with integer division yields 0 to 4; for example, 16384 * 5 / 32768 = 2.
		int amplitudeEMA = (mediaRecorder.getMaxAmplitude() * AMPLITUDE_SCALE)
				/ AMPLITUDE_MAX;
		AppLog.logMessage("", "getAmplitudeEMA: " + amplitudeEMA);
		return amplitudeEMA;
	}

	public int getElapsedSeconds() {
		// Returns 0 only when both the start time and the recorder are unset.
		if (startTime <= 0 && mediaRecorder == null)
			return 0;
		// Integer division truncates, so 2999 ms counts as 2 seconds. Values above 60 are clamped,
		// so 75 s reports 60.
		int seconds = (int) ((System.currentTimeMillis() - startTime) / (long) 1000);
		if (seconds > MAX_DURATION_SECONDS)
			seconds = MAX_DURATION_SECONDS;
		return seconds;
	}

	public void stopRecorder() {
		if (null != mediaRecorder) {
			// A stopped recorder cannot start again, so it is paused where the platform can (API
			// 24), and resumeRecorder goes on with the same file.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mediaRecorder.pause();
			} else {
				mediaRecorder.stop();
			}
		}
	}

	/**
	 * Counterpart of stopRecorder. On API 24 and up it resumes the paused recorder and keeps
	 * writing the same file.
	 */
	public void resumeRecorder() {
		if (null != mediaRecorder) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mediaRecorder.resume();
			} else {
				mediaRecorder.start();
			}
		}
	}

	public boolean startRecording(String path) {
		AppLog.logMessage("", "start mediaRecorder:" + mediaRecorder);

		try {
			// Configuration runs only for a new recorder, in the order MediaRecorder requires:
			// source, then format, then encoder, then file. When a recorder already exists, the
			// path argument is ignored.
			if (mediaRecorder == null) {
				mediaRecorder = new MediaRecorder();

				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mediaRecorder.setOutputFile(path);
			}

			mediaRecorder.prepare();
			/**
			 * We call start() method to start recording.
			 */
			mediaRecorder.start();

			// Discards the first reading, so the next getAmplitude sees only peaks since recording
			// began.
			mediaRecorder.getMaxAmplitude();
			startTime = System.currentTimeMillis();
			return true;
		} catch (Exception e) {
			AppLog.logMessage("", "SoundMeter:" + e.getLocalizedMessage());
			// Any failure in setup, prepare or start frees the recorder and leaves the field null,
			// so the method returns false.
			release();
		}
		return false;
	}

	/**
	 * The field is cleared even when stop throws IllegalStateException. A later startRecording
	 * therefore always begins with a new recorder.
	 */
	public void release() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
				mediaRecorder.release();
			} catch (IllegalStateException e) {
				AppLog.logMessage("", "stop exception:" + e.getLocalizedMessage());
			}
			mediaRecorder = null;
		}
	}
}
