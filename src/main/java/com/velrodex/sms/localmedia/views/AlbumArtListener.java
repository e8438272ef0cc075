package com.velrodex.sms.localmedia.views;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Album art load of a MyMediaPlayerView: a track without art keeps the view's default art.
 */
public class AlbumArtListener implements RequestListener<Drawable> {
    private final MyMediaPlayerView playerView;

    public AlbumArtListener(MyMediaPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        playerView.albumArtView.setImageResource(com.velrodex.app.nextsms.R.drawable.ic_audio_bg);
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
