package com.velrodex.sms.privacy;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/** MIME type checks for message parts and attachments. */
public class MediaTypeUtil {

    /** Icon kinds returned by getReftIconType. */
    private static final int ICON_OTHER = 0, ICON_IMAGE = 1, ICON_VIDEO = 2, ICON_AUDIO = 3, ICON_VCARD = 4, ICON_TEXT = 5;

    private static String lower(String type) {
        return type == null ? "" : type.trim().toLowerCase(Locale.US);
    }

    public static boolean isImageType(String type) {
        return lower(type).startsWith("image/");
    }

    public static boolean isImage(String type) {
        return isImageType(type);
    }

    public static boolean isVideoType(String type) {
        return lower(type).startsWith("video/");
    }

    public static boolean isVideo(String type) {
        return isVideoType(type);
    }

    public static boolean isAudioType(String type) {
        String t = lower(type);
        return t.startsWith("audio/") || t.equals("application/ogg");
    }

    public static boolean isAudio(String type) {
        return isAudioType(type);
    }

    public static boolean isTextType(String type) {
        return lower(type).startsWith("text/plain");
    }

    public static boolean isVcardType(String type) {
        String t = lower(type);
        return t.equals("text/x-vcard") || t.equals("text/vcard") || t.equals("text/directory");
    }

    public static boolean isVCardType(String type) {
        return isVcardType(type);
    }

    public static boolean isVcardMimeType(String type) {
        return isVcardType(type);
    }

    public static boolean isSvgType(String type) {
        return lower(type).equals("image/svg+xml");
    }

    public static boolean isWebpType(String type) {
        return lower(type).equals("image/webp");
    }

    public static boolean isSlideshowType(String type) {
        return lower(type).equals("application/smil") || lower(type).equals("application/vnd.wap.multipart.related");
    }

    public static boolean isMediaType(String type) {
        return isImageType(type) || isVideoType(type) || isAudioType(type);
    }

    /** Documents: PDF, office files, plain and rich text files, archives. */
    public static boolean isDocumentMimeType(String type) {
        String t = lower(type);
        return t.equals("application/pdf") || t.startsWith("application/msword") || t.startsWith("application/vnd.ms-")
                || t.startsWith("application/vnd.openxmlformats-officedocument") || t.startsWith("application/vnd.oasis.opendocument")
                || t.equals("application/rtf") || t.equals("application/zip") || t.equals("text/csv");
    }

    /** Referenced content: a vCard or a document sent as a file reference. */
    public static boolean isRefType(String type) {
        return isVcardType(type) || isDocumentMimeType(type);
    }

    public static boolean isReft(String type) {
        return isRefType(type);
    }

    /** Anything that is not image, video, audio, text, vCard or slideshow. */
    public static boolean isOtherType(String type) {
        return !TextUtils.isEmpty(type) && !isMediaType(type) && !isTextType(type) && !isVcardType(type) && !isSlideshowType(type);
    }

    public static int getReftIconType(String type) {
        if (isImageType(type)) return ICON_IMAGE;
        if (isVideoType(type)) return ICON_VIDEO;
        if (isAudioType(type)) return ICON_AUDIO;
        if (isVcardType(type)) return ICON_VCARD;
        if (isTextType(type)) return ICON_TEXT;
        return ICON_OTHER;
    }

    /** The MIME type for a file name's extension, or {@code def} when the extension is unknown. */
    public static String getMimeType(String fileName, String def) {
        if (fileName == null) return def;
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) return def;
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null && (ext.equals("vcf") || ext.equals("vcard"))) type = "text/x-vcard";
        return type != null ? type : def;
    }

    public static String getMediaType(String fileName, String def) {
        return getMimeType(fileName, def);
    }
}
