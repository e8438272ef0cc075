package com.velrodex.sms.skin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * The bars of a screen that the skin is applied to. A screen that lacks one of them returns null.
 */
public interface ViewSetting {
    Toolbar getToolbar();

    TextView getTitleView();

    ViewGroup getCollapseContainer();

    AppBarLayout getAppBarLayout();

    ViewPager getViewPager();

    TabLayout getTabLayout();

    default View getTopBarView() {
        return null;
    }

    /** The view that holds the toolbar (its parent), which is coloured and slid with it. */
    default View getToolbarPanel() {
        Toolbar toolbar = getToolbar();
        return toolbar == null ? null : (View) toolbar.getParent();
    }

    default View getCollapsingToolbarLayout() {
        return null;
    }

    default View getSearchView() {
        return null;
    }

    default View getHeaderView() {
        return null;
    }
}
