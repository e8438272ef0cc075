package com.calsavex.ads.ads.models;

import android.graphics.Bitmap;

/**
 * A picture of the screen taken while an ad is shown.
 */
public class ScreenCapture {
    public final Bitmap screen;

    public ScreenCapture(Bitmap screen) {
        this.screen = screen;
    }
}
