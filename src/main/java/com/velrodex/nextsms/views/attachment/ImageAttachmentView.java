/*
 * Shows an image attachment by putting the bitmap and name into the parent AttachmentView's
 * thumbnail and title views.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.velrodex.sms.localmedia.views.AttachmentView;

public class ImageAttachmentView extends AttachmentView {

    @Override
    public void reset() {
    }

    public ImageAttachmentView(Context context) {
        this(context, null);
    }

    public ImageAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImage(String name, Bitmap bitmap) {
        thumbnailView.setImageBitmap(bitmap);
        // Hiding the audio thumbnail and showing the image thumbnail and media layout makes the
        // image visible whichever view was showing before.
        audioThumbnailView.setVisibility(GONE);
        thumbnailView.setVisibility(VISIBLE);
        mediaShowLayout.setVisibility(VISIBLE);
        titleView.setText(name);

    }

    @Override
    public  void setVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        setVisibility(visible ? VISIBLE : GONE);
    }

}
