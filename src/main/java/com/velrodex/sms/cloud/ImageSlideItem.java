package com.velrodex.sms.cloud;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * The text item of a slide: its text, kept as UTF-8 bytes no longer than the size it is given
 * (longer text is cut at a character boundary).
 */
public class ImageSlideItem extends Attachment {
    private final int maxSize;
    private MeetItem region;
    private String text = "";

    public ImageSlideItem(Context context, String contentType, String src, int maxSize) {
        super(context, AddressUtil.TEXT, contentType, src, new byte[0]);
        this.maxSize = maxSize;
    }

    /**
     * A text item shown in region (the slide layout's text region), with no size limit.
     */
    public ImageSlideItem(Context context, String contentType, String src, MeetItem region) {
        this(context, contentType, src, 0);
        this.region = region;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String value = text == null ? "" : text;
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        while (maxSize > 0 && bytes.length > maxSize && !value.isEmpty()) {
            value = value.substring(0, value.offsetByCodePoints(0, value.codePointCount(0, value.length()) - 1));
            bytes = value.getBytes(StandardCharsets.UTF_8);
        }
        this.text = value;
        this.data = bytes;
        notifyChanged(true);
    }
}
