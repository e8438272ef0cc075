/*
 * Edits a Slideshow whose slides are MmsPart objects, addressed by index. Slides are inserted up
 * to MAX_SLIDES, each with a default text part. Image, video and audio attachments are placed in
 * the layout's media region and text in its text region. Slides can also be reordered, removed and
 * queried for their content types.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.net.Uri;

import com.velrodex.sms.cloud.AbstractTransfer;
import com.velrodex.sms.cloud.AddressUtil;
import com.velrodex.sms.cloud.Attachment;
import com.velrodex.sms.cloud.ImageMedia;
import com.velrodex.sms.cloud.ImageSlideItem;
import com.velrodex.sms.cloud.MeetItem;
import com.velrodex.sms.cloud.MmsPart;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.cloud.VideoAttachment;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.util.AppUtils;

public class SlideEditor {
    private final static String TAG = "";
    private final Context context;
    private final Slideshow slides;
    public static final int MAX_SLIDES = 10;

    public SlideEditor(Context context, Slideshow model) {
        this.context = context;
        this.slides = model;
    }

    public boolean addSlide() {
        return addSlideAt(slides.size());
    }

    /**
     * The limit is checked against the size before insertion, so at most ten slides can exist. The
     * text part is named from the size, not the position: with three slides, inserting at 0 still
     * gives "text_3.txt".
     */
    public boolean addSlideAt(int pos) {
        /* Add a new empty slide at the given position, together with a
         * default text part.
         */
        int size = slides.size();
        if (size < MAX_SLIDES) {
            MmsPart slide = new MmsPart(slides);

            // Add a default text part.
            slide.add(new ImageSlideItem(context,
                    "text/plain",
                    "text_" + size + ".txt",
                    slides.getLayout().getTextRegion()));

            slides.add(pos, slide);

            return true;
        } else {
            AppLog.logInfoDirect(TAG, "The limitation of the number of slides is reached.");
            return false;
        }
    }

    /**
     * Image and video additions stretch the slide's duration to the attachment's duration.
     */
    public void addImage(int pos, Uri uri) throws MmsException {
        Attachment attachment = new ImageMedia(context, AppUtils.resolveUri(uri), slides.getLayout().getMediaRegion());
        MmsPart slide = slides.get(pos);
        slide.add(attachment);
        slide.updateDuration(attachment.getDuration());
    }

    /**
     * Negative durations are ignored, leaving the slide unchanged.
     */
    public void setSlideDuration(int position, int duration) {
        if (duration >= 0) {
            slides.get(position).setDuration(duration);
        }
    }

    /**
     * The media type comes from the content resolver and the name from the URI's last path
     * segment. Unlike image and video, adding audio leaves the slide's duration untouched.
     */
    public void addAudio(int pos, Uri uri)
            throws MmsException {
        MmsPart slide = slides.get(pos);
        Uri audio = AppUtils.resolveUri(uri);
        Attachment attachment = new AbstractTransfer(context, AddressUtil.AUDIO, context.getContentResolver().getType(audio),
                audio.getLastPathSegment(), audio, slides.getLayout().getMediaRegion()) { };
        slide.add(attachment);

        AppLog.logMessage(TAG, "size=" + slides.getCurrentSize()
                + ",attachmentType=" + MessageUtils.getSlideshowType(slides));

    }

    /**
     * Sets the layout-wide duration, separate from the per-slide value set by setSlideDuration.
     */
    public void setDuration(int duration) {
        slides.getLayout().setDuration(duration);
    }

    /**
     * Null text is ignored. A missing text part is created and named by position. An existing one
     * is rewritten only when the text differs.
     */
    public void setText(int pos, String text) {
        if (text != null) {
            MmsPart slide = slides.get(pos);
            ImageSlideItem textPart = (ImageSlideItem) slide.getTextPart();

            if (textPart == null) {
                textPart = new ImageSlideItem(context,
                        "text/plain",
                        "text_" + pos + ".txt",
                        slides.getLayout().getTextRegion());
                textPart.setText(text);
                slide.add(textPart);
            } else {
                if (!text.equals(textPart.getText())) {
                    textPart.setText(text);
                }
            }
        }
    }

    public void addVideo(int pos, Uri uri) throws MmsException {
        Attachment attachment = new VideoAttachment(context, AppUtils.resolveUri(uri), slides.getLayout().getMediaRegion());
        MmsPart slide = slides.get(pos);
        slide.add(attachment);
        slide.updateDuration(attachment.getDuration());
    }

    /**
     * Audio shares the media region with images and video.
     */
    public MeetItem getAudioConfig() {
        return slides.getLayout().getMediaRegion();
    }

    public Slideshow getSlides() {
        return slides;
    }

    public MeetItem getTextConfig() {
        return slides.getLayout().getTextRegion();
    }

    /**
     * Removes, then reinserts one place later: [A, B, C] with pos 0 becomes [B, C] and then [B, A,
     * C].
     */
    public void moveSlideDown(int pos) {
        slides.add(pos + 1, slides.remove(pos));
    }

    /**
     * Uses the same remove-then-insert step: [A, B, C] with pos 2 becomes [A, B] and then [A, C,
     * B].
     */
    public void moveSlideUp(int pos) {
        slides.add(pos - 1, slides.remove(pos));
    }

    /**
     * Removes index 0 until the slideshow is empty, so every removal goes through removeSlide.
     */
    public void clearSlides() {
        while (slides.size() > 0) {
            removeSlide(0);
        }
    }

    public boolean hasImage(int pos) {
        return slides.get(pos).hasImage();
    }

    public boolean hasAudio(int pos) {
        return slides.get(pos).hasAudio();
    }

    public void removeSlide(int pos) {
        slides.remove(pos);
    }

    public boolean hasVideo(int pos) {
        return slides.get(pos).hasVideo();
    }

    public boolean hasText(int pos) {
        return slides.get(pos).hasText();
    }


}
