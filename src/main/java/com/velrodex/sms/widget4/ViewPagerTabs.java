/*
 * Builds a tab strip on a TabHost, keeps it in step with a ViewPager, and slides a cursor image
 * under the selected tab. The constructor sets up the TabHost and waits for the first layout to
 * measure the tab row. addTabs fills the row, and bindViewPager moves the pager into the tab
 * content frame and makes this view its page listener. A page selection moves the cursor, switches
 * the tab and recolours the labels. A tab click switches the pager. Page events are passed on to
 * an optional listener.
 */
package com.velrodex.sms.widget4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.resource.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerTabs extends LinearLayout implements
        ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    /**
     * Parallel lists indexed by tab position and filled by addTabs; tabs added through addTab
     * alone are not in them.
     */
    private List<TextView> tabTextViews = new ArrayList<TextView>();
    private List<View> tabViews = new ArrayList<View>();

    private static final CharSequence emptyText = "";

    private Context context;
    private FrameLayout tabContent;
    private ImageView cursorImage;
    private ImageView underlineImage;

    /**
     * Set by updateCursor; one tab step is tabItemWidth plus twice cursorOffset.
     */
    private int cursorOffset;
    private int tabItemWidth;

    /**
     * The tab index the cursor currently rests on; moveCursor animates from here.
     */
    private int selectedIndex;
    private View rootView;

    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageListener;

    /**
     * The tab row size captured at the first global layout; both stay 0 before that.
     */
    protected int tabWidth;
    protected int tabHeight;
    private static final float shadowRadius = 3.0f;

    public ViewPagerTabs(Context context) {
        this(context, null);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * Page content lives in the ViewPager, so each tab gets an empty zero-size view as its TabHost
     * content.
     */
    class EmptyTabContentFactory implements TabHost.TabContentFactory {
        private final Context context;

        public EmptyTabContentFactory(Context context) {
            this.context = context;
        }

        public View createTabContent(String tag) {
            View view = new View(context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

    private void addPagerToContent(ViewPager pager) {
        tabContent.addView(pager);
    }

    private void moveCursor(int target) {
        int offset = tabItemWidth + cursorOffset * 2;

        // The animation runs from the old index to the new one before selectedIndex is updated.
        // With 3 tabs in a 600px row, tabItemWidth is 200 and cursorOffset is 0, so moving from
        // tab 0 to tab 2 slides from 0 to 400px over 300ms. Fill-after keeps the cursor at the end
        // point.
        Animation animation = new TranslateAnimation(selectedIndex * offset,
                target * offset, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursorImage.startAnimation(animation);
        selectedIndex = target;
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(
                ResourceIds.LayoutRes2.fragment_tabs_pager, null);
        cursorImage = (ImageView) rootView
                .findViewById(ResourceIds.IdRes.iv_anim);
        underlineImage = (ImageView) rootView
                .findViewById(ResourceIds.IdRes.iv_underline);
        tabContent = (FrameLayout) rootView.findViewById(android.R.id.tabcontent);
        tabHost = (TabHost) rootView.findViewById(ResourceIds.IdRes.tbhost);
        // setup is needed because the TabHost is found by id rather than hosted by a TabActivity,
        // and it must run before any tab is added.
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);
        observeLayout();
        addView(rootView);
    }

    TabHost tabHost;

    public void addTab(String tabSpec_name, View tabView, Bundle args) {
        TabHost.TabSpec tab1 = tabHost.newTabSpec(tabSpec_name).setIndicator(
                tabView);
        tab1.setContent(new EmptyTabContentFactory(this.context));
        tabHost.addTab(tab1);
    }

    public void updateCursor() {
        if (viewPager != null) {
            selectedIndex = viewPager.getCurrentItem();
        } else {
            selectedIndex = tabHost.getCurrentTab();
        }
        int tabSize = this.tabHost.getTabWidget().getChildCount();
        // With no tabs yet, return before dividing by the tab count.
        if (tabSize == 0) {
            return;
        }
        // Before the tab row is measured, fall back to the width captured at the first layout.
        if (this.tabHost.getTabWidget().getMeasuredWidth() > 0) {
            tabItemWidth = this.tabHost.getTabWidget().getMeasuredWidth()
                    / tabSize;
        } else {
            tabItemWidth = this.tabWidth / tabSize;
        }
        cursorImage.getLayoutParams().width = tabItemWidth;
        cursorImage.setLayoutParams(cursorImage.getLayoutParams());
        // 找到中间位置
        cursorOffset = (tabWidth / tabSize - tabItemWidth) / 2;
        // cursorOffset is 0 when the measured row width equals tabWidth. With tabWidth 600, a
        // 540px row and 3 tabs, each item is 180 wide and the offset is 10. The matrix shifts the
        // cursor bitmap by that offset, and moveCursor to the current index snaps it in place.
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursorImage.setImageMatrix(matrix);
        moveCursor(selectedIndex);
    }

    public void observeLayout() {
        ViewTreeObserver vto = tabHost.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                AppLog.logDefault(this.getClass().getSimpleName(),
                        "onGlobalLayout");
                // Removes itself, so the measurement runs only on the first global layout.
                tabHost.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                tabWidth = tabHost.getTabWidget().getMeasuredWidth();
                tabHeight = tabHost.getTabWidget().getMeasuredHeight();
                updateCursor();
            }
        });
    }

    public void addTabs(String[] titles, String[] extras) {
        for (int i = 0; i < titles.length; i++) {
            View tabView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.tabspec_item,
                    null);
            TextView tv = ((TextView) tabView
                    .findViewById(ResourceIds.IdRes.tv_item_name));
            tv.setText(titles[i]);
            tabTextViews.add(tv);
            addTab(titles[i], tabView, null);
            tabViews.add(tabView);
        }
    }

    public TabHost getmTabHost() {
        return tabHost;
    }

    public void updateTabColors() {
        int tabSize = tabViews.size();
        for (int i = 0; i < tabSize; i++) {
            View tabView = tabViews.get(i);
            TextView tabTextView = (TextView) tabView
                    .findViewById(ResourceIds.IdRes.tv_item_name);
            // Needs a bound pager. The selected label and the others get different skin colours,
            // and every tab gets the same shadow and background.
            if ((i == this.viewPager.getCurrentItem())) {
                tabTextView.setTextColor(AppUtils.getSkinColor(context.getString(ResourceIds.StringRes.col_tab_text_selected)));
            } else {
                tabTextView.setTextColor(AppUtils.getSkinColor(context.getString(ResourceIds.StringRes.col_tab_text)));
            }

            tabTextView.setShadowLayer(shadowRadius, 0, 0, AppUtils.getSkinColor(context.getString(ResourceIds.StringRes.col_tab_text_sd)));
            tabView.setBackgroundDrawable(AppUtils.getSkinDrawable(context.getString(ResourceIds.StringRes.dr_tab_bg)));
        }
        // Each of these setters calls updateCursor again.
        setCursorBgDrawable(AppUtils.getSkinDrawable(context.getString(ResourceIds.StringRes.dr_tab_normal)));
        setUnderLineBgDrawable(AppUtils.getSkinDrawable(context.getString(ResourceIds.StringRes.dr_tab_selected)));
    }

    public void bindViewPager(ViewPager pager, int curSelected) {
        // setViewPager must come first, because setCurrentItem throws until a pager is bound.
        setViewPager(pager);
        setCurrentItem(curSelected);
    }

    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        // Re-selects the same page in the pager. moveCursor then animates from the previous
        // selectedIndex and stores the new one.
        setCurrentItem(position);
        moveCursor(position);

        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }

        ViewGroup widget = tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        // Descendant focus is blocked while the tab switches, so the tab row does not take focus;
        // the previous setting is then restored.
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);

        for (int i = 0; i < tabTextViews.size(); i++) {
            if ((i == position)) {
                tabTextViews.get(i).setTextColor(AppUtils.getSkinColor(context.getString(ResourceIds.StringRes.col_tab_text_selected)));
            } else {
                tabTextViews.get(i).setTextColor(AppUtils.getSkinColor(context.getString(ResourceIds.StringRes.col_tab_text)));
            }
        }

    }

    public void onTabChanged(String tabId) {
        int position = tabHost.getCurrentTab();
        // Tab clicks drive the pager, and the pager's own onPageSelected callback then moves the
        // cursor and recolours the labels.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
    }

    public void setCursorBgDrawable(Drawable drawable) {
        cursorImage.setBackgroundDrawable(drawable);
        updateCursor();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    @SuppressLint("NewApi")
    public void setTabDividerDrawable(Drawable drawable) {
        this.tabHost.getTabWidget().setShowDividers(
                LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabHost.getTabWidget().setDividerDrawable(drawable);
        // Divider padding is a fifth of the tab row height, for example 10px for a 50px row, and 0
        // before the first layout.
        tabHost.getTabWidget().setDividerPadding(tabHeight / 5);
    }

    public void setUnderLineBgDrawable(Drawable drawable) {
        underlineImage.setBackgroundDrawable(drawable);
        updateCursor();
    }

    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing; binding a different one detaches the old
        // pager's listener.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }

        viewPager = view;
        view.setOnPageChangeListener(this);
        ViewPager pager = view;
        // The pager is added as a child of the tab content frame, so it must not already have a
        // parent.
        addPagerToContent(pager);
    }

}
