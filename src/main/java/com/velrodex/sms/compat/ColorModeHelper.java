/*
 * Assigns the given int straight to the Configuration's colorMode field, changing the caller's
 * object in place.
 */
package com.velrodex.sms.compat;

import android.content.res.Configuration;

public final class ColorModeHelper {
    public static void setColorMode(Configuration config, int colorMode) {
        config.colorMode = colorMode;
    }
}
