/*
 * Lays out one media attachment row, with a title, an image thumbnail and an audio player view,
 * and hands every real action to the hosting Context. The Context is cast to MediaActionListener.
 * That listener loads thumbnails, reacts to clicks on the thumbnail or the audio view and is told
 * when the media is cleared. setMediaDataShow and showAudioProgress switch between the image
 * thumbnail and the audio view. mediaUri is the state they share with onClick and clearMedia. The
 * AttachmentContent methods below the click handler are empty here.
 */
package com.velrodex.sms.localmedia.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.localmedia.listener.MediaActionListener;
import com.velrodex.sms.localmedia.model.MediaInfo2;
import com.velrodex.sms.ui.AttachmentContent;

import java.util.Map;

public class AttachmentView extends LinearLayout
  implements View.OnClickListener, AttachmentContent
{
  protected LinearLayout mediaShowLayout;
  protected ImageView thumbnailView;
  protected TextView titleView;
  protected MyMediaPlayerView audioThumbnailView;
  private MediaActionListener mediaListener;
  private Context mContext;
  private int mode;
  private Uri mediaUri;

  public AttachmentView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.mContext = context;
    // The hosting Context must implement MediaActionListener; any other Context makes this cast
    // throw ClassCastException during construction.
    this.mediaListener = ((MediaActionListener)this.mContext);
    initViews();
  }

  public AttachmentView(Context context) {
    super(context);
    this.mContext = context;
    this.mediaListener = ((MediaActionListener)this.mContext);

    initViews();
  }

  /**
   * Inflates with a null root and then adds the result as this layout's only child with full width
   * and wrapping height.
   */
  private void initViews() {
    View layout = LayoutInflater.from(this.mContext).inflate(
            R.layout.attachment_ly, null, false);

    this.mediaShowLayout = ((LinearLayout)layout.findViewById(R.id.media_show_ly));
    this.thumbnailView = ((ImageView)layout.findViewById(R.id.media_thumbnail_iv));
    this.titleView = ((TextView)layout.findViewById(R.id.media_title_tv));
    this.audioThumbnailView = ((MyMediaPlayerView)layout.findViewById(R.id.audio_thumbnail));
    // Makes the title focusable and requests focus both normally and from touch as soon as the
    // views exist.
    this.titleView.setFocusable(true);
    this.titleView.setFocusableInTouchMode(true);
    this.titleView.requestFocus();
    this.titleView.requestFocusFromTouch();
    this.audioThumbnailView.setImageViewWH(40, 15);
    this.thumbnailView.setOnClickListener(this);
    this.audioThumbnailView.setOnClickListener(this);
    addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
  }

  /**
   * Records the URI for later audio clicks and shows the image thumbnail in place of the audio
   * view. The listener fills the thumbnail asynchronously or not, depending on its own code, using
   * the mode given here.
   */
  public void setMediaDataShow(Uri uri, String title, int mode)
  {
    this.mediaUri = uri;
    this.audioThumbnailView.setVisibility(View.GONE);
    this.thumbnailView.setVisibility(View.VISIBLE);

    this.mediaShowLayout.setVisibility(View.VISIBLE);
    this.titleView.setText(title);
    this.mediaListener.loadThumbnail(mode, uri, this.thumbnailView);
  }

  /**
   * Tags the audio view with 0 before binding it to the media id and type, then swaps it in place
   * of the image thumbnail.
   */
  public void showAudioProgress(long _id, int mediaType)
  {
    this.audioThumbnailView.setTag(0);
    this.audioThumbnailView.bindMedia(_id, mediaType);
    this.audioThumbnailView.setVisibility(View.VISIBLE);
    this.thumbnailView.setVisibility(View.GONE);
  }

  /**
   * Dispatches by view id. The audio click passes the URI from the last setMediaDataShow, which is
   * null after clearMedia.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.media_thumbnail_iv:
        this.mediaListener.onThumbnailClicked();
        break;
      case R.id.audio_thumbnail:
        this.mediaListener.onAudioClicked(this.audioThumbnailView, this.mediaUri);
        break;
    }
  }

  /**
   * Hides the row, puts back the placeholder image and blank title, and notifies the listener
   * before forgetting the URI.
   */
  public void clearMedia() {
    this.mediaShowLayout.setVisibility(View.GONE);
    this.thumbnailView.setImageResource(R.drawable.empty_photo);
    this.titleView.setText("");

    this.mediaListener.onMediaCleared();
    this.mediaUri = null;
  }

  /**
   * This method and every AttachmentContent method after it is empty in this view.
   */
  public void setText(String text, String contentType)
  {
  }

  public void setImage(String contentType, Bitmap bitmap)
  {
  }

  public void setImageRegionFit(String regionId)
  {
  }

  public void setAudio(Uri audioUri, String name, Map<String, ?> extras, MediaInfo2 item)
  {
  }

  public void startAudio()
  {
  }

  public void stopAudio()
  {
  }

  public void setVideo(String contentType, Uri video)
  {
  }

  public void startVideo()
  {
  }

  public void stopVideo()
  {
  }

  public void pauseVideo()
  {
  }

  public void reset()
  {
  }

  public void setImageVisibility(boolean visible)
  {
  }

  public void setVideoVisibility(boolean visible)
  {
  }

  public void setTextVisibility(boolean visible)
  {
  }


  public void seekAudio(int playMode)
  {
  }

  public void pauseAudio()
  {
  }

  public void seekVideo(int aAudioPlayerType)
  {
  }

  public void setVisibility(boolean visible)
  {
  }

  public void setTextResource(int resId)
  {
  }

  public void setImageResource(int resId)
  {
  }

  public void releaseAudio()
  {
  }

  public void resumeAudio()
  {
  }

  public void hideAudio()
  {
  }
}
