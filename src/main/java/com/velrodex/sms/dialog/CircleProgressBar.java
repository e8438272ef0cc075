/*
 * A progress bar that keeps the platform spinner in indeterminate mode and otherwise draws its own
 * ring. The ring is an arc sweeping clockwise from the top in proportion to progress over max,
 * with an optional percentage in the centre. onMeasure fixes a square size and derives the radius
 * and stroke inset that onDraw uses to place the ring inside the padding. The arc colour and
 * spinner tint come from the skin found on the context at construction. They are applied after
 * inflation, or whenever setTintSkin or setReachedBarColor is called.
 */
package com.velrodex.sms.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.widget.ContentLoadingProgressBar;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.tint.TintSkinnable;

import java.lang.reflect.Field;

public class CircleProgressBar extends ContentLoadingProgressBar implements TintSkinnable {
    private boolean showText = false;
    /**
     * Both strokes are 2dp converted to pixels; onMeasure uses the larger of the two as the inset.
     */
    protected int circleStrokeWidth = CommonUtils.dpToPx(2.0F);
    protected int arcStrokeWidth = CommonUtils.dpToPx(2.0F);
    protected Paint paint = new Paint();
    /**
     * Starting radius of 30dp; onMeasure recomputes it from the size the view actually receives.
     */
    private int radius = CommonUtils.dpToPx(30.0F);
    private int strokeInset;
    private SkinHost skinContext;
    private SkinTheme skin;
    /**
     * Stays 0, which is fully transparent, until it is set; when the skin has tint enabled,
     * applyTint replaces it with the accent colour, so a colour from setReachedBarColor lasts only
     * without a tinted skin.
     */
    private int reachedColor;
    Context context;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }


    private void initContext(Context context) {
        this.context = context;
        if (context instanceof SkinHost) {
            skinContext = (SkinHost) context;
        } else if (context instanceof ContextWrapper) {
            Context tContext = ((ContextWrapper) context).getBaseContext();
            if (tContext instanceof SkinHost) {
                skinContext = (SkinHost) tContext;
            }
        } else {
            skinContext = null;
        }
        getTineSkin();
    }

    @Override
    public void applyTint() {
        if (skin != null && skin.isTintEnabled()) {
            getIndeterminateDrawable().setColorFilter(skin.getAccentColor(), PorterDuff.Mode.SRC_IN);
            reachedColor = skin.getAccentColor();
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    @Override
    public SkinTheme getTineSkin() {
        if (null == skin) {
            skin = null != skinContext ? skinContext.getTineSkin() : createDefaultTintSkin();
        }
        return skin;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (isIndeterminate()) {
            super.onDraw(canvas);
            return;
        }

        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        // ascent is negative, so this half-sum is usually negative, and subtracting it from radius
        // lowers the baseline to centre the text vertically.
        float textHeight = (paint.descent() + paint.ascent()) / 2;

        canvas.save();
        // Shifts the origin by half the stroke inset so the stroke, centred on the circle path,
        // stays inside the view.
        canvas.translate(getPaddingLeft() + strokeInset / 2, getPaddingTop() + strokeInset / 2);

        paint.setStyle(Paint.Style.STROKE);
        // The background circle is painted transparent, so only the arc is visible.
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(circleStrokeWidth);
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(reachedColor);
        paint.setStrokeWidth(arcStrokeWidth);

        // Example: progress 25 of max 100 gives 0.25 × 360 = 90 degrees, a quarter arc from -90
        // (twelve o'clock) clockwise to three o'clock.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        RectF rectF = new RectF(0, 0, radius * 2, radius * 2);
        canvas.drawArc(rectF, -90, sweepAngle, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(CommonUtils.dpToPx(14.0F));

        if (showText) {
            canvas.drawText(text, radius - textWidth / 2, radius - textHeight, paint);
        }

        canvas.restore();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyTint();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2 with no padding: radius 60px and inset 4px want 124px; if the width
        // is limited to at most 100 and the height is unspecified, size is min(100, 124) = 100 and
        // the radius becomes (100 - 4) / 2 = 48.
        strokeInset = Math.max(arcStrokeWidth, circleStrokeWidth);
        int width = radius * 2 + strokeInset
                + getPaddingLeft() + getPaddingRight();
        int size = Math.min(resolveSize(width, widthMeasureSpec),
                resolveSize(width, heightMeasureSpec));

        radius = (size - getPaddingLeft() - getPaddingRight() - strokeInset) / 2;
        setMeasuredDimension(size, size);
    }

    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
        // Clears ProgressBar's private mOnlyIndeterminate flag so the mode can be switched.
        try {
            Field field = ProgressBar.class.getDeclaredField("mOnlyIndeterminate");
            field.setAccessible(true);
            field.set(this, false);

        } catch (NoSuchFieldException e) {
            // If the field cannot be found or set, the trace is printed and the superclass call
            // below still runs.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        super.setIndeterminate(indeterminate);
    }

    /**
     * Controls whether onDraw writes the percentage text in determinate mode.
     */
    public void setNeedProgressText(boolean needProgressText) {
        showText = needProgressText;
    }

    public void setReachedBarColor(int color) {
        reachedColor = color;
        applyTint();
    }

    @Override
    public void setTintSkin(SkinTheme skin) {
        // Replaces the cached skin, then re-tints the spinner and the arc colour.
        this.skin = skin;
        applyTint();
    }


}
