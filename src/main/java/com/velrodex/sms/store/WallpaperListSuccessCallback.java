/*
 * Casts the request result to a List and passes it to the owner's onPhotosLoaded, returning that
 * method's result.
 */
package com.velrodex.sms.store;

import kotlin.jvm.functions.Function1;

import java.util.List;

/** Forwards loaded photos to the theme category screen. */
public final class WallpaperListSuccessCallback implements Function1 {
    public final ThemeCategoryActivity owner;

    public WallpaperListSuccessCallback(ThemeCategoryActivity owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1) {
        return owner.onPhotosLoaded((List) p1);
    }
}
