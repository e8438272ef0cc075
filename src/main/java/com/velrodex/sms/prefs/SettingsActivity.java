/*
 * Hosts two settings pages in a tabbed ViewPager, ChatSettingsFragment first and
 * MainSettingsFragment second, both built with a mode chosen from night mode. The activity
 * forwards each non-null preference change to both pages. It re-skins itself one second after the
 * custom skin colour changes and recreates itself when either UI-update broadcast arrives. The
 * toolbar's search item opens SettingSearchActivity, and an ad is shown in the ad layout when ads
 * are enabled.
 */
package com.velrodex.sms.prefs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.PagerBarController;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference2.PreferenceStyle;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.TitledFragmentPagerAdapter;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;

public class SettingsActivity extends SkinActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, PagerBarController.ScrollingToggle {

    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    private View adLayout;

    /**
     * Page indexes that match the order of fragments and of getTabTitles, so 0 is the usual page
     * and 1 the all page.
     */
    public static final int
            PAGE_USUAL = 0,
            PAGE_ALL = PAGE_USUAL + 1;

    /**
     * Either action makes the whole activity recreate, which builds both pages again. It is
     * registered at the end of onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("action_list_page_ui_update".equals(intent.getAction())
                    || "action_all_page_ui_update".equals(intent.getAction())) {

                recreate();
            }
        }
    };

    private void onPageChanged(int position){
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * Reuses the shared common menu: menu1 becomes the search item that onOptionsItemSelected
     * handles, and menu2 is hidden.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(ResourceIds.IdRes.menu1).setTitle(
                ResourceIds.StringRes.search).setIcon(ResourceIds.DrawableRes2.ic_online_search);
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);

        return menu;
    }

    public String[] getTabTitles() {
        return new String[]{getString(ResourceIds.StringRes.setting_usual), getString(ResourceIds.StringRes.setting_all)};
    }

    /**
     * Setting a new adapter sends a ViewPager back to its first page, so the current index is read
     * beforehand and restored. For example, on the all page cp is 1, and the pager returns to page
     * 1 after the swap.
     */
    public void refreshPagerAdapter() {
        int cp = viewPager.getCurrentItem();
        TitledFragmentPagerAdapter pagerAdapter = new TitledFragmentPagerAdapter(
                this, fragments, getTabTitles());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(cp);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return ToolbarActivity.ModeType.ToolTabPager;
    }

    @Override
    public void modeChangeAfter() {

    }

    View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentView stays null until this point, so getContentView returns null if it is called
        // before onCreate.
        contentView = LayoutInflater.from(this).inflate(
                ResourceIds.LayoutRes2.setting_layout, null);
        setContentView(contentView);
        initSuper();
        // setTheme is overridden below, so this call also paints the window background from the
        // default preference style.
        setTheme(PreferenceStyle.getDefaultStyle());
        adLayout = contentView.findViewById(ResourceIds.IdRes.ll_ad);

        // Night mode puts both pages in MODE_FLAT; otherwise they use MODE_NORMAL.
        int mode = BasePreferenceFragment.MODE_NORMAL;
        if (NightModeManager.isNightModeActive()) {
            mode = BasePreferenceFragment.MODE_FLAT;
        }

        fragments = new ArrayList<Fragment>();
        fragments.add(new ChatSettingsFragment(mode));
        fragments.add(new MainSettingsFragment(mode));

        viewPager = (ViewPager) contentView.findViewById(ResourceIds.IdRes.viewpager);

        TitledFragmentPagerAdapter pagerAdapter = new TitledFragmentPagerAdapter(
                this, fragments, getTabTitles());

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 with only two pages keeps both pages alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        onPageChanged(0);

        ((PagerBarController) mMultMode).bind(this, this);

        if (AdConfigManage.isAdEnabled()) {
            AppUtils.showWeightedAd(this, adLayout);
        }

        updateTitle(getString(ResourceIds.StringRes.preferences_title));

        ViewGroup vg = (ViewGroup) getContentView();
        forLoopRootView(vg);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_list_page_ui_update");
        filter.addAction("action_all_page_ui_update");
        AppUtils.registerReceiverCompat(this, updateReceiver, filter);
    }

    /**
     * Resolves windowBackground from the theme just applied, following references. The resulting
     * data value becomes the colour of a plain ColorDrawable for the window.
     */
    @Override
    public void setTheme(@StyleRes int sId) {
        super.setTheme(sId);
        TypedValue value = new TypedValue();
        this.getTheme().resolveAttribute(
                android.R.attr.windowBackground, value, true);
        int resId = value.data;

        getWindow().setBackgroundDrawable(new ColorDrawable(resId));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {

        if (itemId == ResourceIds.IdRes.menu1) {
            startActivity(new Intent(this, SettingSearchActivity.class));
        }

        return true;
    }

    /**
     * Each page is cast to the listener interface, so any page added to fragments must implement
     * it. Only non-null keys are forwarded, because MainSettingsFragment calls methods on the key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (key != null) {
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    ((SharedPreferences.OnSharedPreferenceChangeListener) fragment)
                            .onSharedPreferenceChanged(sharedPreferences, key);
                }
            }

            if (key.equals("pref_personalist_customskin_color")) {
                // The re-skin waits one second on this thread's Handler and runs after both pages
                // have received the change.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setViewSkin();
                    }
                }, 1000);

            }
        }

    }

    @Override
    public void setNestedScrollingEnabled(boolean arg0) {

    }
}
