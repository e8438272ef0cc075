/*
 * Scales either a bitmap rendered from an optional drawable or Glide's own bitmap to fit within
 * the target size. It uses Glide's TransformationUtils.fitCenter with the pool. equals and
 * hashCode rest on the simple class name, so any two instances compare equal.
 */
package com.velrodex.sms.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;
import com.velrodex.sms.ui.base.BitmapUtil;

import java.security.MessageDigest;

public class DrawableFitTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private Drawable drawable;

    private int hash;

    public DrawableFitTransform(Context context) {
        super();
    }

    public DrawableFitTransform(Context context, Drawable drawable) {
        super();
        this.drawable = drawable;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // drawableToBitmap is called without a size, unlike the sibling transforms, and fitCenter
        // does the scaling.
        Bitmap src = drawable != null ? BitmapUtil.drawableToBitmap(drawable) : toTransform;
        Bitmap result = TransformationUtils.fitCenter(pool, src, outWidth, outHeight);
        // Recycle only the intermediate bitmap created from the drawable
        if (src != toTransform && src != result && src != null && !src.isRecycled()) {
            src.recycle();
        }
        return result;
    }

    public int getHash() {
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DrawableFitTransform) {
            return this.getKey().equals(((DrawableFitTransform) o).getKey());
        }

        return super.equals(o);
    }

    public String getKey() {
        return DrawableFitTransform.class.getSimpleName();
    }

    @Override
    public int hashCode() {
        if (getHash() == 0) {
            hash = Util.hashCode(getKey().hashCode());
        }

        return hash;
    }
}
