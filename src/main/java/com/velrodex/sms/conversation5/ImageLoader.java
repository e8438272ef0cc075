package com.velrodex.sms.conversation5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Builds a drawable that shows a short text (a placeholder label inside a message), sized to the
 * text: with(context).beginConfig().text(..).textColor(..).textSize(..).endConfig().build().
 */
public class ImageLoader {
    private final Context context;
    private String text = "";
    private boolean bold;
    private int textColor = 0xFF000000;
    private float textSize;

    private ImageLoader(Context context) {
        this.context = context;
        this.textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader beginConfig() {
        return this;
    }

    public ImageLoader endConfig() {
        return this;
    }

    public ImageLoader text(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public ImageLoader bold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public ImageLoader textColor(int color) {
        this.textColor = color;
        return this;
    }

    /** Text size in pixels. */
    public ImageLoader textSize(float size) {
        this.textSize = size;
        return this;
    }

    public Drawable build() {
        return new TextDrawable(text, bold, textColor, textSize);
    }

    private static class TextDrawable extends Drawable {
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int width;
        private final int height;

        TextDrawable(String text, boolean bold, int color, float size) {
            this.text = text;
            paint.setColor(color);
            paint.setTextSize(size);
            paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            Paint.FontMetrics fm = paint.getFontMetrics();
            width = (int) Math.ceil(paint.measureText(text));
            height = (int) Math.ceil(fm.descent - fm.ascent);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.drawText(text, b.left, b.top - paint.getFontMetrics().ascent, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
