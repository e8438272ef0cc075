/*
 * Static factory that returns a new WindowInsets.Builder on each call.
 */
package com.velrodex.sms.viewcompat;

import android.view.WindowInsets;

public final class WindowInsetsBuilderFactory {
    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }
}
