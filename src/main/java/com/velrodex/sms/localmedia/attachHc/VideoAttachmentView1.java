/*
 * Shows a video attachment as a still picture: setVideo opens the video with
 * MediaMetadataRetriever, takes a frame through AppUtils.getVideoFrame and falls back to the
 * play-button drawable when no frame comes back. No playback happens here.
 */
package com.velrodex.sms.localmedia.attachHc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.nextsms.views.attachment.BaseAttachmentView;
import com.velrodex.sms.util.AppUtils;

public class VideoAttachmentView1 extends BaseAttachmentView
{
  private Context mContext;

  public VideoAttachmentView1(Context context)
  {
    this(context, null);
  }

  public VideoAttachmentView1(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    attachImage = new ImageView(context);
    setContentView(attachImage);
  }

  public void setVideo(String name, Uri video) {
    // A new retriever is made for each call and released in the finally block whatever happens.
    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    try {
      mmr.setDataSource(mContext, video);
      Bitmap cover = AppUtils.getVideoFrame(mmr);
      // Fall back to the play button when no frame could be extracted
      if (null == cover) {
        cover = BitmapFactory.decodeResource(getResources(),
                R.drawable.mms_play_btn);
      }
      attachImage.setImageBitmap(cover);
    } catch (Exception ex) {
      // Any failure, not only I/O, is logged here and leaves the ImageView showing whatever it had
      // before.
      Logger.e("", "Unexpected IOException.", ex);
    } finally {
      try { mmr.release(); } catch (java.io.IOException ignored) { }
    }
  }
}
