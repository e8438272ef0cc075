package com.velrodex.sms.privacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Drawables decoded from image files or streams (bubble packages, converted records). A bitmap that
 * carries a nine-patch chunk becomes a NinePatchDrawable, so it still stretches like a bubble.
 */
public class DrawableUtils {

    /** The drawable of the image file at path; throws when the file is missing or not an image. */
    public static Drawable loadFromFile(Context context, String path) throws FileNotFoundException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new FileNotFoundException("no image at " + path);
        }
        return toDrawable(context, bitmap);
    }

    /** The drawable decoded from the stream, or null when it holds no image. */
    public static Drawable drawableFromStream(Context context, InputStream in) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        return bitmap == null ? null : toDrawable(context, bitmap);
    }

    private static Drawable toDrawable(Context context, Bitmap bitmap) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new android.graphics.Rect(), null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
