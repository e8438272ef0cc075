package com.velrodex.sms.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Seek bar track painted as a left-to-right gradient, from the start colour to the end colour
 * (saturation, value and lightness bars of the colour pickers). setColor moves the end colour.
 */
public class GradientSeekBarDrawable extends ShapeDrawable {
    private int startColor;
    private int endColor;

    /** White to white until setColor gives the end colour (a saturation bar). */
    public GradientSeekBarDrawable(Context context, Shape shape) {
        this(context, shape, Color.WHITE);
    }

    /** From startColor to white until setColor gives the end colour (a value bar). */
    public GradientSeekBarDrawable(Context context, Shape shape, int startColor) {
        this(context, shape, startColor, Color.WHITE);
    }

    public GradientSeekBarDrawable(Context context, Shape shape, int startColor, int endColor) {
        super(shape);
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShader();
    }

    public void setColor(int color) {
        endColor = color;
        updateShader();
        invalidateSelf();
    }

    public void setBaseColor(int color) {
        setColor(color);
    }

    private void updateShader() {
        Rect bounds = getBounds();
        getPaint().setShader(new LinearGradient(bounds.left, 0, bounds.right, 0, startColor, endColor,
                Shader.TileMode.CLAMP));
    }
}
