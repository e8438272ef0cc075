package com.velrodex.sms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Preview image of a theme, font or wallpaper. While its label is visible it marks the item (in
 * use, downloaded): a coloured band along the bottom with the label text, or, with no text, a
 * coloured corner with a check mark.
 */
public class ThemeImageView extends AppCompatImageView {
    private boolean labelVisible;
    private String labelText;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ThemeImageView(Context context) {
        this(context, null);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.RED);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabelVisual(boolean visible) {
        if (labelVisible != visible) {
            labelVisible = visible;
            invalidate();
        }
    }

    public void setLabelText(String text) {
        labelText = text;
        invalidate();
    }

    public void setLabelBackgroundColor(int color) {
        labelPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!labelVisible) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (!TextUtils.isEmpty(labelText)) {
            float band = h / 6f;
            canvas.drawRect(0, h - band, w, h, labelPaint);
            markPaint.setStyle(Paint.Style.FILL);
            markPaint.setTextSize(band * 0.6f);
            canvas.drawText(labelText, w / 2f, h - band * 0.3f, markPaint);
            return;
        }
        float size = Math.min(w, h) / 4f;
        path.reset();
        path.moveTo(w - size, 0);
        path.lineTo(w, 0);
        path.lineTo(w, size);
        path.close();
        canvas.drawPath(path, labelPaint);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(size / 10f);
        path.reset();
        path.moveTo(w - size * 0.45f, size * 0.3f);
        path.lineTo(w - size * 0.3f, size * 0.45f);
        path.lineTo(w - size * 0.1f, size * 0.15f);
        canvas.drawPath(path, markPaint);
    }
}
