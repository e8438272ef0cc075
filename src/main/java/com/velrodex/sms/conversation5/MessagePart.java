/*
 * Describes one slide part that may have a media path, a thumbnail path and text, and caches the
 * byte size of each when it is set so that getTotalSize only adds stored numbers. The media and
 * thumbnail setters read the file length at call time, so a file that changes later is not
 * reflected until its path is set again. getKind reports the first item present, in the order
 * media, thumbnail, text.
 */
package com.velrodex.sms.conversation5;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public  class MessagePart implements Serializable {
    public static final int TYPE_NONE = 0;
    public static final int KIND_MEDIA = 1;
    public static final int KIND_THUMB = 2;
    public static final int KIND_TEXT = 3;

    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

    private String mediaPath;
    private String thumbPath;
    private String textContent;
    private long mediaSize;
    private long thumbSize;
    private long textSize;
    private boolean enabled = true;

    /**
     * DEFAULT_DURATION is declared below, but it is a compile-time constant, so this initializer
     * already gets its value.
     */
    private int slideDuration = DEFAULT_DURATION;

    public static final int DEFAULT_DURATION = 5;

    /**
     * A file: URI is turned into its path first, and anything else is used as a plain path.
     * File.length() returns 0 for a missing file, so a bad path gives size 0 rather than an error.
     * Empty or null input also gives 0.
     */
    private long fileLength(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file;
        if (path.startsWith("file")) {
            file = new File(Uri.parse(path).getPath());
        } else {
            file = new File(path);
        }

        return file.length();
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public long getThumbSize() {
        return thumbSize;
    }

    public int getSlideDuration() {
        return slideDuration;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public long getTotalSize() {
        return mediaSize + thumbSize + textSize;
    }

    public String getTextContent() {
        return textContent;
    }

    public long getTextSize() {
        return textSize;
    }

    /**
     * Example: a part with both mediaPath and text reports KIND_MEDIA, and a part with none of the
     * three reports TYPE_NONE (0).
     */
    public int getKind() {
        if (!TextUtils.isEmpty(mediaPath)) {
            return KIND_MEDIA;
        } else if (!TextUtils.isEmpty(thumbPath)) {
            return KIND_THUMB;
        } else if (!TextUtils.isEmpty(textContent)) {
            return KIND_TEXT;
        } else {
            return TYPE_NONE;
        }
    }

    public boolean hasContent() {
        return (!TextUtils.isEmpty(mediaPath) || !TextUtils.isEmpty(thumbPath) || !TextUtils.isEmpty(textContent));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbSize = fileLength(thumbPath);
        this.thumbPath = thumbPath;
    }

    public void setSlideDuration(int duration) {
        this.slideDuration = duration;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaSize = fileLength(mediaPath);
        this.mediaPath = mediaPath;
    }

    public void setTextContent(String textContent) {
        if (TextUtils.isEmpty(textContent)) {
            this.textSize = 0;
        } else {
            // The size is the byte length in the platform default encoding, not the character
            // count; "héllo" is 6 bytes in UTF-8.
            this.textSize = textContent.getBytes().length;

        }
        this.textContent = textContent;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void toggleEnabled() {
        this.enabled = !this.enabled;
    }
}
