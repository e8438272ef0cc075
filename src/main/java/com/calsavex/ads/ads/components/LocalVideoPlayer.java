/*
 * Plays ad video through an Android MediaPlayer. prepareMediaPlayer creates the player, routes its
 * prepared, error, completion and size-change callbacks into the inherited VideoPlayer hooks, and
 * starts asynchronous preparation. When the surface exists, onSurfaceCreated attaches it, begins
 * the session and starts playback. Errors before the session begins go to the prepared listener,
 * and errors after it go to the registered error listeners. Methods that read mediaPlayer without
 * a null check require prepareMediaPlayer to have run and stop not to have run.
 */
package com.calsavex.ads.ads.components;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioErrorCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Video player backed by Android's MediaPlayer.
 */
public class LocalVideoPlayer extends VideoPlayer {
    private MediaPlayer mediaPlayer;

    protected LocalVideoPlayer(double duration, boolean enableStartSound) {
        super(duration, enableStartSound);
    }


    private void handleCompletion(MediaPlayer mp) {
        onPlayerComplete();
    }

    private void handleVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        adjustVideoSize(width, height);
    }

    /**
     * isPrepared is set before the listener is notified, so isReadyToPlay already returns true
     * inside that callback.
     */
    private void handlePrepared(OnMediaPlayerPreparedListener preparedListener, MediaPlayer mediaPlayer) {
        isPrepared = true;
        preparedListener.onMediaPlayerPrepared();

    }

    /**
     * Returning true tells MediaPlayer the error was handled, so it does not also fire the
     * completion listener.
     */
    private boolean handleError(OnMediaPlayerPreparedListener preparedListener, MediaPlayer mediaPlayer, int what, int extra) {

        String logMessage = "Error: " + what + "," + extra;
        Log.e("DIO_SDK", logMessage);

        // isStarted is set only in startVideoSession. A failure during preparation reaches the
        // single prepared listener, while a failure during playback goes to every error listener,
        // each receiving its own DIOError.
        if (isStarted) {
            ArrayList<OnErrorListener> errorListeners = onErrorListeners;
            for (OnErrorListener errorListener : errorListeners) {
                errorListener.onError(new DIOError(DioErrorCode.ErrorPlayingMedia, new Error(logMessage)));
            }
        } else preparedListener.onMediaPlayerPreparedError(new DIOError(DioErrorCode.ErrorPlayingMedia, new Error(logMessage)));


        return true;
    }

    @Override
    public void enableSound(boolean enable, boolean newQuartile) {
        if (mediaPlayer != null) {
            try {
                if (enable) {
                    mediaPlayer.setVolume(1, 1);
                } else {
                    mediaPlayer.setVolume(0, 0);
                }
                // The base update runs only after setVolume succeeds. An IllegalStateException
                // from a player in the wrong state skips it.
                super.enableSound(enable, newQuartile);
            } catch (IllegalStateException ignore) {
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public double getMediaDuration() {
        // Falls back to the constructor's duration when the player cannot report one. MediaPlayer
        // reports milliseconds, so 15500 becomes 15.5 seconds.
        double duration = this.duration;
        try {
            duration = (double) mediaPlayer.getDuration() / 1000;
        } catch (Exception e) {
            Log.i("DIO_SDK", "Cannot get video duration");
        }
        return duration;
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        // Any exception counts as not playing. pause, resume and reStart depend on this result to
        // decide whether to act.
        boolean playing = false;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playing = true;
            }
        } catch (Exception ignore) {
        }

        return playing;
    }

    @Override
    protected boolean isReadyToPlay() {
        return mediaPlayer != null && isPrepared;
    }

    @Override
    public void onSurfaceCreated(@NonNull SurfaceHolder holder) {
        // The surface is attached before playback starts, and the session begins before resume so
        // that later errors reach the error listeners.
        mediaPlayer.setSurface(holder.getSurface());
        startVideoSession();
        resume();
    }

    @Override
    public void pause() {
        // The timer is paused even when the video is not playing.
        if (timer != null) {
            timer.pause();
        }

        if (isPlaying()) {
            try {
                mediaPlayer.pause();
                signalEvent("pause");
            } catch (Exception e) {
                Log.i("DIO_SDK", "Cannot pause player");
            }
        }
    }


    @Override
    public void prepareMediaPlayer(@NonNull Context context, Uri videoUri, final OnMediaPlayerPreparedListener preparedListener) {

        // The context is held only weakly, and setDataSource reads it right away.
        ctx = new WeakReference<>(context);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(mp -> handlePrepared(preparedListener, mp));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> handleError(preparedListener, mp, what, extra));
        mediaPlayer.setOnCompletionListener(this::handleCompletion);
        mediaPlayer.setOnVideoSizeChangedListener((mp, wt, ht) -> handleVideoSizeChanged(mp, wt, ht));

        try {
            mediaPlayer.setDataSource(ctx.get(), videoUri);
            // prepareAsync returns at once; handlePrepared or handleError reports the outcome
            // later.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            preparedListener.onMediaPlayerPreparedError(new DIOError(DioErrorCode.ErrorPlayingMedia, e));
        }
    }

    @Override
    public void reStart() {
        if (!isPlaying()) {
            try {
                // Rewinds to the start before playing. Unlike resume, this signals no event.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            } catch (Exception e) {
                Log.i("DIO_SDK", "Cannot restart player");
            }
        }
    }

    @Override
    public void resume() {
        if (timer != null) timer.resume();
        if (!isPlaying()) {
            try {
                mediaPlayer.start();
                signalEvent("resume");
            } catch (Exception e) {
                Log.i("DIO_SDK", "Cannot resume player");
            }
        }
    }

    @Override
    protected void startVideoSession() {
        super.startVideoSession();
        isStarted = true;
    }

    @Override
    public void stop() {
        super.stop();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                // The field is cleared only after release succeeds. From then on isReadyToPlay and
                // isPlaying return false, and enableSound does nothing.
                mediaPlayer = null;
            } catch (Exception e) {
                Log.i("DIO_SDK", "Cannot stop player");
            }
        }
    }
}
