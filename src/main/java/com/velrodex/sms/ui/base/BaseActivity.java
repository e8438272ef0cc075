package com.velrodex.sms.ui.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.sms.util.AppUtils;

/**
 * Base of the skinned screens of ui.base (TopBarActivity): looks drawables and colours up in the
 * current skin by name, and calls onPageReady once the content view is set so that subclasses style
 * the views of the page.
 */
public class BaseActivity extends AppCompatActivity {

    /** The content view is set: subclasses style its views here. */
    protected void onPageReady() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onPageReady();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onPageReady();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onPageReady();
    }

    /** The window shows the skin's conversation-list background. */
    protected void setWindowBackground() {
        getWindow().setBackgroundDrawable(BackgroundManager.getInstance().getDefaultConvListDrawable(this));
    }

    protected Drawable getDrawableByName(String name) {
        return AppUtils.getDrawableByName(name);
    }

    protected int getColorByName(String name) {
        return AppUtils.getColorByName(name, false);
    }

    protected Drawable getSkinDrawableByName(String name) {
        return AppUtils.getSkinDrawable(name);
    }

    /** resId names a colour of the skin (a string resource holding the colour's name). */
    public int getColorEx(int resId) {
        return AppUtils.getSkinColor(resId);
    }

    public int getColorEx(String name) {
        return AppUtils.getSkinColor(name);
    }

    public Drawable getCustomDrawable(String name) {
        return AppUtils.getSkinDrawable(name);
    }

    /** resId names a drawable of the skin (a string resource holding the drawable's name). */
    public Drawable getCustomDrawable(int resId) {
        return AppUtils.getSkinDrawable(resId);
    }
}
