/*
 * Adapts WallpaperFragment.forwardPhotos to a one-argument Kotlin function by casting the argument
 * to List and returning whatever forwardPhotos returns.
 */
package com.velrodex.sms.fontstore;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PagesListCallback implements Function1 {
    public final WallpaperFragment owner;

    public PagesListCallback(WallpaperFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1) {
        List items = (List) p1;

        return WallpaperFragment.forwardPhotos(owner, items);
    }
}
