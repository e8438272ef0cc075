/*
 * Shows delivery reports in a two-page tab pager, and the pages depend on which box it was opened
 * for. For the main box they are the undelivered-messages page and the report history. For the
 * private box they are the conversation package's undelivered page and the report history. The
 * static open methods store that choice in the caller's intent, and onCreate reads it back before
 * setupTabs builds the fragments, adapter and pager bar. Toolbar menus, edit mode and selection
 * counts are forwarded either to the inherited mMultMode or to the page currently shown.
 */
package com.velrodex.sms.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.sms.backup.BaseEditFragment;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.PagerBarController;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.ui.base.CheckableListHelper;
import com.velrodex.sms.ui.base.TitledFragmentPagerAdapter;
import com.velrodex.sms.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class DeliveryReportActivity extends SkinActivity implements
        ToolbarMenuHost, PagerBarController.ScrollingToggle {

    /**
     * These values are stored under KEY_SELECT and choose which set of pages is built, not which
     * page opens first.
     */
    private static final int TAB_MAIN_HOME = 0;
    private static final int TAB_PRIVATE_BOX = 1;
    private ViewPager viewPager;
    private TitledFragmentPagerAdapter pagerAdapter;

    private List<Fragment> fragments = new ArrayList<>();

    private static final String KEY_SELECT = "key_select";
    private int selectedTab;

    /**
     * Reuses the caller's intent, so any extras already on it travel along, and its target class
     * is replaced with this activity.
     */
    public static void openMainHomeTab(Activity context,
                                       Intent startActivityIntent) {
        startActivityIntent.putExtra(KEY_SELECT, TAB_MAIN_HOME);
        startActivityIntent.setClass(context, DeliveryReportActivity.class);
        context.startActivity(startActivityIntent);
    }

    public static void openPrivateBoxTab(Activity context,
                                         Intent startActivityIntent) {
        startActivityIntent.putExtra(KEY_SELECT, TAB_PRIVATE_BOX);
        startActivityIntent.setClass(context, DeliveryReportActivity.class);
        context.startActivity(startActivityIntent);
    }

    /**
     * Mode changes, class opening and post-mode-change callbacks are accepted but do nothing here.
     */
    @Override
    public void setMode(int mode) {
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return mMultMode.addEditBarItem(menu);
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return mMultMode.addNormalBarItem(menu);
    }

    @Override
    public void openClass(Class<?> aClass) {
    }

    /**
     * Edit mode is ended on the visible page as well as in the activity, so that page's own edit
     * state does not outlive the toolbar's.
     */
    @Override
    protected void backOnEditMode() {
        super.backOnEditMode();
        getCurrentPage().exitEditMode();
    }

    /**
     * Looks the page up in the adapter by the pager's current index. The cast requires every entry
     * in fragments to be a BaseEditFragment.
     */
    public BaseEditFragment getCurrentPage() {
        return (BaseEditFragment) pagerAdapter.getItem(viewPager
                .getCurrentItem());
    }

    /**
     * Runs once from onCreate. It appends to fragments without clearing the list, so another call
     * would add the pages a second time.
     */
    public void setupTabs() {
        String[] dataTitles;
        switch (selectedTab) {
            case TAB_MAIN_HOME:
                dataTitles = new String[]{
                        getString(ResourceIds.StringRes.menu_undelivered_messages),
                        getString(ResourceIds.StringRes.devilery_record)};

                // Both main-box pages are created with argument 0.
                UndeliveredMessagesFragment fragment = UndeliveredMessagesFragment.newInstance(0);
                ReportHistoryFragment reportHistoryFragment = ReportHistoryFragment.newInstance(0);
                fragments.add(fragment);
                fragments.add(reportHistoryFragment);
                // The title is the delivery report label followed by the box name in parentheses.
                updateTitle(getString(ResourceIds.StringRes.delivery_report) + "(" + getString(ResourceIds.StringRes.main_home) + ")");
                break;
            case TAB_PRIVATE_BOX:
                dataTitles = new String[]{
                        getString(ResourceIds.StringRes.menu_undelivered_messages),
                        getString(ResourceIds.StringRes.devilery_record)};

                com.velrodex.sms.conversation.UndeliveredFragment fragmentPrivate = com.velrodex.sms.conversation.UndeliveredFragment
                        .newInstance();
                // The private box passes 1 to the history page, where the main box passes 0.
                ReportHistoryFragment fragmentRecord = ReportHistoryFragment
                        .newInstance(1);

                fragments.add(fragmentPrivate);
                fragments.add(fragmentRecord);
                updateTitle(getString(ResourceIds.StringRes.delivery_report) + "(" + getString(ResourceIds.StringRes.main_private_box) + ")");
                break;
            // Any other KEY_SELECT value gets the same titles but no fragments.
            default:
                dataTitles = new String[]{
                        getString(ResourceIds.StringRes.menu_undelivered_messages),
                        getString(ResourceIds.StringRes.devilery_record)};
        }

        viewPager = getViewSetting().getViewPager();

        pagerAdapter = new TitledFragmentPagerAdapter(this,
                fragments, dataTitles);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both alive while swiping, so neither page is
        // torn down and rebuilt.
        viewPager.setOffscreenPageLimit(2);
        ((PagerBarController) mMultMode).bind(this,
                this);
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return ToolbarActivity.ModeType.ToolTabPager;
    }

    /**
     * Takes the total from the page when it implements EditModeCallback, otherwise from the
     * superclass.
     */
    @Override
    public int getPreCheckTotal() {
        if (getCurrentPage() instanceof CheckableListHelper.EditModeCallback) {
            return ((CheckableListHelper.EditModeCallback) getCurrentPage()).getPreCheckTotal();
        } else {
            return super.getPreCheckTotal();
        }
    }

    @Override
    public void modeChangeAfter() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.toolbar_coordinator_tab_pager);
        initSuper();
        // Saved state takes precedence over the intent extra. A missing key falls back to the
        // intent extra, which itself defaults to TAB_MAIN_HOME.
        if (savedInstanceState != null) {
            // The intent fallback inside the getInt call applies only when saved state exists
            // without the key.
            selectedTab = savedInstanceState.getInt(KEY_SELECT,
                    getIntent().getIntExtra(KEY_SELECT, TAB_MAIN_HOME));
        } else {
            selectedTab = getIntent().getIntExtra(KEY_SELECT, TAB_MAIN_HOME);
        }
        setupTabs();

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return mMultMode.onOptionsItemSelected(itemId);
    }

    /**
     * Affects only the current page's custom view, so pages swiped to later keep their own
     * setting.
     */
    @Override
    public void setNestedScrollingEnabled(boolean b) {
        ViewCompat.setNestedScrollingEnabled(getCurrentPage().getCustomView(), b);
    }

    /**
     * Refreshes selection only on a page that implements EditModeCallback; other pages are
     * skipped.
     */
    @Override
    public void updateSelectItem() {
        if (getCurrentPage() instanceof CheckableListHelper.EditModeCallback) {
            ((CheckableListHelper.EditModeCallback) getCurrentPage()).updateSelectItem();
        }
    }
}
