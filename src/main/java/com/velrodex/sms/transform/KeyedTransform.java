/*
 * Stores Glide's loaded bitmap in BitmapCache2 under a caller-given key and returns that bitmap
 * unchanged. With useCanvas, which is the two-argument default, it caches a copy drawn onto a pool
 * or new bitmap. Without it, it caches the same bitmap object Glide returns. The key alone defines
 * equals, hashCode and the disk cache digest.
 */
package com.velrodex.sms.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Util;
import com.velrodex.sms.ui.base.BitmapCache2;

import java.security.MessageDigest;

public class KeyedTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    /**
     * Must not be null: equals, hashCode and the digest call methods on it.
     */
    private final String key;
    private int hash;
    private boolean useCanvas;

    public KeyedTransform(Context context, String key) {
        super();
        this.key = key;
        this.useCanvas = true;
    }

    public KeyedTransform(Context context, String key, boolean useCanvas) {
        super();
        this.key = key;
        this.useCanvas = useCanvas;
    }

    private int getHash() {
        return hash;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes(com.bumptech.glide.load.Key.CHARSET));
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (useCanvas) {
            // A null config, which the source can report for some pixel formats, is replaced with
            // ARGB_8888 so the copy can still be made.
            Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;

            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            Bitmap re = pool.get(width, height, config);
            if (re == null) {
                re = Bitmap.createBitmap(width, height, config);
            }

            // The cache gets a drawn copy, the original bitmap is returned unchanged
            Canvas canvas = new Canvas(re);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(toTransform, 0, 0, paint);
            BitmapCache2.getInstance().put(re, key);
        } else {
            // Without the copy, the cache and Glide share one bitmap object.
            BitmapCache2.getInstance().put(toTransform, key);
        }

        return toTransform;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof KeyedTransform) {
            return this.getKey().equals(((KeyedTransform) o).getKey());
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed; the hash is then kept for later calls.
        if (getHash() == 0) {
            hash = Util.hashCode(getKey().hashCode());
        }

        return hash;
    }
}
