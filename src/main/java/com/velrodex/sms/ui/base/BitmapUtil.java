package com.velrodex.sms.ui.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velrodex.nextsms.MmsApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Bitmap helpers for avatars and icons. */
public class BitmapUtil {

    /** Draws a drawable into a new bitmap of its own size (1x1 when it has none). */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return createBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return toBitmap(drawable);
    }

    public static Bitmap fromDrawable(Drawable drawable) {
        return toBitmap(drawable);
    }

    /** Draws a drawable into a new bitmap of the given size. */
    public static Bitmap createBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        return createBitmap(drawable, width, height);
    }

    public static Bitmap toSizedBitmap(Drawable drawable, int width, int height) {
        return createBitmap(drawable, width, height);
    }

    /** The drawable centred on a top-to-bottom gradient of the two colours. */
    public static Bitmap drawAvatar(Drawable drawable, int topColor, int bottomColor) {
        int w = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
        int h = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, 0, h, topColor, bottomColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        if (drawable != null) {
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static Bitmap createColorBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(MmsApp.getAppContext().getResources(), resId);
    }

    public static Bitmap bytesToBitmap(byte[] data) {
        return data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap decodeBitmap(byte[] data) {
        return bytesToBitmap(data);
    }

    /** A mutable ARGB_8888 copy. */
    public static Bitmap convertBitmap(Bitmap src) {
        if (src == null) return null;
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap normalizeBitmap(Bitmap src) {
        if (src == null || (src.getConfig() == Bitmap.Config.ARGB_8888 && src.isMutable())) return src;
        return convertBitmap(src);
    }

    public static Bitmap scale(Bitmap src, int width, int height) {
        if (src == null) return null;
        return Bitmap.createScaledBitmap(src, Math.max(1, width), Math.max(1, height), true);
    }

    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        return scale(src, width, height);
    }

    public static Bitmap rotate(int degrees, Bitmap src) {
        if (src == null) return null;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap src) {
        return rotate(degrees, src);
    }

    /** {@code top} drawn over {@code bottom}, both centred, on a canvas the size of the larger one. */
    public static Bitmap overlay(Bitmap top, Bitmap bottom) {
        if (bottom == null) return top;
        if (top == null) return bottom;
        int w = Math.max(top.getWidth(), bottom.getWidth());
        int h = Math.max(top.getHeight(), bottom.getHeight());
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(bottom, (w - bottom.getWidth()) / 2f, (h - bottom.getHeight()) / 2f, null);
        canvas.drawBitmap(top, (w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f, null);
        return out;
    }

    /** The largest centred circle of the bitmap. */
    public static Bitmap toCircleBitmap(Bitmap src) {
        if (src == null) return null;
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, paint);
        return out;
    }

    /** The bitmap with rounded corners (radius a tenth of its shorter side). */
    public static Bitmap toRoundBitmap(Bitmap src) {
        if (src == null) return null;
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float r = Math.min(src.getWidth(), src.getHeight()) / 10f;
        canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), r, r, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return out;
    }

    /** The bitmap as PNG bytes. */
    public static InputStream bitmapToInputStream(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    public static InputStream toInputStream(Bitmap bitmap) {
        return bitmapToInputStream(bitmap);
    }
}
