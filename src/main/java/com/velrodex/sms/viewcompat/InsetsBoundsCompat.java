/*
 * Static factory that builds WindowInsetsAnimation.Bounds from a lower and an upper Insets value.
 */
package com.velrodex.sms.viewcompat;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;

public final class InsetsBoundsCompat {
    public static WindowInsetsAnimation.Bounds newBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }
}
