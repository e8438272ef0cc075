/*
 * Shows an audio attachment as an icon, a one-line marquee caption and an error line, and plays
 * the attachment's URI through a MediaPlayer created on demand. setAudio stores the URI and builds
 * the caption, and startAudio, stopAudio and togglePlayback drive playback using the player and
 * the playing flag as shared state. startAudio, stopAudio and the URI assignment run under this
 * object's lock. Every way playback ends goes through stopAudio: completion, a player error, reset
 * and hiding the view. stopAudio releases the player and clears the flag even if releasing throws.
 * A listener set with setOnPlayStateListener is told of completion only after the player is gone.
 */
package com.velrodex.sms.localmedia.attachHc;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.nextsms.views.attachment.BaseAttachmentView;
import com.velrodex.sms.util.AppUtils;

import java.util.Map;

public class AudioAttachmentView1 extends BaseAttachmentView
{
  private final Resources resources;
  private Uri audioUri;
  private TextView nameView;
  private TextView errorView;
  private TextView albumView;
  private TextView artistView;
  private MediaPlayer mMediaPlayer;
  private Context mContext;
  /**
   * True from a successful start until stopAudio runs; pauseAudio leaves it set.
   */
  private boolean playing;
  MediaPlayer.OnCompletionListener playStateListener = null;

  public AudioAttachmentView1(Context context) {
    this(context, null);
  }

  public AudioAttachmentView1(Context context, AttributeSet attrs) {
    super(context, attrs);
    resources = context.getResources();
    mContext = context;
    setContentview(R.layout.audio_attach_content);
    ImageView iconView = (ImageView)findViewById(R.id.audio_indicator);
    iconView.setImageDrawable(AppUtils.getDrawableByName("ic_mms_sound"));
    nameView = (TextView)findViewById(R.id.audio_name);

    nameView.setLines(1);
    nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    nameView.setTextColor(AppUtils.getTextColor());
    albumView = (TextView)findViewById(R.id.album_name);
    artistView = (TextView)findViewById(R.id.artist_name);
    errorView = (TextView)findViewById(R.id.audio_error_msg);
  }

  /**
   * Called from the player's error listener: shows the message first, then tears the player down
   * so a later start creates a new one.
   */
  final void onPlaybackError() {
    Logger.r("", "Error occurred while playing audio.");
    showError(resources.getString(R.string.cannot_play_audio));
    stopAudio();
  }

  /**
   * The finally block drops the reference even when stop() or release() throws, so startAudio
   * never reuses a broken player.
   */
  private void releasePlayer()
  {
    if (null != this.mMediaPlayer) {
      try {
        this.mMediaPlayer.stop();
        this.mMediaPlayer.release();
      } finally {
        this.mMediaPlayer = null;
      }
    }
  }

  public void setOnPlayStateListener(MediaPlayer.OnCompletionListener listener)
  {
    playStateListener = listener;
  }

  /**
   * Does nothing while already playing or before setAudio has supplied a URI; if
   * MediaPlayer.create returns null, the flag stays false, so togglePlayback reports false.
   */
  public synchronized void startAudio() {
    if ((!this.playing) && (null != this.audioUri)) {
      mMediaPlayer = MediaPlayer.create(mContext, audioUri);
      if (null != mMediaPlayer) {
        mMediaPlayer.setAudioStreamType(3);
        // Stops and releases first, then forwards the same player instance to the outside
        // listener, which must not use it for further playback.
        mMediaPlayer.setOnCompletionListener(mp -> { stopAudio(); if (playStateListener != null) playStateListener.onCompletion(mp); });
        // Returning true marks the error as handled by this listener.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> { onPlaybackError(); return true; });
        playing = true;
        mMediaPlayer.start();
      }
    }
  }

  public void startVideo()
  {
  }

  public void setAudio(Uri audioUri, String name, Map<String, ?> params)
  {
    synchronized (this) {
      this.audioUri = audioUri;
    }
    // Display text: "(duration)name－－album－－artist", each part only when present
    String displayStr = "";
    if (null != params.get("time")) {
      displayStr = "(" + AppUtils.getFormattedString("audio_time", (String)params.get("time")) + ")";
    }
    if (!TextUtils.isEmpty(name)) {
      displayStr = displayStr + name;
    }
    if (null != params.get("album")) {
      displayStr = displayStr + "－－" + (String)params.get("album");
    }
    if (null != params.get("artist")) {
      displayStr = displayStr + "－－" + (String)params.get("artist");
    }
    this.nameView.setText(displayStr);
  }

  public synchronized void stopAudio()
  {
    try
    {
      releasePlayer();
    } finally {
      this.playing = false;
    }
  }

  /**
   * Returns the state after the call: true only if a start actually created and started a player.
   */
  public boolean togglePlayback()
  {
    if (this.playing)
      stopAudio();
    else {
      startAudio();
    }
    return this.playing;
  }

  public boolean getPlayingState() {
    return this.playing;
  }

  public void stopVideo()
  {
  }

  /**
   * Only stops when playing, checked under the lock, then hides any earlier error message.
   */
  public void reset()
  {
    synchronized (this) {
      if (this.playing)
        stopAudio();
    }
    this.errorView.setVisibility(View.GONE);
  }

  /**
   * Despite its name it changes no view visibility; hiding only stops playback and showing does
   * nothing.
   */
  public void setVisibility(boolean visible) {
    Logger.d("", "-------------------------setVisibility Audio:" + visible);
    if (!visible)
      stopAudio();
  }

  private void showError(String msg)
  {
    this.errorView.setText(msg);
    this.errorView.setVisibility(View.VISIBLE);
  }

  /**
   * Pauses without clearing the playing flag, so a following togglePlayback stops and releases the
   * player rather than resuming it.
   */
  public void pauseAudio() {
    if ((this.playing) && (null != this.audioUri) && (null != this.mMediaPlayer))
      this.mMediaPlayer.pause();
  }
}
