/*
 * Offers one static helper that builds an android.graphics.RadialGradient by passing all nine
 * arguments straight through in the same order.
 */
package com.velrodex.sms.graphics;

import android.graphics.RadialGradient;
import android.graphics.Shader;

/** Builder for {@link RadialGradient} instances. */
public final class RadialGradientFactory {

    public static RadialGradient createRadialGradient(
            float centerX, float centerY, float fromRadius,
            float argbColor1, float argbColor2, float padding,
            long[] cachedColors, float[] cachedPositions, Shader.TileMode tileMode) {
        // RadialGradient reads the six floats by position as start centre x, start centre y, start
        // radius, end centre x, end centre y and end radius, followed by the colour longs, stop
        // positions and tile mode.
        return new RadialGradient(
                centerX, centerY, fromRadius,
                argbColor1, argbColor2, padding,
                cachedColors, cachedPositions, tileMode
        );
    }
}
