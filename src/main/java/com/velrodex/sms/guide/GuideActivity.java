/*
 * Runs the first-launch guide as a three-page ViewPager: theme choice, conversation style, then a
 * final guide page. As the GuideCallback of all three pages, it stores the theme and conversation
 * choices the pages report. A theme change is pushed back to the other pages and the background.
 * onNextClick writes both choices to settings and opens the conversation list. onCreate must bind
 * the views before initPagers builds the pages, because initPagers uses viewPager and indicator.
 */
package com.velrodex.sms.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.sms.audiomsg.PageIndicator;
import com.velrodex.sms.base.ToolbarActivity.ModeType;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.ext.ConversationListExtInternal;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends ToolbarActivity2 implements GuideCallback {
    private static final String TAG = "HcGuideActivity";
    private ViewPager viewPager;
    private PageIndicator indicator;
    private List<Fragment> fragments;
    private GuidePagerAdapter pagerAdapter;
    private ThemeStyleFragment themeFragment;
    private ConversationStyleFragment conversationFragment;
    private GuideFragment listFragment;
    /**
     * Defaults used until a page reports a choice.
     */
    private int themeStyle = ThemeStyleFragment.STYLE_DAY;
    private int conversationStyle = 0;
    private View guideLayout;

    /**
     * Old pages are removed first, so the new adapter starts from the fragments created here. The
     * list order sets the pager indices used by onPageChanged: 0 theme, 1 conversation, 2 list.
     */
    private void initPagers() {
        fragments = new ArrayList<>();
        removeRestoredPages();
        themeFragment = new ThemeStyleFragment(this);
        conversationFragment = new ConversationStyleFragment(this);
        listFragment = new GuideFragment(this);
        fragments.add(themeFragment);
        fragments.add(conversationFragment);
        fragments.add(listFragment);
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), this, fragments);
        viewPager.setAdapter(pagerAdapter);
        indicator.setmIndicatorHeight(4);
        indicator.setViewPager(viewPager);
    }

    /**
     * Drops page fragments restored by the fragment manager so the pager builds fresh ones that
     * hold this activity as their callback.
     */
    private void removeRestoredPages() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Iterates over a copy of the fragment list taken before any removal.
        for (Fragment f : new ArrayList<>(fm.getFragments())) {
            if (f instanceof ThemeStyleFragment || f instanceof ConversationStyleFragment
                    || f instanceof GuideFragment) {
                transaction.remove(f);
            }
        }
        // commitNow applies the removals synchronously, so they are done before the adapter is set
        // and starts adding pages.
        transaction.commitNow();
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(IdRes.guide_vp);
        indicator = (PageIndicator) findViewById(IdRes.guide_radio_circle_indicator);
        guideLayout = findViewById(IdRes.guide_all_ly);
    }

    /**
     * Night and black share the dark background. Any other value leaves the current background as
     * it is.
     */
    private void updateGuideBackground(int style) {
        switch (style) {
            case ThemeStyleFragment.STYLE_DAY:
                guideLayout.setBackgroundResource(DrawableRes2.start_bj);
                break;
            case ThemeStyleFragment.STYLE_NIGHT:
                guideLayout.setBackgroundResource(DrawableRes2.start_bj_black);
                break;
            case ThemeStyleFragment.STYLE_BLACK:
                guideLayout.setBackgroundResource(DrawableRes2.start_bj_black);
                break;
        }
    }

    /**
     * 切换page
     */
    @Override
    public void onPageChanged(int index) {
        // Pages call this with 1 from the theme page and 2 from the conversation page.
        viewPager.setCurrentItem(index);
    }

    /**
     * 主题下一步
     */
    @Override
    public void onNextClick() {
        // Day needs no change. Night sets a preference flag on Android Q or later and otherwise
        // applies night mode through the inherited appToolUtil. Black switches all three skins to
        // their black variants.
        switch (themeStyle) {
            case ThemeStyleFragment.STYLE_DAY:
                break;
            case ThemeStyleFragment.STYLE_NIGHT:
                if (AppUtils.isAndroidQOrLater()) {
                    AppPrefs.setUuBoolean(true);
                } else {
                    appToolUtil.applyNightMode(true);
                }

                break;
            case ThemeStyleFragment.STYLE_BLACK:
                ThemeSkinUtil.getInstance().setAllSkins("list_black", "cov_black", "pop_black", false);
                break;
        }

        // Default writes 1 and simple writes 0 to setEnableNotifications. List instead writes 1 to
        // setThemeStyle.
        switch (conversationStyle) {
            case ConversationStyleFragment.STYLE_DEFAULT:
                AppPrefs.setEnableNotifications(this, null, 1);
                break;
            case ConversationStyleFragment.STYLE_SIMPLE:
                AppPrefs.setEnableNotifications(this, null, 0);
                break;
            case ConversationStyleFragment.STYLE_LIST:
                AppPrefs.setThemeStyle(this, null, 1);
                break;
        }
        // The new-guide flag is cleared before the conversation list is started. This activity is
        // not finished here.
        AppPrefs.setNewMainGuide(this, false);
        startActivity(new Intent(this, ConversationListExtInternal.class));
    }

    @Override
    public ModeType getMultiModeType() {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    @Override
    public int getCurrentPage() {
        // Returns the stored theme style, not a pager index. ThemeStyleFragment uses it for its
        // starting selection and ConversationStyleFragment uses it for its icon set.
        return themeStyle;
    }

    /**
     * Serves the fixed list by position. getItem has no range check, so an index outside 0..size-1
     * throws.
     */
    class GuidePagerAdapter extends FragmentPagerAdapter {
        private Context context;
        private List<Fragment> fragments;

        public GuidePagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
            super(fm);
            this.context = context;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_guide_layout);
        bindViews();
        initPagers();
    }

    /**
     * 切换主题更新
     */
    @Override
    public void onHighlightChanged(int style) {
        // Relies on initPagers having created conversationFragment and listFragment.
        // ThemeStyleFragment calls this from its own view setup, which happens after that. For
        // example, style 1 stores 1, loads black icons and sets the dark background.
        this.themeStyle = style;
        conversationFragment.updateIcons(style);
        listFragment.updateCardColors(style);
        updateGuideBackground(themeStyle);
    }

    /**
     * 对话列表
     */
    @Override
    public void onCardSelected(int style) {
        // Only stored here; it takes effect in onNextClick.
        this.conversationStyle = style;
    }
}
