/*
 * Adapts WallpaperFragment.forwardError to a one-argument Kotlin function by casting the argument
 * to String and returning whatever forwardError returns.
 */
package com.velrodex.sms.fontstore;

import kotlin.jvm.functions.Function1;

public final class PackageStringCallback implements Function1 {
    public final WallpaperFragment owner;

    public PackageStringCallback(WallpaperFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1) {
        String text = (String) p1;

        return WallpaperFragment.forwardError(owner, text);
    }
}
