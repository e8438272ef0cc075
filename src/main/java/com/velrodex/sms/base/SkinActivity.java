/*
 * Skinned list-page activity base that resolves colours, colour lists and drawables by looking up
 * a resource name in the app package, and reports the list page skin as its page skin. Tint comes
 * from the user's custom colour or the skin's primary colour. From onCreate to onDestroy it
 * listens to the default shared preferences. When the skin type or muted-thread key changes, it
 * walks the content view, reapplies tint to TintSkinnable leaves and reruns setViewSkin. It can
 * also show an ad inside a given LinearLayout.
 */
package com.velrodex.sms.base;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.tint.TintSkinnable;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public abstract class SkinActivity extends BaseThemeActivity {

    private LinearLayout mAdView;

    /**
     * Looks the layout up in contentView, so content must be set first, then hands it to the
     * LinearLayout overload.
     */
    public void addAdView(@IdRes int id) {
        mAdView = contentView.findViewById(id);
        addAdView(mAdView);
    }

    public void addAdView(LinearLayout adLayout) {
        mAdView = adLayout;
        AppUtils.showWeightedAd(this, mAdView);
    }

    @Override
    public void applyBackground() {
        // Night mode leaves the window background unchanged; light mode replaces it with the solid
        // col_light_bg colour.
        if (!isNightMode()) {
            int color = getResources().getColor(ResourceIds.ColorRes.col_light_bg);
            Drawable drawable = new ColorDrawable(color);
            getWindow().setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void applyConvListBackground(boolean forcePlainMode, ConvAvatarUtil.AvatarCallback callback) {

    }

    /**
     * Depth-first walk: every ViewGroup is recursed into but never tinted itself, and only leaf
     * views implementing TintSkinnable get applyTint.
     */
    public void forLoopRootView(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            if (view instanceof ViewGroup) {
                forLoopRootView((ViewGroup) root.getChildAt(i));
            } else {
                if (view instanceof TintSkinnable) {
                    ((TintSkinnable) view).applyTint();
                }
            }
        }
    }

    @Override
    public int getColorEx(int resId) {
        return getColorEx(getString(resId));
    }

    @Override
    public int getColorEx(String name) {
        // getIdentifier returns 0 for an unknown name, and getColor then throws
        // Resources.NotFoundException; the colour-list and drawable lookups below behave the same
        // way.
        int colorResId = getResources().getIdentifier(name, "color", getPackageName());
        return getResources().getColor(colorResId);
    }

    @Override
    public ColorStateList getColorListEx(int resId) {
        // resId is a string resource whose text is the colour resource name.
        return getResources().getColorStateList(getResources().getIdentifier(getString(resId), "color", getPackageName()));
    }

    @Override
    public Drawable getCustomDrawable(int resId) {
        return getCustomDrawable(getString(resId));
    }

    @Override
    public Drawable getCustomDrawable(String name) {
        int colorResId = getResources().getIdentifier(name, "drawable", getPackageName());
        return getResources().getDrawable(colorResId);
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return ToolbarActivity.ModeType.ToolBar;
    }

    @Override
    public String getStringEx(String name, boolean local) {
        return AppUtils.getSkinString(name);
    }

    @Override
    public String getThemePageSkinName() {
        return ThemeSkinUtil.getInstance().getListPageSkinName();
    }

    @Override
    public void initTint() {
        // In day mode the user's custom colour wins when a personal pop custom colour is set;
        // otherwise the primary colour of the list page skin is used. Night mode takes the primary
        // colour through AppUtils instead. The chosen value becomes the tint skin's colour.
        int color;
        if (!NightModeManager.isNightModeActive()) {
            if (ThemeSkinUtil.getInstance().hasPersonalPopCustomColor()) {
                color = AppPrefs.getCustomSkinColor(MmsApp.getAppContext(), null);
            } else {
                String name = ThemeSkinUtil.getInstance().getListPageSkinName();
                String colorName = MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.col_col_primary);
                color = ThemeSkinUtil.getInstance().getSkinColorByNameOrDefault(MmsApp.getAppContext(), name, colorName, NightModeManager.isNightModeActive());
            }
        } else {
            color = AppUtils.getColorByStringId(ResourceIds.StringRes.col_col_primary, isNightMode());
        }
        getTineSkin().setTintColor(color);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before super.onCreate, so preference changes made during base setup already
        // reach onSharedPreferenceChanged; onDestroy unregisters it.
        CommonUtils.getDefaultPreferences(this).registerOnSharedPreferenceChangeListener(this);
        super.onCreate(savedInstanceState);
        // Background and custom-colour flag are applied after base creation.
        applyBackground();
        mMultMode.setCustomColor(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.getDefaultPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Either key matches case-insensitively, and the content root must be a ViewGroup for the
        // cast. Tint is reapplied across the whole tree before setViewSkin reruns.
        if (key.equalsIgnoreCase("skin_type") || key.equalsIgnoreCase(AppPrefs.mutedThreadKey)) {
            View view = getContentView();
            forLoopRootView((ViewGroup) view);
            setViewSkin();
        }
    }

    @Override
    public void updateSelectItem() {

    }
}
