package com.velrodex.sms.media2;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.velrodex.sms.ui.base.AppLog;

/**
 * Plays one audio attachment at a time. The view of the playing item is kept selected while it
 * plays; the callback of the play call hears when playback ends or is stopped. Lists read
 * playingId / playingIndex / selectedId to draw their rows.
 */
public class AudioPlayerManager {
    private static final String TAG = "AudioPlayerManager";
    private static AudioPlayerManager instance;

    public long playingId = -1L;
    public int playingIndex = -1;
    public int selectedId = -1;

    private MediaPlayer player;
    private View playingView;
    private PlaybackCallback callback;

    /**
     * Told when the playing audio ends or is stopped.
     */
    public interface PlaybackCallback {
        default void onPlaybackChanged() {
        }

        default void onPlaybackStopped() {
        }
    }

    public static synchronized AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    public boolean isPlaying(long id) {
        return player != null && playingId == id;
    }

    public void setPlayingView(View view) {
        playingView = view;
    }

    /**
     * Shows view as playing when id is the audio that plays now.
     */
    public void bind(View view, Uri uri, long id) {
        boolean playing = isPlaying(id);
        if (playing) {
            playingView = view;
        }
        view.setSelected(playing);
    }

    public void bindAudioView(View view, Uri uri, long id) {
        bind(view, uri, id);
    }

    public void play(View view, Uri uri, long id) {
        play(view, uri, id, null);
    }

    public void playAudio(View view, Uri uri, long id, PlaybackCallback playbackCallback) {
        play(view, uri, id, playbackCallback);
    }

    /**
     * Starts uri for item id; a second call for the item that plays stops it.
     */
    public void play(View view, Uri uri, long id, PlaybackCallback playbackCallback) {
        if (isPlaying(id)) {
            stop();
            return;
        }
        stop();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(view.getContext(), uri);
            mp.setOnCompletionListener(done -> stop());
            mp.setOnErrorListener((failed, what, extra) -> {
                AppLog.logMessage(TAG, "play error " + what + "/" + extra + " for " + uri);
                stop();
                return true;
            });
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            AppLog.logMessage(TAG, "cannot play " + uri + ": " + e);
            mp.release();
            return;
        }
        player = mp;
        playingId = id;
        playingView = view;
        callback = playbackCallback;
        view.setSelected(true);
    }

    /**
     * Stops and frees the player; the playing view is shown stopped and the callback is told.
     */
    public void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException e) {
            AppLog.logMessage(TAG, "stop: " + e);
        }
        player.release();
        player = null;
        playingId = -1L;
        if (playingView != null) {
            playingView.setSelected(false);
        }
        PlaybackCallback done = callback;
        callback = null;
        if (done != null) {
            done.onPlaybackStopped();
            done.onPlaybackChanged();
        }
    }

    public void stopPlayer() {
        stop();
    }

    public void stopPlayback() {
        stop();
    }

    public void release() {
        stop();
        playingView = null;
        playingIndex = -1;
        selectedId = -1;
    }
}
