package com.velrodex.sms.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * The small red "new" point drawn on menu entries and icons, and the blinking highlight of the
 * drawer toggle.
 */
public class PointDrawableUtils {
    private static final int POINT_DP = 8;

    private PointDrawableUtils() {
    }

    /**
     * A round red point, 8dp across.
     */
    public static Drawable createPointDrawable(Context context) {
        int size = Math.round(POINT_DP * context.getResources().getDisplayMetrics().density);
        GradientDrawable point = new GradientDrawable();
        point.setShape(GradientDrawable.OVAL);
        point.setColor(Color.RED);
        point.setSize(size, size);
        point.setBounds(0, 0, size, size);
        return point;
    }

    /**
     * The text with the drawable in front of it, e.g. a point before a menu title.
     */
    public static CharSequence createDrawableSpan(Drawable drawable, CharSequence text) {
        SpannableStringBuilder sb = new SpannableStringBuilder("  ");
        sb.append(text);
        if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        sb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * The drawable painted in one colour (its shape kept) as a bitmap.
     */
    public static Bitmap createColoredBitmap(Drawable drawable, int color) {
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable copy = DrawableCompat.wrap(drawable.mutate());
        copy.setBounds(0, 0, w, h);
        copy.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        copy.draw(canvas);
        copy.clearColorFilter();
        return bitmap;
    }

    /**
     * Makes the drawable blink: its alpha goes down and up, three times.
     */
    public static void blinkDrawable(final Drawable drawable) {
        if (drawable == null) {
            return;
        }
        android.animation.ObjectAnimator animator = android.animation.ObjectAnimator.ofInt(drawable, "alpha", 255, 60, 255);
        animator.setDuration(800);
        animator.setRepeatCount(2);
        animator.start();
    }
}
