/*
 * Shows an audio attachment in the inherited AttachmentView layout: setAudio hands the Uri and
 * name to the parent's media display, then either shows playback progress from the MediaInfo2 or
 * falls back to the audio thumbnail.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.velrodex.common.Logger;
import com.velrodex.sms.localmedia.model.MediaInfo2;
import com.velrodex.sms.localmedia.views.AttachmentView;

import java.util.Map;

public class AudioAttachmentView extends AttachmentView {
    private Context mContext;

    @Override
    public void pauseAudio() {
    }

    @Override
    public void reset() {
    }

    public AudioAttachmentView(Context context) {
        this(context, null);
    }

    public AudioAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    private void initViews2() {
    }

    private void setAudioTitle(String title) {
    }

    @Override
    public synchronized void startAudio() {
    }

    @Override
    public synchronized void stopAudio() {
    }

    @Override
    public void releaseAudio() {
    }

    /**
     * Hiding calls stopAudio and showing only logs; neither branch changes the View's own
     * visibility.
     */
    @Override
    public void setVisibility(boolean visible) {
        Logger.d("", "-------------------------setVisibility Audio:" + visible);
        if (!visible) {
            stopAudio();
        }
    }

    @Override
    public void resumeAudio() {
    }

    @Override
    public void setAudio(Uri audio, String name, Map<String, ?> extras, MediaInfo2 m) {
        // 101 marks the data as audio
        setMediaDataShow(audio, name, 101);
        // With media info, progress is drawn from its data and id; without it, the audio thumbnail
        // replaces the image thumbnail so a placeholder still appears.
        if (m != null) {
            showAudioProgress(m.getData(), m.getId());
        } else {
            audioThumbnailView.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.GONE);
        }
    }
}
