/*
 * Static factory that starts a ContentInfo.Builder seeded from an existing ContentInfo.
 */
package com.velrodex.sms.viewcompat;

import android.view.ContentInfo;

public final class ContentInfoBuilderCompat {
    public static ContentInfo.Builder newBuilderFrom(ContentInfo info) {
        return new ContentInfo.Builder(info);
    }
}
