package com.velrodex.sms.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out and draws the group avatar collage of up to five members. The collage is split into
 * tiles: 1 the whole, 2 two halves side by side, 3 a left half and two right quarters, 4 four
 * quarters, 5 two tiles on top and three below. Round avatars get the largest centred square of
 * their tile, so the circle keeps its shape.
 */
public class CollageLayout {

    public static List<CollageRect> computeRects(int count, int width, int height, boolean round) {
        List<CollageRect> rects = new ArrayList<>();
        float w = width;
        float h = height;
        switch (count) {
            case 0:
                break;
            case 1:
                add(rects, 0, 0, w, h, round);
                break;
            case 2:
                add(rects, 0, 0, w / 2, h, round);
                add(rects, w / 2, 0, w / 2, h, round);
                break;
            case 3:
                add(rects, 0, 0, w / 2, h, round);
                add(rects, w / 2, 0, w / 2, h / 2, round);
                add(rects, w / 2, h / 2, w / 2, h / 2, round);
                break;
            case 4:
                add(rects, 0, 0, w / 2, h / 2, round);
                add(rects, w / 2, 0, w / 2, h / 2, round);
                add(rects, 0, h / 2, w / 2, h / 2, round);
                add(rects, w / 2, h / 2, w / 2, h / 2, round);
                break;
            default:
                add(rects, 0, 0, w / 2, h / 2, round);
                add(rects, w / 2, 0, w / 2, h / 2, round);
                for (int i = 0; i < count - 2; i++) {
                    float cw = w / (count - 2);
                    add(rects, i * cw, h / 2, cw, h / 2, round);
                }
                break;
        }
        return rects;
    }

    private static void add(List<CollageRect> rects, float left, float top, float w, float h, boolean round) {
        if (round) {
            float side = Math.min(w, h);
            rects.add(new CollageRect(left + (w - side) / 2, top + (h - side) / 2, side, side));
        } else {
            rects.add(new CollageRect(left, top, w, h));
        }
    }

    /**
     * Draws bitmaps[i] into rects[i] (centre-cropped to the cell) on a transparent width x height
     * bitmap; null bitmaps leave their cell empty.
     */
    public static Bitmap drawCollage(List<CollageRect> rects, int width, int height, Bitmap[] bitmaps) {
        Bitmap out = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < rects.size() && i < bitmaps.length; i++) {
            Bitmap b = bitmaps[i];
            if (b == null || b.isRecycled()) {
                continue;
            }
            CollageRect r = rects.get(i);
            RectF dst = new RectF(r.getLeft(), r.getTop(), r.getLeft() + r.getWidth(), r.getTop() + r.getHeight());
            canvas.drawBitmap(b, centerCrop(b.getWidth(), b.getHeight(), dst.width(), dst.height()), dst, paint);
        }
        return out;
    }

    /** The part of a bw x bh bitmap with the cell's aspect ratio, centred. */
    private static Rect centerCrop(int bw, int bh, float cw, float ch) {
        if (cw <= 0 || ch <= 0) {
            return new Rect(0, 0, bw, bh);
        }
        float scale = Math.max(cw / bw, ch / bh);
        int sw = Math.round(cw / scale);
        int sh = Math.round(ch / scale);
        int l = (bw - sw) / 2;
        int t = (bh - sh) / 2;
        return new Rect(l, t, l + sw, t + sh);
    }
}
