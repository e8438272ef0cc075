/*
 * Static factory that starts a ContentInfo.Builder from a ClipData and a source value.
 */
package com.velrodex.sms.viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

public final class ClipDataBuilderCompat {
    public static ContentInfo.Builder newBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }
}
