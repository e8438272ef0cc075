package com.velrodex.sms.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import com.velrodex.sms.localmedia.model.MediaInfo2;

import java.util.Map;

/**
 * A view that shows one part of a message (text, image, audio or video); a Presenter draws its
 * model into it.
 */
public interface AttachmentContent extends ViewInterface {
    void reset();

    void setVisibility(boolean visible);

    void setTextResource(int resId);

    void setImageResource(int resId);

    void setTextVisibility(boolean visible);

    void setText(String name, String text);

    void setVideo(String name, Uri video);

    void setImage(String name, Bitmap bitmap);

    void setImageRegionFit(String fit);

    void setImageVisibility(boolean visible);

    void setVideoVisibility(boolean visible);

    void setAudio(Uri audio, String name, Map<String, ?> extras, MediaInfo2 m);

    void startAudio();

    void stopAudio();

    void releaseAudio();

    void pauseAudio();

    void resumeAudio();

    void hideAudio();
}
