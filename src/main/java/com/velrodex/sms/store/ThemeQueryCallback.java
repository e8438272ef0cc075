/*
 * Kotlin one-argument function object that forwards an error string to its ThemeCategoryActivity.
 */
package com.velrodex.sms.store;

/**
 * Adapts a String callback to ThemeCategoryActivity.onWallpaperError for owner.
 */
public final class ThemeQueryCallback implements kotlin.jvm.functions.Function1 {
    public final ThemeCategoryActivity owner;

    public ThemeQueryCallback(ThemeCategoryActivity themeCategoryActivity) {
        this.owner = themeCategoryActivity;
    }

    @Override
    public final Object invoke(Object error) {
        // A non-String argument makes the cast throw ClassCastException; null passes through.
        return this.owner.onWallpaperError((String) error);
    }
}
