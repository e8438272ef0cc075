package com.velrodex.sms.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * Hue seek bar track: the colour wheel unrolled left to right, hue 0 to 360 at full saturation
 * and value.
 */
public class HueSeekBarDrawable extends ShapeDrawable {
    private static final int[] HUES = new int[7];

    static {
        for (int i = 0; i < HUES.length; i++) {
            HUES[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
    }

    public HueSeekBarDrawable(Context context) {
        super(new RectShape());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        getPaint().setShader(new LinearGradient(bounds.left, 0, bounds.right, 0, HUES, null, Shader.TileMode.CLAMP));
    }
}
