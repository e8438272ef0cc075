/*
 * Shows a video attachment by passing its Uri and name to the parent AttachmentView's media
 * display, tagged with the video type code.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.velrodex.sms.localmedia.views.AttachmentView;

public class VideoAttachmentView extends AttachmentView {
    private Context mContext;

    public VideoAttachmentView(Context context) {
        this(context, null);
    }


    public VideoAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void setVideo(String name, Uri video) {
        // 102 marks the data as video
        setMediaDataShow(video, name, 102);
    }


}
