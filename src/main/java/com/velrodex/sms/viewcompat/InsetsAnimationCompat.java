/*
 * Static factory that creates a WindowInsetsAnimation from an insets type mask, an interpolator
 * and a duration in milliseconds.
 */
package com.velrodex.sms.viewcompat;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public final class InsetsAnimationCompat {
    public static WindowInsetsAnimation newAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }
}
