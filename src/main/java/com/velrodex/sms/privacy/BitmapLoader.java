package com.velrodex.sms.privacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.velrodex.sms.ui.base.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Decodes images down-sampled to a size budget, so large pictures do not run out of memory. */
public class BitmapLoader {

    private static final String TAG = "BitmapLoader";

    /**
     * The power-of-two sample size that keeps the decoded image at least {@code minSideLength}
     * on its shorter side (ignored when -1) and at most {@code maxNumOfPixels} pixels (ignored when -1).
     */
    private static int sampleSize(BitmapFactory.Options o, int minSideLength, int maxNumOfPixels) {
        double w = o.outWidth, h = o.outHeight;
        int lower = maxNumOfPixels <= 0 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upper = minSideLength <= 0 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int initial = upper < lower ? lower : (minSideLength <= 0 && maxNumOfPixels <= 0 ? 1 : (minSideLength <= 0 ? lower : upper));
        int size = 1;
        while (size < initial) size <<= 1;
        return Math.max(1, size);
    }

    /** Decodes the content or file URI within the size budget. */
    public static Bitmap loadBitmap(Context context, Uri uri, int minSideLength, int maxNumOfPixels) {
        if (context == null || uri == null) return null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            if (o.outWidth <= 0 || o.outHeight <= 0) return null;
            o.inSampleSize = sampleSize(o, minSideLength, maxNumOfPixels);
            o.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, o);
            }
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            AppLog.logInfoError(TAG, "loadBitmap " + uri, e);
            return null;
        }
    }

    public static Bitmap loadScaledBitmap(Context context, Uri uri, int minSideLength, int maxNumOfPixels) {
        return loadBitmap(context, uri, minSideLength, maxNumOfPixels);
    }

    public static Bitmap decodeBitmap(Context context, Uri uri, int minSideLength, int maxNumOfPixels) {
        return loadBitmap(context, uri, minSideLength, maxNumOfPixels);
    }

    /** Decodes the file with the given sample size. */
    public static Bitmap loadBitmap(String path, int inSampleSize) {
        if (path == null) return null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = Math.max(1, inSampleSize);
            return BitmapFactory.decodeFile(path, o);
        } catch (OutOfMemoryError e) {
            AppLog.logInfoError(TAG, "loadBitmap " + path, e);
            return null;
        }
    }

    public static Bitmap load(String path, int inSampleSize) {
        return loadBitmap(path, inSampleSize);
    }

    /** Decodes image bytes down-sampled to about {@code width} x {@code height}. */
    public static Bitmap decodeBitmap(byte[] data, int width, int height) {
        if (data == null || data.length == 0) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, o);
        int size = 1;
        if (width > 0 && height > 0) {
            while (o.outWidth / (size * 2) >= width && o.outHeight / (size * 2) >= height) size *= 2;
        }
        o.inSampleSize = size;
        o.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length, o);
        } catch (OutOfMemoryError e) {
            AppLog.logInfoError(TAG, "decodeBitmap", e);
            return null;
        }
    }

    public static Bitmap decode(byte[] data, int width, int height) {
        return decodeBitmap(data, width, height);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
