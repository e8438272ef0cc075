/*
 * Shows a tabbed screen of the user's fonts: a TabLayout over a ViewPager whose two pages are font
 * download fragments. onCreate inflates the layout, then runs initSuper, bindViews and initTabs in
 * that order, because initTabs needs the tab layout and pager that bindViews takes from the view
 * settings. The activity then switches to the tool-tab-pager mode, which getMultiModeType also
 * reports, binds the mode controller and applies the skin.
 */
package com.velrodex.sms.store;

import android.os.Bundle;
import android.view.Menu;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.PagerBarController;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.font.ThemePagerAdapter;
import com.velrodex.sms.fontstore.MineFontDownloadFragment;
import com.velrodex.sms.fontstore.MineFontDownloadFragment2;
import com.velrodex.sms.model2.TabEntry;
import com.velrodex.sms.res.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FontStoreActivity extends SkinActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ThemePagerAdapter pagerAdapter;
    private List<TabEntry> fragments;

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbar_tablayout_pager);
        initSuper();
        bindViews();
        initTabs();
        // The cast on the next line requires createModeType to leave mMultMode as a
        // PagerBarController for this mode type.
        createModeType(ToolbarActivity.ModeType.ToolTabPager);
        ((PagerBarController) mMultMode).bind(this, null);
        setViewSkin();
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return ToolbarActivity.ModeType.ToolTabPager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTabs() {
        updateTitle(getString(R.string.str_store_mine_font_title));
        applyTabStyle();
        // Tabs appear in the order entries are added to this list, which the adapter receives as
        // given.
        fragments = new ArrayList<>();
        fragments.add(new TabEntry(getString(R.string.download), 0, 0, new MineFontDownloadFragment()));
        fragments.add(new TabEntry(getString(R.string.str_store_mine_font_tab_title), 0, 0, new MineFontDownloadFragment2()));
        pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so it must run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void applyTabStyle() {
        // The tab strip takes the skin's title bar color so it matches the toolbar; text colors
        // are passed as normal first, then selected.
        int backgroundColor = getTineSkin().getTitleBarColor();
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.media_grouptit_bg), ContextCompat.getColor(this, R.color.topbar_btn_text_color));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.white));
        tabLayout.setBackgroundColor(backgroundColor);
    }

    private void bindViews() {
        tabLayout = getViewSetting().getTabLayout();
        viewPager = getViewSetting().getViewPager();
    }
}
