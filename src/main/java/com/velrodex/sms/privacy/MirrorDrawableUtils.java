package com.velrodex.sms.privacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velrodex.nextsms.MmsApp;

/**
 * Left-right mirrored copies of drawables, for bubbles drawn under the other layout direction.
 * Each returns null when there is nothing to mirror.
 */
public class MirrorDrawableUtils {

    /** The app's drawable of that resource name, mirrored. */
    public static Drawable getMirroredByName(String resName) {
        Context context = MmsApp.getAppContext();
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        return id == 0 ? null : getMirroredById(id);
    }

    public static Drawable getMirroredById(int id) {
        Drawable drawable = MmsApp.getAppContext().getResources().getDrawable(id);
        return drawable == null ? null : getMirroredFromBitmap(toBitmap(drawable));
    }

    public static Drawable getMirroredFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return new BitmapDrawable(MmsApp.getAppContext().getResources(), mirrored);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
