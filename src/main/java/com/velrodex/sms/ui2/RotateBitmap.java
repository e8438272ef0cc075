/*
 * Pairs a bitmap with a rotation in degrees, and reports the bitmap's displayed width, height and
 * drawing matrix after that rotation.
 */
package com.velrodex.sms.ui2;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateBitmap {
    public static final String TAG = "RotateBitmap";
    private int rotation;
    private Bitmap bitmap;

    public RotateBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public RotateBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Only this constructor normalises, so 450 becomes 90. setRotation stores its value
        // unchanged.
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return isSwapped() ? bitmap.getHeight() : bitmap.getWidth();
    }

    /**
     * Moves the bitmap's centre to the origin, rotates it, then moves it to the centre of the
     * rotated bounds. For a 100x50 bitmap at 90 degrees, that is translate(-50,-25), rotate 90,
     * translate(25,50). Halves use integer division.
     */
    public Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.preTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2, getHeight() / 2);
        }
        return matrix;
    }

    public int getRotation() {
        return rotation;
    }

    public int getHeight() {
        return isSwapped() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public boolean isSwapped() {
        // Width and height swap on odd quarter turns: 90 gives 1, so true; 180 gives 2, so false;
        // 270 gives 3, so true.
        return rotation / 90 % 2 != 0;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
