package com.velrodex.sms.localmedia.listener;

import android.net.Uri;
import android.widget.ImageView;

import com.velrodex.sms.localmedia.views.MyMediaPlayerView;

/**
 * Implemented by the screen that hosts an AttachmentView: it loads the thumbnail and handles the
 * view's clicks.
 */
public interface MediaActionListener {
    void loadThumbnail(int mode, Uri uri, ImageView thumbnailView);

    void onThumbnailClicked();

    void onAudioClicked(MyMediaPlayerView playerView, Uri uri);

    void onMediaCleared();
}
