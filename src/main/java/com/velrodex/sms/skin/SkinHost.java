package com.velrodex.sms.skin;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * A screen that resolves colours, drawables and strings through the skin of its page. Colour and
 * drawable names come from string resources (col_..., dr_...) or are given directly.
 */
public interface SkinHost {
    int getColorEx(int resId);

    int getColorEx(String name);

    ColorStateList getColorListEx(int resId);

    String getStringEx(String name, boolean local);

    Drawable getCustomDrawable(int resId);

    Drawable getCustomDrawable(String name);

    /**
     * Name of the skin used by this page; null for the default skin.
     */
    String getThemePageSkinName();

    SkinTheme getTineSkin();

    ViewSetting getViewSetting();

    DrawableSetting<?> getDrawableSetting();
}
