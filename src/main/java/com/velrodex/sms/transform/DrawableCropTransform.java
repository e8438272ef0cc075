/*
 * Renders an optional drawable at Glide's target size, or takes Glide's bitmap as is, and hands it
 * with the context to AppUtils.tileBitmap. The key is only the class name, so any two instances
 * compare equal. The same key goes into the disk cache digest.
 */
package com.velrodex.sms.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Util;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.velrodex.sms.util.AppUtils;

import java.security.MessageDigest;

public class DrawableCropTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    /**
     * The application context is held rather than the one passed in.
     */
    private final Context context;

    private Drawable drawable;

    private int hash;

    public DrawableCropTransform(Context context, Drawable drawable) {
        super();
        this.context = context.getApplicationContext();
        this.drawable = drawable;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes(com.bumptech.glide.load.Key.CHARSET));
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // With a drawable the incoming bitmap is not used; the drawable is rendered at outWidth by
        // outHeight instead.
        Bitmap src = drawable!= null ? BitmapUtil.createBitmap(drawable, outWidth, outHeight) : toTransform;
        Bitmap transformed = AppUtils.tileBitmap(context, src, outWidth, outHeight);
        // src is recycled after tiling only when it was rendered from the drawable here; the
        // incoming bitmap and the returned result are left alone.
        if (src != null && src != toTransform && src != transformed && !src.isRecycled()) {
            src.recycle();
        }
        return transformed;
    }

    public int getHash() {
        return hash;
    }

    public String getKey() {
        return DrawableCropTransform.class.getSimpleName();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DrawableCropTransform) {
            return this.getKey().equals(((DrawableCropTransform) o).getKey());
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        if (getHash() == 0) {
            hash = Util.hashCode(getKey().hashCode());
        }

        return hash;
    }
}
