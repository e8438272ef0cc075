/*
 * Static factory that starts a WindowInsets.Builder seeded from existing insets.
 */
package com.velrodex.sms.viewcompat;

import android.view.WindowInsets;

public final class WindowInsetsBuilderCompat {
    public static WindowInsets.Builder newBuilderFrom(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }
}
