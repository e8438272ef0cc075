package com.velrodex.sms.preview;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A picture for a link whose page names none: the site's icon (/favicon.ico of its host).
 */
public class UrlThumbnailHelper {
    public static String getThumbnail(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        if (TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        String scheme = TextUtils.isEmpty(uri.getScheme()) ? "http" : uri.getScheme();
        return scheme + "://" + uri.getHost() + "/favicon.ico";
    }
}
