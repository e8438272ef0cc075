/*
 * Lets an AnimatedGifDrawable sit inline in text as a span that always draws its current frame.
 * The drawable passed in must be an AnimatedGifDrawable, because the callback accessors and
 * getDrawable cast it. When a size is given, each frame is forced into a size-by-size square;
 * otherwise the frame keeps the scaled bounds the drawable sets.
 */
package com.velrodex.sms.gif;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.velrodex.sms.privacy.TimedPoster;

public class GifSpan extends DynamicDrawableSpan {
    private Drawable drawable;
    private TimedPoster helper;
    private int size;

    public GifSpan(Drawable drawable) {
        this.helper = new TimedPoster();
        this.size = -1;
        this.drawable = drawable;
    }

    public GifSpan(Drawable drawable, int size) {
        this.helper = new TimedPoster();
        this.drawable = drawable;
        this.size = size;
    }

    public Drawable getSourceDrawable() {
        return this.drawable;
    }

    public AnimatedGifDrawable.FrameCallback getFrameCallback() {
        // Throws ClassCastException if the span was built with any other Drawable type.
        return ((AnimatedGifDrawable) this.drawable).getFrameCallback();
    }

    public void setFrameCallback(AnimatedGifDrawable.FrameCallback frameCallback) {
        ((AnimatedGifDrawable) this.drawable).setFrameCallback(frameCallback);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Places the image's bottom edge on the line bottom; with ALIGN_BASELINE it moves up by
        // the font descent so it sits on the baseline.
        y = bottom - drawable.getBounds().bottom;
        if (this.mVerticalAlignment == 1) {
            y -= paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, (float) y);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        Drawable currentFrame = ((AnimatedGifDrawable) this.drawable).getCurrentFrame();
        // A positive size overrides the bounds that getCurrentFrame just applied.
        if (this.size > 0) {
            currentFrame.setBounds(0, 0, this.size, this.size);
        }
        return currentFrame;
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Rect bounds = getDrawable().getBounds();
        if (fontMetricsInt != null) {
            // Raises the line's ascent to the image height so the whole frame fits above the
            // baseline; the returned width becomes the span's advance.
            fontMetricsInt.ascent = -bounds.bottom;
            fontMetricsInt.descent = 0;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = 0;
        }
        return bounds.right;
    }
}
