/*
 * Forwards playback commands to the MediaPlayer that the wrapped StickerView holds, looking it up
 * on every call instead of caching it, so each command reaches whatever player the view owns at
 * that moment. Every method catches any Throwable and logs it. A command sent while the view has
 * no player, because the field is null, or while the player is in the wrong state is therefore
 * logged rather than thrown to the caller.
 */
package com.fenravio.library;

import android.media.MediaPlayer;
import androidx.annotation.Keep;

public class StickerView$Player {
   final StickerView view;

   public StickerView$Player(StickerView view) {
      this.view = view;
   }

   @Keep
   public void play() {
      try {
         StickerView.getMediaPlayerOf(this.view).start();
      } catch (Throwable e) {
         FenravioLog.e("Command failed", e);
      }

   }

   @Keep
   public void pause() {
      try {
         StickerView.getMediaPlayerOf(this.view).pause();
      } catch (Throwable e) {
         FenravioLog.e("Command failed", e);
      }

   }

   @Keep
   public void stop() {
      try {
         StickerView.getMediaPlayerOf(this.view).stop();
      } catch (Throwable e) {
         FenravioLog.e("Command failed", e);
      }

   }

   @Keep
   public void setMute(boolean mute) {
      try {
         // Muting sets both channels to 0 and unmuting sets them to full volume (1), so any
         // earlier per-channel balance is not kept.
         float left = mute?0.0F:1.0F;
         MediaPlayer mediaPlayer=StickerView.getMediaPlayerOf(this.view);
         float right= mute? 0.0F :1.0F;
         mediaPlayer.setVolume(left, right);
      } catch (Throwable e) {
         FenravioLog.e("Command failed", e);
      }

   }

   @Keep
   public void seekTo(int ms) {
      try {
         StickerView.getMediaPlayerOf(this.view).seekTo(ms);
      } catch (Throwable e) {
         FenravioLog.e("Command failed", e);
      }

   }

   @Keep
   public int getSeek() {
      // Stays 0 when the lookup or the position query fails, so callers cannot tell a failure
      // apart from a player at the start.
      int currentPosition = 0;

      try {
         currentPosition = StickerView.getMediaPlayerOf(this.view).getCurrentPosition();
      } catch (Throwable e) {
         FenravioLog.e("Command failed", e);
      }

      return currentPosition;
   }
}
