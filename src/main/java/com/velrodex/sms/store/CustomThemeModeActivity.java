/*
 * Shows a tabbed screen of custom theme pages. The intent's KEY_ONLINE extra picks one of two sets
 * of three fragments: ThemeSkinManageFragment pages or MineOnlineCustomThemeFragment pages, each
 * built with index 0, 1 or 2. onCreate has to run findViews before setupTabs, because setupTabs
 * uses the tab layout and the pager. setupTabs fills pageItems, sets the title and gives that same
 * list to a FragmentStateAdapter for the ViewPager2. It then attaches a TabLayoutMediator that
 * reads each tab's title from the list by position, and onDestroy detaches it.
 */
package com.velrodex.sms.store;

import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.fontstore.MineOnlineCustomThemeFragment;
import com.velrodex.sms.fontstore.ThemeSkinManageFragment;
import com.velrodex.sms.model2.TabEntry;
import com.velrodex.sms.res.R;

import java.util.ArrayList;
import java.util.List;

public class CustomThemeModeActivity extends SkinActivity {
    /**
     * Int extra key. TAB_ONLINE picks the online pages, and any other value picks the owned-theme
     * pages, including a missing extra, which defaults to TAB_MINE.
     */
    public static final String KEY_ONLINE = "key_online";
    public static final int TAB_MINE = 0;
    public static final int TAB_ONLINE = 1;

    private com.google.android.material.tabs.TabLayout tabLayout;
    private com.google.android.material.tabs.TabLayoutMediator tabMediator;
    private ViewPager2 viewPager;
    private ThemeModePagerAdapter pagerAdapter;
    /**
     * The pager adapter and the tab mediator callback share this list and both index it by
     * position, so tab titles and pages stay paired.
     */
    private List<TabEntry> pageItems;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_store_mine_custom_theme_mode_activity);
        initSuper();
        findViews();
        setupTabs();

    }

    /**
     * The fragments get 0, 1 and 2 in the same order as their tab titles, so a page's position
     * equals the index passed to its fragment.
     */
    private void addThemeTabs() {
        pageItems.add(new TabEntry(getString(R.string.guide_list_str), 0, 0, new ThemeSkinManageFragment(0)));
        pageItems.add(new TabEntry(getString(R.string.custom_tab_message_area), 0, 0, new ThemeSkinManageFragment(1)));
        pageItems.add(new TabEntry(getString(R.string.str_stab_pop), 0, 0, new ThemeSkinManageFragment(2)));
    }

    /**
     * Uses the same three titles in the same order as addThemeTabs; only the fragment class
     * differs.
     */
    private void addOnlineTabs() {
        pageItems.add(new TabEntry(getString(R.string.guide_list_str), 0, 0, new MineOnlineCustomThemeFragment(0)));
        pageItems.add(new TabEntry(getString(R.string.custom_tab_message_area), 0, 0, new MineOnlineCustomThemeFragment(1)));
        pageItems.add(new TabEntry(getString(R.string.str_stab_pop), 0, 0, new MineOnlineCustomThemeFragment(2)));
    }

    private void setupTabs() {
        String title = null;
        // When the extra is missing the value is TAB_MINE (0), so anything other than 1 takes the
        // else branch.
        int showType = getIntent().getIntExtra(KEY_ONLINE, TAB_MINE);
        pageItems = new ArrayList<>();
        if (showType == TAB_ONLINE) {
            title = getString(R.string.custom_skin_online_str);
            addOnlineTabs();
        } else {
            title = getString(R.string.str_my_custom_skinpage);
            addThemeTabs();
        }

        updateTitle(title);


        // The adapter keeps a reference to this same list, so its page count matches the tabs
        // built below.
        pagerAdapter = new ThemeModePagerAdapter(this, pageItems);
        viewPager.setAdapter(pagerAdapter);

        // Passing false for autoRefresh means the mediator won't rebuild the tabs when the adapter
        // reports changes. That is enough here because pageItems is not changed after setup.
        tabMediator = new com.google.android.material.tabs.TabLayoutMediator(tabLayout, viewPager, false, new com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull com.google.android.material.tabs.TabLayout.Tab tab, int position) {
                TabEntry item = pageItems.get(position);
                tab.setText(item.getTitle());
            }
        });

        // attach needs the pager to already have an adapter, so it must follow setAdapter above.
        tabMediator.attach();

        applyTabStyle();
    }

    private void applyTabStyle() {
        int mainColor = getTineSkin().getMainColor();
        // Unselected tabs use the top bar text color with alpha 0x75, selected tabs use the full
        // color, and the strip background follows the skin's main color.
        int textColor = CommonUtils.withAlpha(ContextCompat.getColor(this, R.color.topbar_btn_text_color), 0x75);
        tabLayout.setTabTextColors(textColor, ContextCompat.getColor(this, R.color.topbar_btn_text_color));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.white));
        tabLayout.setBackgroundColor(mainColor);
    }


    private void findViews() {
        tabLayout = findViewById(R.id.custom_theme_mode_tab_ly);
        viewPager = findViewById(R.id.custom_theme_mode_vpg2);
    }

    /**
     * Pager adapter whose pages come straight from the TabEntry list built in setupTabs.
     */
    public class ThemeModePagerAdapter extends FragmentStateAdapter {
        private List<TabEntry> pageItems;

        public ThemeModePagerAdapter(@NonNull FragmentActivity fragmentActivity, List<TabEntry> items) {
            super(fragmentActivity);
            this.pageItems = items;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the fragment held by the entry at this position.
            return pageItems.get(position).getFragment();
        }

        @Override
        public int getItemCount() {
            // A null list yields zero pages instead of failing.
            if (pageItems != null) {
                return pageItems.size();
            } else {
                return 0;
            }
        }


    }

    /**
     * This toolbar hook and those that follow add no menu items and handle no item selection.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Detaches the mediator from the tab layout and pager. tabMediator is set in onCreate
        // through setupTabs, so it is non-null here.
        tabMediator.detach();
    }
}
