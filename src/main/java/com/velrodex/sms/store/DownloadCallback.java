/*
 * Adapts the wallpaper detail screen to a Kotlin one-argument function: each invoke casts its
 * argument to a Download and returns WallpaperDetailActivity.handleDownloadLink's result for the
 * held activity.
 */
package com.velrodex.sms.store;

import com.keenencharles.unsplash.models.Download;

public final class DownloadCallback implements kotlin.jvm.functions.Function1 {
    public final WallpaperDetailActivity activity;

    public DownloadCallback(WallpaperDetailActivity wallpaperDetailActivity) {
        this.activity = wallpaperDetailActivity;
    }

    @Override
    public final Object invoke(Object download) {
        return WallpaperDetailActivity.handleDownloadLink(this.activity, (Download) download);
    }
}
