/*
 * Resolves colors, color lists, drawables and strings by resource name. Values come either from
 * the current list-page skin through ThemeSkinUtil, with the night-mode state passed for single
 * colors and drawables, or from the app package's own resources. The int overloads read the string
 * resource with that id to get the name, then take the same path as the String overloads. The mode
 * chosen at construction decides the path and can be switched later with useNativeMode or
 * useThemeMode.
 */
package com.velrodex.sms.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.skin.DrawableSetting;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.skin.ViewSetting;

public class ThemeResources implements SkinHost {
    private final static int MODE_THEME = 0;
    private final static int MODE_NATIVE = 1;
    /**
     * Theme mode by default; only the Context constructor can start in native mode.
     */
    private int mode = MODE_THEME;
    private Context context;

    public ThemeResources() {
        context = MmsApp.getAppContext();
        useThemeMode();
    }

    public ThemeResources(Context context) {
        this.context = context;
        // Only a ScreenLockActivity context reads from the skin; any other context uses native
        // resources.
        if (context instanceof ScreenLockActivity) {
            useThemeMode();
        } else {
            useNativeMode();
        }
    }

    public void useNativeMode() {
        mode = MODE_NATIVE;
    }

    public void useThemeMode() {
        mode = MODE_THEME;
    }

    public boolean isThemeMode() {
        return mode == MODE_THEME;
    }

    @Override
    public int getColorEx(int resId) {
        return getColorEx(context.getString(resId));
    }

    @Override
    public int getColorEx(String hex) {

        if (mode == MODE_THEME) {
            return ThemeSkinUtil.getInstance().getSkinColorByNameOrDefault(context, ThemeSkinUtil.getInstance().getListPageSkinName(), hex, NightModeManager.isNightModeActive());
        } else {
            // getIdentifier returns 0 when no color of that name exists, and getColor then throws
            // Resources.NotFoundException.
            int resId = context.getResources().getIdentifier(hex, "color", context.getPackageName());
            return context.getResources().getColor(resId);
        }
    }

    @Override
    public ColorStateList getColorListEx(int resId) {
        if (mode == MODE_THEME) {
            String filedName = context.getString(resId);
            return ThemeSkinUtil.getInstance().getSkinColorStateList(context, ThemeSkinUtil.getInstance().getListPageSkinName(), filedName);
        } else {
            return context.getResources().getColorStateList(context.getResources().getIdentifier(context.getString(resId), "color", context.getPackageName()));
        }


    }

    @Override
    public Drawable getCustomDrawable(int resId) {
        return getCustomDrawable(context.getString(resId));
    }

    @Override
    public Drawable getCustomDrawable(String filedName) {
        if (mode == MODE_THEME) {
            return ThemeSkinUtil.getInstance().getSkinDrawableByResOrName(context, ThemeSkinUtil.getInstance().getListPageSkinName(), filedName, NightModeManager.isNightModeActive());
        } else {
            int resId = context.getResources().getIdentifier(filedName, "drawable", context.getPackageName());
            return context.getResources().getDrawable(resId);
        }

    }


    @Override
    public DrawableSetting getDrawableSetting() {
        return null;
    }

    @Override
    public String getStringEx(String filedName, boolean isWhole) {
        String result = ThemeSkinUtil.getInstance().getSkinStringByName(context, ThemeSkinUtil.getInstance().getListPageSkinName(), filedName);
        return result;
    }

    @Override
    public String getThemePageSkinName() {
        return "blue";
    }

    @Override
    public SkinTheme getTineSkin() {
        // Returns a new ThemeColors instance on each call.
        return new ThemeColors();
    }


    @Override
    public ViewSetting getViewSetting() {
        return null;
    }

}
