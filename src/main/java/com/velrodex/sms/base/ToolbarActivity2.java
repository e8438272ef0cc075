/*
 * Themed activity base that uses plain resource lookups by name (colour and drawable in the app
 * package) with no page skin. After base initialisation and on each skin update it repaints the
 * toolbar with top_color and gives the title and subtitle colour c5. It also paints the search
 * view with top_color, or the header view when there is no search view. Its background hooks and
 * preference callback do nothing.
 */
package com.velrodex.sms.base;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

/**
 * 带工具栏颜色更新的模板
 */
public abstract class ToolbarActivity2 extends BaseThemeActivity {

    @Override
    public void applyBackground() {
    }

    @Override
    public void applyConvListBackground(boolean forcePlainMode, ConvAvatarUtil.AvatarCallback callback) {

    }

    @Override
    public int getColorEx(int resId) {
        return getColorEx(getString(resId));
    }

    @Override
    public int getColorEx(String name) {
        // An unknown name gives identifier 0, which getColor rejects with
        // Resources.NotFoundException; the colour-list and drawable lookups follow the same path.
        int colorResId = getResources().getIdentifier(name, "color", getPackageName());
        return getResources().getColor(colorResId);
    }

    @Override
    public ColorStateList getColorListEx(int resId) {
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
    public String getStringEx(String name, boolean local) {
        return AppUtils.getSkinString(name);
    }

    @Override
    public String getThemePageSkinName() {
        // No page skin name, so skin-based lookups in the base receive null.
        return null;

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    }

    @Override
    public void updateSelectItem() {

    }

    @Override
    public void initSuper() {
        // Super runs first, so these toolbar colours override whatever base initialisation set;
        // setViewSkin does the same on later skin updates.
        super.initSuper();
        updateToolbarColors();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        updateToolbarColors();
    }

    /**
     * Does nothing when there is no toolbar. The search view, when present, takes the toolbar
     * colour; the header view is painted only when there is no search view. All colours are read
     * through the application context.
     */
    private void updateToolbarColors() {
        Toolbar mToolbar = getViewSetting().getToolbar();
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.top_color));
            mToolbar.setTitleTextColor(ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c5));
            mToolbar.setSubtitleTextColor(ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c5));
            View searchView = getViewSetting().getSearchView();
            if( searchView!=null){
                searchView.setBackgroundColor(ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.top_color));
            }else{
                View headerView=getViewSetting().getHeaderView();
                if(  headerView !=null) {
                    headerView.setBackgroundColor(ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.top_color));
                }
            }
        }
    }
}
