package com.velrodex.sms.recycle;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays one video (VideoGalleryActivity). Outside full screen the playback controls are shown;
 * in full screen only the picture.
 */
public class VideoPlayerView extends FrameLayout {
    private final VideoView videoView;
    private final MediaController controller;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new MediaController(context);
        controller.setAnchorView(this);
        videoView.setMediaController(controller);
        // the controller works the view from the start, before the video has opened
        controller.setMediaPlayer(videoView);
    }

    public void setVideoUri(Uri uri) {
        if (uri != null) {
            videoView.setVideoURI(uri);
        }
    }

    public void start() {
        videoView.start();
    }

    public void setFullScrean(boolean fullScreen) {
        if (fullScreen) {
            controller.hide();
        } else if (videoView.isAttachedToWindow()) {
            controller.show();
        }
    }

    public void release() {
        controller.hide();
        videoView.stopPlayback();
    }
}
