/*
 * Holds an optional Bitmap thumbnail; the no-argument constructor leaves it null, the other stores
 * the bitmap given.
 */
package com.velrodex.sms.cloud;

import android.graphics.Bitmap;

public class MediaThumbnail {
    private Bitmap thumbnail = null;

    public MediaThumbnail() {
        this.thumbnail = null;
    }

    public MediaThumbnail(Bitmap bitmap) {
        this.thumbnail = bitmap;
    }

    public Bitmap getThumbnail() {
        return this.thumbnail;
    }
}
