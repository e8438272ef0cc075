/*
 * Replaces a run of text with a drawable. getSize reports the drawable's right bound as the width
 * and stretches any font metrics passed in so the line fits the drawable plus the padding; draw
 * centres the drawable between the line's top and bottom, reading the drawable's own bounds rather
 * than getBounds.
 */
package com.velrodex.sms.recipient;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

public class DrawableSpan extends ReplacementSpan {

    protected Drawable drawable;

    private float verticalPadding;
    /**
     * One Paint shared by every instance; each metrics call overwrites it with a copy of the
     * caller's paint, so the caller's paint is only read.
     */
    protected static final Paint scratchPaint = new Paint();

    public DrawableSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    private void adjustFontMetrics(Paint.FontMetricsInt fontMetricsInt, Paint paint) {
        Paint scratch = scratchPaint;
        scratch.set(paint);

        if (fontMetricsInt != null) {
            scratch.getFontMetricsInt(fontMetricsInt);
            Rect drawableBounds = getBounds();
            int defaultHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
            // The cast applies before the division: a padding of 9.6 becomes 9, then 4 pixels per
            // side.
            int paddingPx = (int) verticalPadding / 2;
            // Widen the metrics so the drawable fits, plus half the padding on each side.
            fontMetricsInt.ascent = Math.min(
                    fontMetricsInt.top,
                    fontMetricsInt.top
                            + (defaultHeight - drawableBounds.bottom) / 2) - paddingPx;
            // Example with no padding: ascent -20 and descent 5 give a height of 25; with top -24,
            // bottom 7 and a drawable bottom of 40, ascent becomes min(-24, -31) = -31 and descent
            // max(7, 14) = 14.
            fontMetricsInt.descent = Math.max(
                    fontMetricsInt.bottom,
                    fontMetricsInt.bottom
                            + (drawableBounds.bottom - defaultHeight) / 2) + paddingPx;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = fontMetricsInt.descent;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
            int y, int bottom, Paint paint) {
        canvas.save();
        // The bounds' bottom serves as the drawable's height: top 0, bottom 60 and a bottom of 40
        // shift it down by 10.
        int transY = (bottom - drawable.getBounds().bottom + top) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Read only when getSize runs, so a new padding shows after the text is measured again.
     */
    public void setVerticalPadding(float padding) {
        verticalPadding = padding;
    }

    protected Rect getBounds() {
        return drawable.getBounds();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fontMetricsInt) {
        adjustFontMetrics(fontMetricsInt, paint);
        return getBounds().right;
    }
}
