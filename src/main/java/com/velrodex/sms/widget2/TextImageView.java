/*
 * Image view that draws a single line of text centered over its image with its own paint, white
 * and sized at four times the display density by default. Text, color and size changes go through
 * the setXxxInternal methods. With refresh true they post refreshRunnable, which reapplies the
 * current layout params and invalidates on the UI thread; with refresh false the change appears
 * only at the next redraw. The public setters always refresh.
 */
package com.velrodex.sms.widget2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.velrodex.sms.common2.CommonUtils;

public class TextImageView extends androidx.appcompat.widget.AppCompatImageView {
    private String text;
    private Paint textPaint;
    private final int textPadding = 4;
    /**
     * Only seeds the paint in initPaint; setTextColor later changes the paint directly and leaves
     * this field as it is.
     */
    private int textColor = Color.WHITE;
    int diameter = 16;

    public TextImageView(Context context) {
        super(context);
        text = "";
        init(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = "";
        init(context);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        text = "";
        init(context);
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(CommonUtils.getDisplayDensity() * 4.0F);
        // 反锯齿
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    private void adjustLayoutParams(ViewGroup.LayoutParams params) {
    }

    private float getTextHeight() {
        return textPaint.getTextSize();
    }

    private int getTextWidth() {
        return (int) textPaint.measureText(text);
    }

    /**
     * Posted rather than run directly, so it runs on the view's UI thread after the current work.
     * Setting the same layout params again triggers a new layout pass before the redraw.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            adjustLayoutParams(getLayoutParams());
            setLayoutParams(getLayoutParams());
            invalidate();
        }
    };

    public void requestRefresh() {
        post(refreshRunnable);
    }

    void init(Context context) {
        initPaint();
    }

    public String getText() {
        return this.text;
    }

    public void setTextInternal(String text, boolean refresh) {
        this.text = text;
        if (refresh) {
            this.post(this.refreshRunnable);
        }

    }

    public void setTextColorInternal(int color, boolean refresh) {
        this.textPaint.setColor(color);
        if (refresh) {
            this.post(this.refreshRunnable);
        }

    }

    public void setTextSizeInternal(int size, boolean refresh) {
        this.textPaint.setTextSize((float) size);
        if (refresh) {
            this.post(this.refreshRunnable);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for null or empty text, which is the state after construction.
        if (!TextUtils.isEmpty(this.text)) {
            Rect bounds = new Rect();
            this.textPaint.getTextBounds(this.text, 0, this.text.length(), bounds);
            // X centers the measured text width on the view. Y is a baseline chosen so the glyph
            // bounds, which are measured relative to the baseline, center vertically. Example:
            // height 40 with bounds top -10 and bottom 0 gives centerY -5 and a baseline of 25, so
            // the glyphs span 15 to 25 around the center at 20.
            canvas.drawText(this.text, (float) (this.getWidth() / 2) - this.textPaint.measureText(this.text) / (float) 2, (float) (this.getHeight() / 2) - (float) bounds.centerY(), this.textPaint);
        }

    }

    public void setDiameter(int d) {
        this.diameter = d;
    }

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        this.adjustLayoutParams(params);
        super.setLayoutParams(params);
    }

    public void setText(String text) {
        this.setTextInternal(text, true);
    }

    public void setTextColor(int color) {
        this.setTextColorInternal(color, true);
    }

    public void setTextSize(int size) {
        this.setTextSizeInternal(size, true);
    }
}
