/*
 * Base attachment box: the constructor inflates attach_editor into this LinearLayout and looks up
 * its view, replace, delete and content children, and subclasses swap their own content into the
 * content container. Every AttachmentContent method is a no-op here, so a subclass overrides only
 * the ones its media type uses.
 */
package com.velrodex.nextsms.views.attachment;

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
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.localmedia.model.MediaInfo2;
import com.velrodex.sms.ui.AttachmentContent;

import java.util.Map;

public class BaseAttachmentView extends LinearLayout implements AttachmentContent {
    protected ImageView attachView, attachDelete, attachReplace;
    /**
     * Neither attachText nor attachImage is assigned by this class, so both stay null until a
     * subclass creates them.
     */
    protected TextView attachText;
    protected ImageView attachImage;
    protected LinearLayout attachContent;

    public BaseAttachmentView(Context context) {
        this(context, null);
    }

    public BaseAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the inflated layout becomes children of this view, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.attach_editor, this, true);
        attachView = (ImageView) findViewById(R.id.attach_view);
        attachReplace = (ImageView) findViewById(R.id.attach_replace);
        attachDelete = (ImageView) findViewById(R.id.attach_delete);
        attachContent = (LinearLayout) findViewById(R.id.attach_content);
        setBackgroundDrawable(AppUtils.getDrawable("stab_bg"));
    }

    /**
     * Both content setters clear attachContent first, so repeated calls replace the content rather
     * than stacking it.
     */
    protected void setContentview(int layoutId) {
        attachContent.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, attachContent, true);
    }

    /**
     * Same replace rule, but with an already built view; it must not have another parent, because
     * addView rejects a child that already has one.
     */
    protected void setContentView(View childView) {
        attachContent.removeAllViews();
        attachContent.addView(childView);
    }

    /**
     * Empty defaults for the AttachmentContent contract; a subclass for a media type overrides its
     * setter and the matching reset or visibility method.
     */
    @Override
    public void reset() {
    }

    @Override
    public void setVisibility(boolean visible) {
    }

    @Override
    public void setTextResource(int resId) {
    }

    @Override
    public void setImageResource(int resId) {
    }

    @Override
    public void setTextVisibility(boolean visible) {
    }

    @Override
    public void setText(String name, String text) {
    }

    @Override
    public void setVideo(String name, Uri video) {
    }

    @Override
    public void setImage(String name, Bitmap bitmap) {
    }

    @Override
    public void setImageRegionFit(String fit) {
    }

    @Override
    public void setImageVisibility(boolean visible) {
    }

    @Override
    public void setVideoVisibility(boolean visible) {
    }

    @Override
    public void setAudio(Uri audio, String name, Map<String, ?> extras, MediaInfo2 m) {
    }

    @Override
    public void startAudio() {
    }

    @Override
    public void stopAudio() {
    }

    @Override
    public void releaseAudio() {
    }

    @Override
    public void pauseAudio() {
    }

    @Override
    public void resumeAudio() {
    }

    @Override
    public void hideAudio() {
    }
}
