/*
 * A LinearLayout that hosts a TabLayout linked to a ViewPager, with tabs supplied by a TabBuilder.
 * setTabs inflates the compat_tab layout into this view and gives the ViewPager a
 * FragmentPagerAdapter that reads pages and titles from tabItems. It then links the TabLayout to
 * the pager and passes the tag of each newly selected tab to the TabChangeListener. The getters
 * report currentTab and currentFragment, so the order is: build the tabs, call setTabs, then
 * register the listener.
 */
package com.velrodex.sms.tq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velrodex.sms.hk.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class TabBarView extends LinearLayout {

    LinearLayout tabLayout;
    LinearLayout tabContainer;
    LinearLayout tabBottom;
    Context context;
    FragmentManager fragmentManager;
    TabChangeListener listener;
    ListView tabListView;

    List<TabBuilder.TabItem> tabItems = new ArrayList<>();
    /**
     * -1 means no tab is selected.
     */
    int currentTab = -1;
    String pageTag;

    public TabBarView(Context context, FragmentManager fragmentManager, String pageTag) {
        super(context, null, 0);
        init(context, fragmentManager, pageTag);
    }

    Fragment currentFragment = null;

    private void init(Context context, FragmentManager fragmentManager, String pageTag) {
        this.context = context;
        this.pageTag = pageTag;
        this.fragmentManager = fragmentManager;
        currentTab = -1;
        currentFragment = null;
        measure(0, 0);
        setBackgroundColor(ContextCompat.getColor(context, ResourceIds.ColorRes.tab_bg_color));
        // Fills the parent in both directions.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void notifyTabChanged() {
        if (listener != null) {
            listener.onTabChanged(getCurrentTabTag());
        }
    }

    public TabBuilder createTab() {
        return new TabBuilder(context);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public String getCurrentTabTag() {
        // Outside the range of tabItems, including the starting -1, there is no tag and the result
        // is null.
        if (currentTab >= 0 && currentTab < tabItems.size()) {
            return tabItems.get(currentTab).getTag();
        } else {
            return null;
        }
    }


    public void setOnTabChangeListener(TabChangeListener l) {
        listener = l;
    }

    public void setTabBottom(View v) {
        tabBottom.addView(v);
        tabBottom.setVisibility(View.VISIBLE);
    }


    public void setTabs(TabBuilder tabBuilder) {
        // Keeps the builder's own list, not a copy.
        tabItems = tabBuilder.getTabs();
        currentTab = -1;
        // Inflating with this as root attaches the layout to this view, so the later findViewById
        // for the pager searches it.
        TabLayout tabLayout = (TabLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.compat_tab, this).findViewById(ResourceIds.IdRes.tabs);
        // The first child of the TabLayout is used as the strip holding the tab views, and the
        // dividers are drawn between tabs.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStrip.setDividerDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.compat_tab_divider_vertical));

        ViewPager viewPager = (ViewPager) findViewById(ResourceIds.IdRes.viewpager);
        // The adapter reads tabItems on every call, and each page is the fragment stored in its
        // TabItem.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return tabItems.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabItems.get(position).getFragment();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabItems.get(position).getTitle();
            }
        });
        // Creates one tab per pager page, titled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // 1 is TabLayout.MODE_FIXED, so the tabs share the width instead of scrolling.
        tabLayout.setTabMode(1);
        // Only onTabSelected reports a change. The listener gets the tag at index tab.getPosition(),
        // while currentTab and currentFragment keep their values.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (listener != null) {
                    listener.onTabChanged(tabItems.get(tab.getPosition()).getTag());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Receives the tag of the tab the user selected.
     */
    public interface TabChangeListener {
        public void onTabChanged(String tabTag);
    }
}
