/*
 * Replaces Glide's bitmap with one rendered from an optional drawable. The size comes from the
 * width and height fields when both are set, else from the drawable's intrinsic size. Without a
 * drawable the incoming bitmap is returned unchanged. The key from width and height drives equals,
 * hashCode and the disk cache digest.
 */
package com.velrodex.sms.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Util;
import com.velrodex.sms.ui.base.BitmapUtil;

import java.security.MessageDigest;

public class DrawableSizeTransform  extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private Drawable drawable;
    private int width;
    private int height;

    private int hash;

    public DrawableSizeTransform(Context context) {
        super();
    }

    public DrawableSizeTransform(Context context, Drawable drawable, int width, int height) {
        super();
        this.drawable = drawable;
        this.width = width;
        this.height = height;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes(com.bumptech.glide.load.Key.CHARSET));
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return transformDrawable(pool, toTransform);
    }

    public Bitmap transformDrawable(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform) {
        if (drawable != null) {
            // Both must be nonzero: width=48, height=0 falls through to intrinsic size. Drawables
            // without one report -1, which is passed on as is.
            if (width != 0 && height != 0) {
                return  BitmapUtil.createBitmap(drawable, width, height);
            } else {
                return  BitmapUtil.createBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }

        return toTransform;
    }

    public int getHash() {
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DrawableSizeTransform) {
            return this.getKey().equals(((DrawableSizeTransform) o).getKey());
        }

        return super.equals(o);
    }

    /**
     * The drawable is not in the key, so instances with equal sizes compare equal.
     */
    public String getKey() {
        return getClass().getName() + "width:" + width + ";" + "height:" + height;
    }

    @Override
    public int hashCode() {
        if (getHash() == 0) {
            hash = Util.hashCode(getKey().hashCode());
        }

        return hash;
    }
}
