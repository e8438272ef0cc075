/*
 * A fixed 200 by 200 pixel picker that draws a hue ring around a centre disc filled with the
 * current color. Touching outside the disc sets the color from the touch angle, interpolated
 * across mColors. Pressing the disc and lifting inside it reports the color to the listener.
 * touchInside and touchInRing carry the gesture state from onTouchEvent to onDraw, which draws a
 * halo around the pressed disc: opaque while the finger stays over it, half transparent once it
 * slides off.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

public class DiscColorPickerView extends View {

    /**
     * The first and last stops are equal, so the ring's colors meet without a seam at angle zero.
     */
    private int[] mColors;
    private boolean touchInside;
    /**
     * Stays true while a press that began on the disc is still over it.
     */
    private boolean touchInRing;
    private Paint mPaint;
    private Paint paint;
    private ColorPickedListener colorListener;

    public interface ColorPickedListener {
        void onColorPicked(int color);
    }

    public DiscColorPickerView(Context context, ColorPickedListener listener, int color) {
        super(context);
        colorListener = listener;
        mColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

        // Centred at (0,0), the origin onDraw moves to the middle of the view.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(new SweepGradient(0, 0, mColors, null));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(32);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The stroke width sets how far the halo reaches beyond the disc.
        paint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 100;
        // This gives r = 100 - 16 = 84, so the outer edge of the 32-pixel stroke touches the
        // 200-pixel bounds.
        r = r - mPaint.getStrokeWidth() * 0.5f;

        // Moving the origin to the centre matches both the gradient centred at 0,0 and the -100
        // offsets in onTouchEvent.
        canvas.translate(100, 100);
        canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
        // The color is saved because setAlpha below changes it; restoring it afterwards keeps the
        // next fill at full alpha.
        int col = paint.getColor();

        canvas.drawCircle(0, 0, 32, paint);
        if (touchInside) {
            paint.setStyle(Paint.Style.STROKE);
            if (touchInRing) {
                paint.setAlpha(0xFF);
            } else {
                paint.setAlpha(0x80);
            }
            canvas.drawCircle(0, 0, 32 + paint.getStrokeWidth(), paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(col);
        }

    }

    @Override
    protected void onMeasure(int wm, int hm) {
        // The measure specs are ignored; the view is always 200 by 200.
        setMeasuredDimension(200, 200);
    }

    private int lerp(int a, int b, float t) {
        return Math.round(a + (b - a) * t);
    }

    /**
     * Worked example: unit 0.25 with seven stops gives p = 1.5, so i = 1 and the fraction is 0.5.
     * Halfway between 0xFFFF00FF and 0xFF0000FF, red rounds to 128, which gives 0xFF8000FF.
     */
    private int interpolateColor(int[] colors, float unit) {
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
            return colors[colors.length - 1];
        }

        float p = unit * (colors.length - 1);
        int i = (int) p;
        p -= i;

        // now p is just the fractional part [0...1) and i is the index
        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = lerp(Color.alpha(c0), Color.alpha(c1), p);
        int r = lerp(Color.red(c0), Color.red(c1), p);
        int g = lerp(Color.green(c0), Color.green(c1), p);
        int b = lerp(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - 100;
        float y = event.getY() - 100;
        // True inside the 32-pixel disc around the centre.
        boolean inCenter = Math.sqrt(x * x + y * y) <= 32;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchInside = inCenter;
                if (inCenter) {
                    touchInRing = true;
                    invalidate();
                    break;
                }
                // a touch outside the center picks a color right away
            case MotionEvent.ACTION_MOVE:
                if (touchInside) {
                    if (touchInRing != inCenter) {
                        touchInRing = inCenter;
                        invalidate();
                    }
                } else {
                    // On screen y grows downward, so the angle runs clockwise, as the sweep
                    // gradient does. A touch straight below the centre gives pi/2, which is a unit
                    // of 0.25.
                    float angle = (float) Math.atan2(y, x);
                    // need to turn angle [-PI ... PI] into unit [0....1]
                    float unit = angle / 6.283185f;
                    if (unit < 0) {
                        unit += 1;
                    }
                    paint.setColor(interpolateColor(mColors, unit));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchInside) {
                    if (inCenter) {
                        // The listener is told only when the finger lifts over the disc.
                        colorListener.onColorPicked(paint.getColor());
                    }
                    touchInside = false;
                    invalidate();
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
