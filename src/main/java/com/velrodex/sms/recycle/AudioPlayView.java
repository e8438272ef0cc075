/*
 * A view that plays one audio file through a MediaPlayer and switches its image between a play
 * icon and a stop icon. Callers use togglePlayback: it starts playback when nothing is playing and
 * stops it when audio is playing. When a track finishes, the completion listener also calls
 * stopPlayback. The player is created lazily, then released and set to null on each stop, so
 * playback after a stop runs on a new player.
 */
package com.velrodex.sms.recycle;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.resources.ResourceIds;

import java.io.File;
import java.io.IOException;

public class AudioPlayView extends AppCompatImageView {
    /**
     * Null before the first toggle and after each stopPlayback; isPlaying treats null as not
     * playing.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The setters only change which drawable the next state switch uses, not the image already
     * shown.
     */
    private int playingIconId = ResourceIds.DrawableRes2.ic_slide_audio_stop;
    private int stopPlayingIconId = ResourceIds.DrawableRes2.ic_slide_audio_play;


    public AudioPlayView(Context context) {
        this(context, null);

    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A new view always shows the play (stopped) icon.
        setImageResource(stopPlayingIconId);
    }

    private void startPlayback(String filePath) {
        if (mediaPlayer== null) {
            mediaPlayer = new MediaPlayer();
        }
        // An empty or null path returns early: the player is left created but idle, and the icon
        // does not change.
        if(TextUtils.isEmpty(filePath)){
            return;
        }
        Uri uri = null;
        if (filePath.startsWith("file")  ||filePath.startsWith("content")) {
            uri  = Uri.parse(filePath);
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        try {
            mediaPlayer.setDataSource(MmsApp.getAppContext(), uri);
            mediaPlayer.setOnCompletionListener(completionListener);
            // prepare() is synchronous, so start() can follow directly on this thread.
            mediaPlayer.prepare();
            mediaPlayer.start();
            setImageResource(playingIconId);

        } catch (IOException ex) {
            Log.w("MusicPicker", "Unable to play track", ex);
            // reset() puts the player back in its idle state so a later toggle can set a data
            // source again; the icon stays on play.
            mediaPlayer.reset();
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Chooses start or stop from the player's own playing state, not from a separate flag.
     */
    public void togglePlayback(String filePath) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (mediaPlayer.isPlaying()) {
            stopPlayback();
        } else {
            startPlayback(filePath);
        }
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          stopPlayback();
        }
    };

    /**
     * The player is stopped, reset and released, then nulled so the next toggle builds a new one;
     * the play icon is restored even when no player existed.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setImageResource(stopPlayingIconId);
    }

    public int getPlayingIconId() {
        return playingIconId;
    }

    public int getStopPlayingIconId() {
        return stopPlayingIconId;
    }

    public void setPlayingIconId(int playingIconId) {
        this.playingIconId = playingIconId;
    }

    public void setStopPlayingIconId(int stopPlayingIconId) {
        this.stopPlayingIconId = stopPlayingIconId;
    }
}
