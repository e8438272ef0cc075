package com.velrodex.sms.store;

import kotlin.jvm.functions.Function1;

/** Forwards a failed download-link request to the wallpaper detail screen. */
public final class WallpaperErrorCallback implements Function1 {
    public final WallpaperDetailActivity owner;

    public WallpaperErrorCallback(WallpaperDetailActivity owner) {
        this.owner = owner;
    }

    /**
     * The argument is cast to String, so any other type throws ClassCastException. The result is
     * whatever the screen's handler returns.
     */
    @Override
    public final Object invoke(Object p1) {
        return WallpaperDetailActivity.handleDownloadError(owner, (String) p1);
    }
}
