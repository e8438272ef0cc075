/*
 * Shows six fragment pages in a PagingViewPager paired with a scrollable TabLayout whose tabs use
 * custom views. onCreate inflates the layout, bindViews finds the two widgets, and setupTabs then
 * builds the pages, styles the tabs and adds listeners that recolor tabs and install the selected
 * page's toolbar. An intent "page" extra other than 0 opens that page alone, with the tabs hidden
 * and swiping off. Skin changes and the back key are passed on to pages that implement
 * ToolbarHost.
 */
package com.velrodex.sms.store2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.app.R;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.font.ThemePagerAdapter;
import com.velrodex.sms.fontstore.EmojiStoreFragment;
import com.velrodex.sms.fontstore.FontListFragment;
import com.velrodex.sms.fontstore.HcStoreSkinPageThemeFragment;
import com.velrodex.sms.fontstore.MineStoreFragment;
import com.velrodex.sms.fontstore.StoreBubbleFragment;
import com.velrodex.sms.fontstore.WallpaperFragment;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.skin.ToolbarBinder;
import com.velrodex.sms.skin.ToolbarHost;
import com.velrodex.sms.model2.TabEntry;
import com.google.android.material.tabs.TabLayout;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget.PagingViewPager;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends SkinActivity implements ToolbarBinder {

    public static final String PAGE_EXTRA = "page";

    private TabLayout tabLayout;
    private PagingViewPager viewPager;
    private ThemePagerAdapter pagerAdapter;
    private List<TabEntry> tabs;
    /**
     * Also the reference value: a requested page equal to it keeps the normal tabbed mode.
     */
    private int defaultPage = 0;  // 商城启始页面，默认为0

    private void setupTabs() {
        if (hcautz.getInstance().isLogined(this)) {
            SkinStoreUtil.loadUserBuyList(null);
        }

        // Any requested page other than defaultPage gives a single-page view. For example, page=2
        // hides the tabs, disables swiping, passes pageType 1 to the font and wallpaper pages and
        // opens page 2. An explicit page=0 behaves like having no extra.
        int mDefaultPage = getIntent().getIntExtra(PAGE_EXTRA, defaultPage);
        int pageType = 0;
        boolean f = mDefaultPage != defaultPage;
        if (f) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setPagingEnabled(false);
            pageType = 1;
        }

        // Mode 0 is TabLayout.MODE_SCROLLABLE, which is needed because six tabs, each 2/9 of the
        // screen width, are wider than the screen.
        tabLayout.setTabMode(0);
        tabs = new ArrayList<>();
        tabs.add(new TabEntry(getString(R.string.str_store_theme), R.drawable.ic_store_theme_normal, R.drawable.ic_store_theme_selected, new HcStoreSkinPageThemeFragment(this)));
        tabs.add(new TabEntry(getString(R.string.font_cat_title), R.drawable.ic_store_font_normal, R.drawable.ic_store_font_selected, new FontListFragment(this, pageType)));
        tabs.add(new TabEntry(getString(R.string.str_store_wallpaper), R.drawable.ic_store_wallpaper_normal, R.drawable.ic_store_wallpaper_selected, new WallpaperFragment(this, pageType)));
        tabs.add(new TabEntry(getString(R.string.str_store_bubble), R.drawable.ic_store_bubble_normal, R.drawable.ic_store_bubble_selected, new StoreBubbleFragment(this)));
        tabs.add(new TabEntry(getString(R.string.str_store_emoji), R.drawable.ic_store_emoji_normal, R.drawable.ic_store_emoji_selected, new EmojiStoreFragment(this)));
        tabs.add(new TabEntry(getString(R.string.str_store_mine), R.drawable.ic_store_popular_normal, R.drawable.ic_store_popular_selected, new MineStoreFragment(this)));

        // The adapter pages follow the order of tabs, and the listeners and onKeyDown index this
        // list by pager position, so the two must stay in step.
        pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are attached
        // only afterwards; views attached earlier would be dropped.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabs.size(); i++) {
            TabEntry item = tabs.get(i);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.custom_tablayout_item);

            View view = tab.getCustomView();
            styleTabView(view);
            view.setPadding(0, 0, 0, 0);
            // Tab 0 starts highlighted. When another start page is opened below, the selection
            // listener recolors both tabs.
            updateTabView(tab, item, i == 0);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                final TabEntry item = tabs.get(position);
                updateTabView(tab, item, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                final TabEntry item = tabs.get(position);
                updateTabView(tab, item, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Registered before setCurrentItem, so a nonzero start page triggers onPageSelected and
        // installs that page's toolbar.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateToolbarForPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(mDefaultPage);
    }

    /**
     * Only pages that implement ToolbarHost and return a non-null toolbar change the action bar;
     * otherwise the previous toolbar stays. Navigation clicks pass the clicked view to the page's
     * addActionView.
     */
    private void updateToolbarForPage(int position) {
        TabEntry item = tabs.get(position);
        Fragment fragment = item.getFragment();
        if (fragment instanceof ToolbarHost) {
            ToolbarHost fragmentHost = (ToolbarHost) fragment;

            Toolbar toolbar = fragmentHost.getToolbar();
            if (toolbar != null) {
                setSupportActionBar(toolbar);

                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragmentHost.addActionView(view);
                    }
                });
            }
        }
    }

    private void styleTabView(View view) {

        int width = AppUtils.getScreenWidth(this);
        LinearLayout layoutView = (LinearLayout) view.findViewById(R.id.tablayout_ly);
        // Example: on a 1080 px wide screen each tab is 240 px, so six tabs need 1440 px and the
        // strip scrolls.
        int tlItemW = width * 2 / 9;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tlItemW, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutView.setLayoutParams(params);
    }

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.store_tablayout);
        viewPager = (PagingViewPager) findViewById(R.id.store_fragment_vp);

        // 启用滑动
        viewPager.setPagingEnabled(true);

    }

    /**
     * Selected tabs use getIconRes and color c1, unselected ones getNormalIconRes and c4. The
     * title text is set again on every call.
     */
    private void updateTabView(TabLayout.Tab tab, TabEntry item, boolean selected) {

        int iconResId;
        int textColor;
        if (selected) {
            iconResId = item.getIconRes();
            textColor = ContextCompat.getColor(MmsApp.getAppContext(), R.color.c1);
        } else {
            iconResId = item.getNormalIconRes();
            textColor = ContextCompat.getColor(MmsApp.getAppContext(), R.color.c4);
        }

        ImageView ivIcon = (ImageView) tab.getCustomView().findViewById(R.id.tablayout_stab_icon);
        TextView tvTitle = (TextView) tab.getCustomView().findViewById(R.id.tablayout_stab_title);
        tvTitle.setTextColor(textColor);
        tvTitle.setText(item.getTitle());
        ivIcon.setImageResource(iconResId);
    }

    @Override
    public void applyToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * No menu items are added in either bar mode and no selection is handled, so these methods
     * return null or false.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so no saved state reaches the superclass
        // onCreate.
        super.onCreate(null);

        setContentView(R.layout.activity_hc_store);
        // The order matters: setupTabs uses the tabLayout and viewPager fields that bindViews
        // sets.
        bindViews();

        setupTabs();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        AppLog.logDefault(TAG, "store setViewSkin");
        // Pushes the current skin's title bar color into every page that implements ToolbarHost.
        // It iterates tabs, so it relies on setupTabs having run.
        for (TabEntry item : tabs) {
            Fragment fragment = item.getFragment();
            if (fragment instanceof ToolbarHost) {
                ((ToolbarHost) fragment).setTitleRes(getTineSkin().getTitleBarColor());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // While pages exist, back is always consumed (returns true) and does not finish the
            // activity here. The current page gets addActionView(null) if it is a ToolbarHost. The
            // default handling runs only when there are no pages.
            case KeyEvent.KEYCODE_BACK:
                if (tabs == null || tabs.size() == 0) {
                    return super.onKeyDown(keyCode, event);
                }
                int position = viewPager.getCurrentItem();
                TabEntry entry = tabs.get(position);
                Fragment fragment = entry.getFragment();
                if (fragment instanceof ToolbarHost) {
                    ((ToolbarHost) fragment).addActionView(null);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
