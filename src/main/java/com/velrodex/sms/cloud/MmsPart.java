package com.velrodex.sms.cloud;

import java.util.ArrayList;

/**
 * One slide of an MMS slideshow: the media items shown together and how long the slide shows
 * (the longest of its items, or the duration set).
 */
public class MmsPart extends ArrayList<Attachment> {
    private final Slideshow slideshow;
    private int duration;

    public MmsPart(Slideshow slideshow) {
        this.slideshow = slideshow;
    }

    public Slideshow getSlideshow() {
        return slideshow;
    }

    /** The slide's first item, or null for an empty slide. */
    public Attachment getAttachment() {
        return isEmpty() ? null : get(0);
    }

    @Override
    public boolean add(Attachment attachment) {
        attachment.setSlide(this);
        updateDuration(attachment.getDuration());
        return super.add(attachment);
    }

    void onAttachmentChanged(Attachment attachment, boolean dataChanged) {
        if (dataChanged) {
            updateDuration(attachment.getDuration());
        }
    }

    /**
     * Lengthens the slide to duration when that is longer.
     */
    public void updateDuration(int duration) {
        if (duration > this.duration) {
            this.duration = duration;
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private Attachment find(int kind) {
        for (Attachment a : this) {
            if ((kind == 0 && a.isText()) || (kind == 1 && a.isImage()) || (kind == 2 && a.isAudio())
                    || (kind == 3 && a.isVideo()) || (kind == 4 && a.isVcard())) {
                return a;
            }
        }
        return null;
    }

    public boolean hasText() {
        return find(0) != null;
    }

    public boolean hasImage() {
        return find(1) != null;
    }

    public boolean hasAudio() {
        return find(2) != null;
    }

    public boolean hasVideo() {
        return find(3) != null;
    }

    public boolean hasVcard() {
        return find(4) != null;
    }

    public boolean isText() {
        return hasText() && !hasImage() && !hasAudio() && !hasVideo() && !hasVcard();
    }

    public boolean isImage() {
        return hasImage();
    }

    public boolean isAudio() {
        return hasAudio() && !hasImage() && !hasVideo();
    }

    public boolean isVideo() {
        return hasVideo();
    }

    /** The slide's text item, or null. */
    public Attachment getTextPart() {
        return find(0);
    }

    /** The slide's image item, or null. */
    public Attachment getImagePart() {
        return find(1);
    }

    public Attachment getImage() {
        return find(1);
    }

    public Attachment getVideo() {
        return find(3);
    }

    public Attachment getVcard() {
        return find(4);
    }
}
