/*
 * Classifies MIME types as image, audio or video and checks message sizes against a limit. The
 * three type lists are built once when the class loads, from MimeTypes' lists plus a few extra
 * entries added only when absent. The limit lives in the static maxMessageSize, which starts at
 * 307200 bytes and takes the configured value once setContext has supplied a context. As a
 * BackupListener it acts as a validator: onUploadStart, onUploadFailed and onUploadSuccess throw
 * for a content type missing from the image, audio and video list respectively, and onProgress
 * rejects negative sizes.
 */
package com.velrodex.sms.cloud;

import android.content.Context;

import com.velrodex.sms.compat2.AppRuntimeException;
import com.velrodex.sms.compat2.AppTimeoutException;
import com.velrodex.sms.media.MimeTypes;
import com.velrodex.sms.privacy.SystemProperties;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;

public class MediaContentChecker implements BackupListener {
    private static final String MIME_AUDIO_ANY = "audio/*";
    private static final String MIME_GIF = "image/gif";
    private static final String MIME_HEIC = "image/heic";
    private static final String MIME_HEIF = "image/heif";
    private static final String MIME_IMAGE_ANY = "image/*";
    private static final String MIME_MP4 = "video/mp4";
    private static final String MIME_MPEG = "audio/mpeg";
    private static final String MIME_OGG = "audio/ogg";
    private static final String MIME_PNG = "image/png";
    private static final String MIME_WAV = "audio/wav";
    private static final String MIME_WEBP = "image/webp";
    public static final int IMAGE_MAX_HEIGHT = 600;
    public static final int IMAGE_MAX_WIDTH = 800;
    private static final ArrayList<String> IMAGE_TYPES = buildImageTypes();
    private static final ArrayList<String> AUDIO_TYPES = buildAudioTypes();
    private static final ArrayList<String> VIDEO_TYPES = buildVideoTypes();
    private static Context appContext = null;
    /**
     * Bytes, so 307200 is 300 KB. isSizeExceeded and onProgress overwrite it each time they
     * refresh the limit.
     */
    public static int maxMessageSize = 307200;

    public static ArrayList<String> buildAudioTypes() {
        ArrayList<String> list = MimeTypes.getAudioTypes();
        // The indexOf checks keep a type from being added twice when MimeTypes already lists it.
        if (list.indexOf(MIME_OGG) < 0) {
            list.add(MIME_OGG);
        }
        if (list.indexOf(MIME_MPEG) < 0) {
            list.add(MIME_MPEG);
        }
        if (list.indexOf(MIME_WAV) < 0) {
            list.add(MIME_WAV);
        }
        if (list.indexOf(MIME_AUDIO_ANY) < 0) {
            list.add(MIME_AUDIO_ANY);
        }
        return list;
    }

    public static ArrayList<String> buildImageTypes() {
        ArrayList<String> list = MimeTypes.getImageTypes();
        if (list.indexOf("image/png") < 0) {
            list.add("image/png");
        }
        if (list.indexOf("image/gif") < 0) {
            list.add("image/gif");
        }
        if (list.indexOf(MIME_IMAGE_ANY) < 0) {
            list.add(MIME_IMAGE_ANY);
        }
        if (list.indexOf(MIME_HEIC) < 0) {
            list.add(MIME_HEIC);
        }
        if (list.indexOf(MIME_HEIF) < 0) {
            list.add(MIME_HEIF);
        }
        if (list.indexOf(MIME_WEBP) < 0) {
            list.add(MIME_WEBP);
        }
        return list;
    }

    // Configured limit is in KB; falls back to the current value without a context
    public static int getMaxSize() {
        // A configured 600 KB yields 614400 bytes. If the lookup throws, the current cached value
        // is returned instead.
        int maxSize = maxMessageSize;
        if (appContext != null) {
            try {
                maxSize = AppUtils.getMaxMmsSize(appContext) * 1024;
            } catch (Exception unused) {
            }
        }
        return maxSize;
    }

    private static int getMediaDuration() {
        // Reads a system property, defaulting to 60 when it is unset.
        return SystemProperties.getInt("ro.media.enc.lprof.duration", 60);
    }

    public static ArrayList<String> buildVideoTypes() {
        ArrayList<String> list = MimeTypes.getVideoTypes();
        if (list.indexOf(MIME_MP4) < 0) {
            list.add(MIME_MP4);
        }
        return list;
    }

    public static void setContext(Context context) {
        // Until this is called, getMaxSize can only return the cached value.
        appContext = context;
    }

    /**
     * i is the current size and increaseSize the amount to add, and a negative value of either counts as
     * exceeded. Adding in long keeps two large ints from wrapping, e.g. 2,000,000,000 +
     * 2,000,000,000. The limit is also refreshed and cached as a side effect.
     */
    public static boolean isSizeExceeded(int i, long increaseSize) {
        if (i < 0 || increaseSize < 0) {
            return true;
        }
        long totalSize = ((long) i) + increaseSize;
        // i is reused to hold the limit. With a limit of 307200, i = 300000 and increaseSize =
        // 10000 total 310000, and the check returns true.
        i = getMaxSize();
        maxMessageSize = i;
        return totalSize < 0 || totalSize > ((long) i);
    }

    public static boolean isAudioType(String contentType) {
        if (contentType == null) {
            return false;
        }
        return AUDIO_TYPES.contains(contentType);
    }

    public static boolean isImageType(String contentType) {
        if (contentType == null) {
            return false;
        }
        return IMAGE_TYPES.contains(contentType);
    }

    public static boolean isVideoType(String contentType) {
        if (contentType == null) {
            return false;
        }
        return VIDEO_TYPES.contains(contentType);
    }

    @Override
    public void onProgress(int messageSize, int increaseSize) throws AppRuntimeException {
        if (messageSize < 0 || increaseSize < 0) {
            throw new AppRuntimeException("Negative message size or increase size");
        }
        // Only refreshes the cached limit; the sizes are checked for sign but never compared with
        // it.
        maxMessageSize = getMaxSize();
    }

    @Override
    public void onSpeedUpdate(int i, int i2) throws AppRuntimeException {
    }

    @Override
    public void onUploadFailed(String contentType) throws AppRuntimeException {
        // A null type raises AppRuntimeException and a type absent from the audio list raises
        // AppTimeoutException, so callers can tell the two cases apart by exception class.
        if (contentType == null) {
            throw new AppRuntimeException("Null content type to be check");
        } else if (!AUDIO_TYPES.contains(contentType)) {
            throw new AppTimeoutException("Unsupported audio content type : " + contentType);
        }
    }

    @Override
    public void onUploadStart(String contentType) throws AppRuntimeException {
        if (contentType == null) {
            throw new AppRuntimeException("Null content type to be check");
        } else if (!IMAGE_TYPES.contains(contentType)) {
            throw new AppTimeoutException("Unsupported image content type : " + contentType);
        }
    }

    @Override
    public void onUploadSuccess(String contentType) throws AppRuntimeException {
        if (contentType == null) {
            throw new AppRuntimeException("Null content type to be check");
        } else if (!VIDEO_TYPES.contains(contentType)) {
            throw new AppTimeoutException("Unsupported video content type : " + contentType);
        }
    }
}
