/*
 * Shows the normal, silver and gold membership detail pages as web pages in three swipeable tabs.
 * onCreate inflates the toolbar tab-pager layout, builds one WebPageFragment per level from
 * RestClient.hostTwo and the app locale, and hands them with their titles to a
 * TitledFragmentPagerAdapter. A page-change listener records the selected tab, and the pager opens
 * on the gold tab. The toolbar hooks add no items and handle no clicks, and modeChangeAfter does
 * nothing.
 */
package com.velrodex.sms.member;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup.WebPageFragment;
import com.velrodex.sms.base.PagerBarController;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.TitledFragmentPagerAdapter;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class VipDetailActivity extends SkinActivity {
    /**
     * Tab indices; they match the order in which onCreate adds the page fragments and titles.
     */
    public static final int TAB_NORMAL = 0;
    public static final int TAB_SILVER = 1;
    public static final int TAB_GOLD = 2;
    private List<Fragment> fragments = new ArrayList<>();
    ViewPager viewPager;
    private Context context;
    private ProgressBar progressBar;
    /**
     * Starts at the gold tab; onPageSelected keeps it in step with the page the user swipes to.
     */
    private int currentPage = TAB_GOLD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.toolbar_tab_pager);

        context = this;
        initSuper();
        viewPager = (ViewPager) findViewById(ResourceIds.IdRes.viewpager);
        updateTitle(getString(ResourceIds.StringRes.vip_detail));
        ((PagerBarController) mMultMode).bind(this, null);

        // Titles in TAB_NORMAL, TAB_SILVER, TAB_GOLD order, the same order as the fragments added
        // below.
        String[] tabTitles = new String[]{getString(ResourceIds.StringRes.normal_vip_level),
                getString(ResourceIds.StringRes.silver_vip_level),
                getString(ResourceIds.StringRes.gold_vip_level)};
        // Cleared first so the list holds exactly the three pages in tab order.
        fragments.clear();
        // Each page loads a level-specific path under RestClient.hostTwo with the app locale as
        // request_locale, e.g. locale en gives hostTwo + "/m/normal_vip_detail?request_locale=en".
        fragments.add(WebPageFragment.newInstance(RestClient.hostTwo + "/m/normal_vip_detail?request_locale=" + AppUtils.getAppLocale(context)));
        fragments.add(WebPageFragment.newInstance(RestClient.hostTwo + "/m/silver_vip_detail?request_locale=" + AppUtils.getAppLocale(context)));
        fragments.add(WebPageFragment.newInstance(RestClient.hostTwo + "/m/gold_vip_detail?request_locale=" + AppUtils.getAppLocale(context)));
        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(this, fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // reload a web page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        ((PagerBarController) mMultMode).bind(this, null);
        // Opens the gold tab first, since currentPage still holds its initial TAB_GOLD here.
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Returning null here and in addEditBarItem adds no toolbar items in either mode, and
     * onOptionsItemSelected reports every item as unhandled.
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
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    /**
     * Joins RestClient.serviceHost, a fixed query and the app locale, e.g. locale en gives
     * serviceHost + "/store?methodId=70&areaZone=en&fn=vip.png".
     */
    private String buildStoreUrl(Context context) {
        return RestClient.serviceHost + "/store?methodId=70&areaZone=" + AppUtils.getAppLocale(context) + "&fn=vip.png";
    }

    private String buildIntroUrl() {
        // Concatenates the cached device id, the string that hcautz returns for the constant, and
        // VIP_DETAIL_INTRO_KEY, in that order.
        return CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FF239CEF97FC60CB31E0E33D63EF08") + VIP_DETAIL_INTRO_KEY;
    }

    private static final String VIP_DETAIL_INTRO_KEY = "vip_detail_introduction";

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return ToolbarActivity.ModeType.ToolTabPager;
    }

    @Override
    public void modeChangeAfter() {
    }
}
