package com.velrodex.sms.cloud;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.jo.DrmContent;
import com.velrodex.sms.mms.MmsException;

/**
 * One media item of an MMS slide (text, image, audio, video, vCard): its kind tag, content type,
 * source name, where its content is (a uri, a byte array or DRM content) and its duration.
 */
public abstract class Attachment {
    protected final Context context;
    protected final String tag;
    protected String mimeType;
    protected String src;
    protected String fileName;
    protected Uri uri;
    protected byte[] data;
    protected DrmContent drmContent;
    protected int duration;
    protected int mode;
    private MmsPart slide;

    public Attachment(Context context, String tag, String contentType, String src, Uri uri) throws MmsException {
        this(context, tag, contentType, src);
        if (uri == null) {
            throw new MmsException("uri is null");
        }
        this.uri = uri;
    }

    public Attachment(Context context, String tag, String contentType, String src, byte[] data) {
        this(context, tag, contentType, src);
        this.data = data;
    }

    public Attachment(Context context, String tag, String contentType, String src, DrmContent drmContent) {
        this(context, tag, contentType, src);
        this.drmContent = drmContent;
    }

    private Attachment(Context context, String tag, String contentType, String src) {
        this.context = context;
        this.tag = tag;
        this.mimeType = contentType;
        this.src = src;
        this.fileName = src;
    }

    /**
     * Content of the mms provider (content://mms/...).
     */
    public static boolean isMmsUri(Uri uri) {
        return uri != null && "mms".equals(uri.getAuthority());
    }

    /**
     * A file on this device (file: uri or a path).
     */
    public static boolean isLocal(Uri uri) {
        return uri != null && (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null);
    }

    public String getId() {
        return uri != null ? uri.toString() : tag + ":" + src;
    }

    public String getTag() {
        return tag;
    }

    public String getContentType() {
        return mimeType;
    }

    public String getSrc() {
        return src;
    }

    public String getName() {
        return fileName;
    }

    public String getContentLocation() {
        return src;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getSourceUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        notifyChanged(true);
    }

    private boolean typeStarts(String prefix) {
        return !TextUtils.isEmpty(mimeType) && mimeType.toLowerCase().startsWith(prefix);
    }

    public boolean isText() {
        return typeStarts("text/plain") || typeStarts("text/html") || typeStarts("application/smil");
    }

    public boolean isImage() {
        return typeStarts("image/");
    }

    public boolean isAudio() {
        return typeStarts("audio/") || "application/ogg".equalsIgnoreCase(mimeType);
    }

    public boolean isVideo() {
        return typeStarts("video/");
    }

    public boolean isVcard() {
        return typeStarts("text/x-vcard");
    }

    /**
     * The item's content as text (its bytes, or what its uri holds, read as UTF-8); "" when there is
     * none or it can't be read.
     */
    public String getText() {
        byte[] bytes = data;
        if (bytes == null && uri != null) {
            try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while (in != null && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            } catch (java.io.IOException | RuntimeException e) {
                return "";
            }
        }
        return bytes == null ? "" : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * The item's content decoded as a picture (from its bytes or its uri); null when it is none.
     */
    public android.graphics.Bitmap getBitmap() {
        if (data != null) {
            return android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        if (uri != null) {
            try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
                return in == null ? null : android.graphics.BitmapFactory.decodeStream(in);
            } catch (java.io.IOException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Audio or video: items that play over time.
     */
    public boolean isMedia() {
        return isAudio() || isVideo();
    }

    void setSlide(MmsPart slide) {
        this.slide = slide;
    }

    /**
     * Tells the slide holding this item that it changed; with dataChanged its content (and so
     * its duration) changed too.
     */
    public void notifyChanged(boolean dataChanged) {
        if (slide != null) {
            slide.onAttachmentChanged(this, dataChanged);
        }
    }

    public void updateState(boolean dataChanged) {
        notifyChanged(dataChanged);
    }
}
