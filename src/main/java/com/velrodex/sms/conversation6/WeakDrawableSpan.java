/*
 * An ImageSpan that holds its drawable only weakly and draws it at a vertical offset computed from
 * the paint's font metrics. getCachedDrawable serves both draw and getSize, fetching again from
 * getDrawable() whenever the reference is empty. getSize copies the paint's ascent, descent, top
 * and bottom into the supplied metrics, so the image does not change the line height.
 */
package com.velrodex.sms.conversation6;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class WeakDrawableSpan extends ImageSpan {

    /**
     * Null until the first draw or measure; its referent may be collected at any time, after which
     * it is replaced.
     */
    private WeakReference<Drawable> drawableRef;

    public WeakDrawableSpan(Drawable drawable) {
        this(drawable, 0);
    }

    public WeakDrawableSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    /**
     * Returns the held drawable or, when none is held or it was collected, calls getDrawable() and
     * keeps a fresh weak reference to the result.
     */
    private Drawable getCachedDrawable() {
        Drawable drawable;
        WeakReference<Drawable> weakReference = drawableRef;
        if (weakReference != null) {
            drawable = weakReference.get();
        } else {
            drawable = null;
        }
        if (drawable == null) {
            drawable = getDrawable();
            drawableRef = new WeakReference<>(drawable);
        }
        return drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int ascent = paint.getFontMetricsInt().ascent;
        int descent = paint.getFontMetricsInt().descent;
        // Offsets the image from the line bottom by half of intrinsicHeight minus descent plus
        // ascent, using integer division; e.g. bottom 100, bounds bottom 40, height 40, ascent -30
        // and descent 8 give 100 - 40 + 1 = 61.
        canvas.translate(x, bottom - drawable.getBounds().bottom + ((intrinsicHeight - descent) + ascent) / 2);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Rect bounds = getCachedDrawable().getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fontMetricsInt2 = paint.getFontMetricsInt();
            fontMetricsInt.ascent = fontMetricsInt2.ascent;
            fontMetricsInt.descent = fontMetricsInt2.descent;
            fontMetricsInt.top = fontMetricsInt2.top;
            fontMetricsInt.bottom = fontMetricsInt2.bottom;
        }
        // Reports bounds.right as the width, which equals the drawable's width only when its
        // bounds start at x 0.
        return bounds.right;
    }
}
