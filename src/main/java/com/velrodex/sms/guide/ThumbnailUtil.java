package com.velrodex.sms.guide;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Preview images of the guide videos, which are YouTube links such as https://youtu.be/ID or
 * https://www.youtube.com/watch?v=ID.
 */
public class ThumbnailUtil {
    private ThumbnailUtil() {
    }

    /**
     * The still image YouTube serves for the video, or null when the link names no video.
     */
    public static String getThumbnailUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        Uri uri = Uri.parse(videoUrl);
        String id = uri.getQueryParameter("v");
        if (TextUtils.isEmpty(id)) {
            id = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return "https://img.youtube.com/vi/" + id + "/0.jpg";
    }
}
