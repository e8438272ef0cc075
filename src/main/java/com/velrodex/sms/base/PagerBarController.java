/*
 * Wires a skinned host's toolbar, app bar, tab layout and swipe-lockable view pager together, and
 * keeps them in step with edit mode. bind or attach must run first, because most methods read the
 * host, pager and tabLayout set in bindHost. The menu callbacks are forwarded to the
 * BaseEditFragment of the current page. modeChangeAfter disables the tabs, collapses the app bar,
 * locks swiping and turns off nested scrolling while in edit mode, and restores them otherwise.
 * Theming runs through setThemeContext and nightModeSkin.
 */
package com.velrodex.sms.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.velrodex.nextsms.mainframe.QuickBehaviorHelper;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.backup.BaseEditFragment;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.google.android.material.tabs.TabLayout;
import com.velrodex.sms.skin.ResourceSettingsProvider;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.widget2.SwipeLockViewPager;

public class PagerBarController extends ThemeSwitchBase implements ResourceSettingsProvider {
    private SkinHost host;
    private SwipeLockViewPager pager;
    private TabLayout tabLayout;
    /**
     * While true, the app bar cannot be dragged. The flag is checked on each drag, so no reinstall
     * is needed.
     */
    private boolean barLocked;
    /**
     * The skin key for the app bar background. attach may replace it before binding.
     */
    private int backgroundResId = ResourceIds.StringRes.dr_nav_bg_big;

    public void setScrollingView(ScrollingToggle scrollingView) {
        this.scrollingView = scrollingView;
    }

    public interface ScrollingToggle {
        void setNestedScrollingEnabled(boolean enabled);

    }

    /**
     * Optional; while it is null, modeChangeAfter skips the nested-scroll toggle.
     */
    private ScrollingToggle scrollingView = null;

    private int getToolbarTextColor() {
        int colorEx;
        colorEx = ThemeColors.getActivityTitleColor(host);
        return colorEx;
    }

    /**
     * The order matters. Tabs are rebuilt from the adapter's page titles before linking to the
     * pager. The drag behavior is installed only when the app bar sits in a CoordinatorLayout.
     * Theming and mode sync come last because they need host and pager set.
     */
    private void bindHost(SkinHost host) {

        this.host = host;
        final Toolbar toolbar = host.getViewSetting().getToolbar();

        pager = (SwipeLockViewPager) host.getViewSetting().getViewPager();
        tabLayout = host.getViewSetting().getTabLayout();
        // With no adapter, the existing tabs are left as they are.
        PagerAdapter viewpagerAdapter = pager.getAdapter();
        if (viewpagerAdapter != null) {
            tabLayout.removeAllTabs();
            for (int i = 0; i < viewpagerAdapter.getCount(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(viewpagerAdapter.getPageTitle(i)));
            }
            tabLayout.setupWithViewPager(pager);
        }

        final AppBarLayout appBar = host.getViewSetting().getAppBarLayout();

        if (appBar != null && appBar.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
            // The callback is asked on every drag attempt, so changes to barLocked or edit mode
            // take effect at once.
            layoutParams.setBehavior(new QuickBehaviorHelper(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {

                    return !barLocked && !isEditMode();
                }
            }));

            CollapsingToolbarLayout collapsingLayout = (CollapsingToolbarLayout) host
                    .getViewSetting().getCollapsingToolbarLayout();
            if (collapsingLayout != null) {
                collapsingLayout.setTitleEnabled(false);
            }

            appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                    // Hide the toolbar once the app bar is fully collapsed.
                    final boolean isCollapsed = Math.abs(verticalOffset) == appBarLayout
                            .getTotalScrollRange();
                    // For example, with a total scroll range of 300, an offset of -300 hides the
                    // toolbar while -299 still shows it.
                    toolbar.setVisibility(isCollapsed ? View.INVISIBLE : View.VISIBLE);
                }
            });

        }

        setThemeContext(host);
        modeChangeAfter();

    }

    /**
     * Assumes a FragmentPagerAdapter whose current page is a BaseEditFragment; otherwise the cast
     * throws.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        return ((BaseEditFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager
                .getCurrentItem())).addEditBarItem(menu);
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {

        return ((BaseEditFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager
                .getCurrentItem())).addNormalBarItem(menu);
    }

    public PagerBarController(Context context) {
        super(context);
    }

    @Override
    public void updateTopBarViewContent() {
    }

    /**
     * Takes the toolbar and drawables from the given host but the title colour from this.host, so
     * bindHost must already have run. A transparent toolbar lets the app bar background chosen in
     * nightModeSkin show through.
     */
    @Override
    public void setThemeContext(SkinHost host) {

        Toolbar toolbar = host.getViewSetting().getToolbar();

        if (toolbar != null) {

            if (getTopBarVisible()) {
                toolbar.setNavigationIcon(host.getCustomDrawable(ResourceIds.StringRes.dr_nav_return));

            }
            toolbar.setTitleTextColor(ThemeColors.getActivityTitleColor(this.host));
            toolbar.setSubtitleTextColor(host.getColorEx(ResourceIds.StringRes.col_activity_title_text_color));
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        }

        nightModeSkin();


    }

    /**
     * Removes the drag behavior installed in bindHost. The cast assumes the app bar sits in a
     * CoordinatorLayout.
     */
    public void clearAppBarBehavior() {
        View appBar = host.getViewSetting().getAppBarLayout();
        if (appBar != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
            layoutParams.setBehavior(null);
        }
    }

    public PagerBarController.ScrollingToggle getScrollingView() {
        return scrollingView;
    }

    /**
     * Runs on every mode switch and once at the end of bindHost. In edit mode the app bar is
     * collapsed, swiping is locked and nested scrolling is off, and normal mode reverses each of
     * these.
     */
    @Override
    public void modeChangeAfter() {
        setTabsEnabled(!isEditMode());
        final View appBar = host.getViewSetting().getAppBarLayout();
        if (appBar != null) {
            ((AppBarLayout) appBar).setExpanded(!isEditMode());

            CollapsingToolbarLayout collapsingLayout = (CollapsingToolbarLayout) host
                    .getViewSetting().getCollapsingToolbarLayout();

        }

        pager.setSwipeLocked(isEditMode());
        if (scrollingView != null)
            scrollingView.setNestedScrollingEnabled(!isEditMode());

    }

    public boolean isBarLocked() {
        return barLocked;
    }

    @Override
    public void nightModeSkin() {
        int titleColor = host.getColorEx(ResourceIds.StringRes.col_activity_title_text_color);
        // An alpha of 117 out of 255, about 46 percent, dims the unselected tab titles against the
        // selected colour.
        int unSelectTitleColor = CommonUtils.withAlpha(titleColor, 117);
        host.getViewSetting().getTabLayout().setTabTextColors(unSelectTitleColor, titleColor);
        host.getViewSetting().getTabLayout().setSelectedTabIndicatorColor(host.getColorEx(ResourceIds.StringRes.col_col_tab));

        // The background is the tint primary colour when the bottom bar is visible. Otherwise it
        // is the skin drawable if the current skin has one for backgroundResId, and transparent if
        // not.
        if (getTitleVisible()) {
            View appBar = host.getViewSetting().getAppBarLayout();
            if (getBottomBarVisible()) {
                appBar.setBackgroundColor(host.getTineSkin().getPrimaryColor());
            } else {
                if (ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(host.getThemePageSkinName(), backgroundResId)) {
                    appBar.setBackgroundDrawable(host.getCustomDrawable(backgroundResId));
                } else {
                    appBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }

        }
    }


    /**
     * bindHost calls modeChangeAfter before the new toggle is stored, so that first sync uses the
     * previous toggle, which is null on first bind.
     */
    public void bind(SkinHost host, ScrollingToggle scrollingToggle) {
        bindHost(host);
        setScrollingView(scrollingToggle);
    }

    @Override
    public boolean onOptionsItemSelected(int resId) {
        return ((BaseEditFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager
                .getCurrentItem())).onOptionsItemSelected(resId);
    }

    /**
     * The background is set before binding so the nightModeSkin call made during bindHost already
     * uses it.
     */
    public void attach(SkinHost host, ScrollingToggle scrollingToggle, int backgroundRes) {
        this.backgroundResId = backgroundRes;
        bind(host, scrollingToggle);
        setScrollingView(scrollingToggle);
    }

    public void setBarLocked(boolean barLocked) {
        this.barLocked = barLocked;
    }

    /**
     * Appends two spaces and puts the icon span on the second one, leaving the first as a gap. For
     * "Inbox" (length 5) the text becomes length 7 and the span covers index 6 to 7.
     */
    public void setTabIcon(int pos, Drawable icon) {
        CharSequence cs = tabLayout.getTabAt(pos).getText();
        SpannableString ss = new SpannableString(cs + "  ");
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                Drawable b = getDrawable();
                canvas.save();
                // Lift the icon by half the font descent so it lines up with the title text.
                int transY = bottom - b.getBounds().bottom;
                transY -= paint.getFontMetricsInt().descent / 2;
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };
        ss.setSpan(imageSpan, cs.length() + 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tabLayout.getTabAt(pos).setText(ss);
    }

    public void setTabTitle(int pos, String text) {
        tabLayout.getTabAt(pos).setText(text);
    }

    /**
     * Assumes the TabLayout's first child is the tab strip. It acts only when the enabled state
     * actually changes, and then sets every tab view's clickability to match.
     */
    void setTabsEnabled(boolean enabled) {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        if (tabStrip.isEnabled() != enabled) {
            tabStrip.setEnabled(enabled);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setClickable(enabled);
            }
        }
    }
}
