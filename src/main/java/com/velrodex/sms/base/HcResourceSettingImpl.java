/*
 * Resolves skin colors, color lists, strings and drawables for one fixed skin name through
 * ThemeSkinUtil, using the application context. Methods that take an int id first turn it into a
 * resource name with getString and then use the name-based lookup. Color and drawable lookups pass
 * the current night-mode state on every call. The primary color is resolved once, at construction,
 * into the ThemeColors returned by getTineSkin.
 */
package com.velrodex.sms.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.DrawableSetting;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.skin.ViewSetting;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.picker.RootViewSetting;

public class HcResourceSettingImpl implements SkinHost {
    private static final String TAG = "HcResourseSettingImpl";

    private  Context context;
    private  NightModeManager appUtil;

    private ThemeColors tineSkin;
    private String skinName;

    /**
     * The context and skin name must be set before getColorEx runs below, since it reads both; the
     * primary color's name comes from the col_col_primary string resource.
     */
    public HcResourceSettingImpl(String name, NightModeManager manager) {
        appUtil = manager;
        skinName = name;
        context = MmsApp.getAppContext();
        int primaryColor = getColorEx(MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.col_col_primary));
        tineSkin = new ThemeColors(primaryColor);
    }

    @Override
    public ColorStateList getColorListEx(int resid) {
        String resname = context.getResources().getString(resid);
        return ThemeSkinUtil.getInstance().getSkinColorStateList(context, getThemePageSkinName(), resname);
    }

    @Override
    public int getColorEx(int resid) {
        String resname = context.getResources().getString(resid);
        return getColorEx(resname);
    }

    @Override
    public int getColorEx(String value) {
        return ThemeSkinUtil.getInstance().getSkinColorByNameOrDefault(context, getThemePageSkinName(), value
                , NightModeManager.isNightModeActive());
    }

    @Override
    public String getStringEx(String value, boolean deflt) {
       return ThemeSkinUtil.getInstance().getSkinStringByName(context, getThemePageSkinName(), value);
    }

    @Override
    public String getThemePageSkinName() {
        return skinName;
    }

    @Override
    public Drawable getCustomDrawable(int iid) {
        String resname = context.getResources().getString(iid);
        return getCustomDrawable(resname);
    }

    @Override
    public Drawable getCustomDrawable(String key) {

        return ThemeSkinUtil.getInstance().getSkinDrawableByResOrName(context, getThemePageSkinName(), key, NightModeManager.isNightModeActive());
    }

    @Override
    public DrawableSetting getDrawableSetting() {
        // Returns null when no NightModeManager was given.
        return appUtil != null? appUtil.getSkinBinder(this) : null;
    }

    @Override
    public SkinTheme getTineSkin() {
        return tineSkin;
    }

    @Override
    public ViewSetting getViewSetting() {
        ViewSetting viewSetting = null;
        // With a manager, the view setting comes from its theme host.
        if(appUtil != null){
            viewSetting = appUtil.getThemeHost();
        } else {
            // Without a manager, a RootViewSetting built with null is used instead.
            viewSetting = new RootViewSetting(null);
        }
        return viewSetting;
    }
}
