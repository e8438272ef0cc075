/*
 * Keeps a TabHost tab strip and a ViewPager in step, with an animated cursor image sliding under
 * the selected tab. The pager is placed inside the tab host's content frame, while each tab's own
 * content is an empty placeholder. When the pager selects a page, the tab switches, the tab labels
 * are recolored and the cursor moves; tab clicks move the pager. Cursor size and position come
 * from widths captured by a one-shot global layout listener, so those widths stay zero until the
 * first layout pass. Tabs are created with setTabSpec, and setTabSpecResource needs a bound pager
 * because it reads the pager's current item.
 */
package com.velrodex.nextsms.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerView extends LinearLayout implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

	private static final float SHADOW_RADIUS = 3.0f;
	private ImageView cursorView;
	private ImageView underlineView;
	/**
	 * Index the cursor is currently drawn at; animateCursorTo starts its slide from here and then
	 * overwrites it.
	 */
	private int currentIndex;
	TabHost tabHost;
	private Context mContext;
	/**
	 * Cursor width in pixels, one tab's share of the measured tab widget width; offset is the side
	 * margin that centers it within a slot of totalWidth divided by the tab count.
	 */
	private int tabWidth;
	private int offset;
	private FrameLayout tabContent;
	private ViewPager viewPager;
	/**
	 * Outside listener that gets every pager callback after this view has handled it.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;
	private static final CharSequence emptyText = "";
	/**
	 * Widths of the tab host and of its tab widget, both zero until the layout listener runs.
	 */
	protected int totalWidth;
	protected int tabAreaWidth;
	private View rootView;
	/**
	 * Parallel lists with one entry per tab from setTabSpec, indexed like the tab and page
	 * positions; calling setTabSpec again appends rather than replaces.
	 */
	private List<TextView> tabTextViews = new ArrayList<TextView>();
	private List<View> tabViews = new ArrayList<View>();

	public TabHost getmTabHost() {
		return tabHost;
	}

	public TabsPagerView(Context context) {
		this(context, null);
	}

	public TabsPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init(context);
	}

	private void init(Context context) {
		// Inflated without a parent and then added as the only child of this layout.
		rootView = LayoutInflater.from(context).inflate(R.layout.fragment_tabs_pager, null);
		cursorView = (ImageView) rootView.findViewById(R.id.iv_anim);
		underlineView = (ImageView) rootView.findViewById(R.id.iv_underline);
		tabContent = (FrameLayout) rootView.findViewById(android.R.id.tabcontent);
		tabHost = (TabHost) rootView.findViewById(R.id.tbhost);
		// setup must come before any addTab, since the TabHost finds its widget and content frame
		// here.
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);

		addLayoutListener();
		addView(rootView);
	}

	@SuppressLint("NewApi")
	public void setTabDividerDrawable(Drawable d) {
		tabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
		tabHost.getTabWidget().setDividerDrawable(d);
		// Divider padding is a fifth of the tab area width, which is zero until the first layout
		// has run.
		tabHost.getTabWidget().setDividerPadding(1 * tabAreaWidth / 5);
	}

	private void addPager(ViewPager pager) {
		this.tabContent.addView(pager);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPix) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPix);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The pager is already on this position, so this call does not move it; the cursor then
		// slides from its old index, and the tab switch below fires onTabChanged, which asks the
		// pager for that same page.
		setCurrentItem(position);
		animateCursorTo(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
		TabWidget widget = tabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		// Blocking descendant focus while switching tabs keeps the newly selected tab view from
		// taking focus away from the pager; the previous setting is restored right after.
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);

		// The selected label gets the selected color and the rest the normal one; colors come from
		// AppUtils by names held in string resources.
		for (int i = 0; i < tabTextViews.size(); i++) {
			if (i == position) {
				tabTextViews.get(i).setTextColor(AppUtils.getColor(mContext.getString(R.string.col_tab_text_selected)));
			} else {
				tabTextViews.get(i).setTextColor(AppUtils.getColor(mContext.getString(R.string.col_tab_text)));
			}
		}
	}

	/**
	 * Binding the same pager twice does nothing; a new pager takes over this view as its page
	 * listener, and the old one stops sending to it. The pager must already have an adapter, or an
	 * IllegalStateException is thrown before any state changes.
	 */
	public void setViewPager(ViewPager viewPager) {
		if (this.viewPager == viewPager) {
			return;
		}
		if (this.viewPager != null) {
			this.viewPager.setOnPageChangeListener(null);
		}
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		addPager(viewPager);
	}

	public void setViewPager(ViewPager viewPager, int initialPosition) {
		setViewPager(viewPager);
		setCurrentItem(initialPosition);
	}

	/**
	 * Throws IllegalStateException if called before setViewPager.
	 */
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Each tab's content comes from TabContentFactory as an empty view, because the pager supplies
	 * what is shown.
	 */
	public void addTab(String tag, View indicator, Bundle args) {
		TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(tag).setIndicator(indicator);
		tabSpec.setContent(new TabContentFactory(this, mContext));
		this.tabHost.addTab(tabSpec);
	}

	/**
	 * Tab clicks drive the pager; before a pager is bound they only change the tab.
	 */
	@Override
	public void onTabChanged(String s) {
		int position = tabHost.getCurrentTab();
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Recomputes cursor width and offset and slides the cursor to the current index, taken from
	 * the pager when one is bound and from the tab host otherwise; with no tabs nothing changes.
	 * Example: totalWidth 1080, three tabs and a tab widget measured at 900 give tabWidth 300 and
	 * offset (360 − 300) / 2 = 30; with the widget unmeasured, tabWidth becomes 360 and offset 0.
	 */
	public void updateCursor() {
		if (viewPager != null) {
			currentIndex = viewPager.getCurrentItem();
		} else {
			currentIndex = tabHost.getCurrentTab();
		}
		int tabsize = tabHost.getTabWidget().getChildCount();
		if (tabsize != 0) {
			if (tabHost.getTabWidget().getMeasuredWidth() > 0) {
				tabWidth = tabHost.getTabWidget().getMeasuredWidth() / tabsize;
			} else {
				tabWidth = totalWidth / tabsize;
			}
			cursorView.getLayoutParams().width = tabWidth;
			cursorView.setLayoutParams(cursorView.getLayoutParams());
			offset = (totalWidth / tabsize - tabWidth) / 2;
			// The image matrix shifts the cursor's drawing by offset inside its own bounds.
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			cursorView.setImageMatrix(matrix);
			animateCursorTo(currentIndex);
		}

	}

	/**
	 * Each tab step is 2 × offset + tabWidth pixels, 360 in the updateCursor example, so moving
	 * from index 0 to 2 slides from x 0 to x 720 over 300 ms; fill-after keeps the cursor at the
	 * end point.
	 */
	private void animateCursorTo(int position) {
		int one = offset * 2 + tabWidth;
		TranslateAnimation anim = new TranslateAnimation(one * currentIndex, one * position, 0, 0);
		anim.setFillAfter(true);
		anim.setDuration(300);
		cursorView.startAnimation(anim);
		currentIndex = position;
	}

	/**
	 * Both drawable setters rerun updateCursor so the cursor is resized with the new background.
	 */
	public void setUnderLineBgDrawable(Drawable drawable) {
		underlineView.setBackgroundDrawable(drawable);
		updateCursor();
	}

	public void setCursorBgDrawable(Drawable drawable) {
		cursorView.setBackgroundDrawable(drawable);
		updateCursor();
	}

	/**
	 * Restyles every tab: label color by the pager's current item, a text shadow of radius
	 * SHADOW_RADIUS and a fresh tab background, then sets the cursor and underline drawables.
	 * Needs a bound pager, since it reads the pager's current item.
	 */
	public void setTabSpecResource() {
		for (int i = 0; i < tabViews.size(); i++) {
			View itemView = tabViews.get(i);
			TextView tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
			if (i == viewPager.getCurrentItem()) {
				tv_item_name.setTextColor(AppUtils.getColor(mContext.getString(R.string.col_tab_text_selected)));
			} else {
				tv_item_name.setTextColor(AppUtils.getColor(mContext.getString(R.string.col_tab_text)));
			}
			tv_item_name.setShadowLayer(SHADOW_RADIUS, 0, 0, AppUtils.getColor(mContext.getString(R.string.col_tab_text_sd)));
			itemView.setBackgroundDrawable(AppUtils.getDrawable(mContext.getString(R.string.dr_tab_bg)));

		}
		setCursorBgDrawable(AppUtils.getDrawable(mContext.getString(R.string.dr_tab_normal)));
		setUnderLineBgDrawable(AppUtils.getDrawable(mContext.getString(R.string.dr_tab_selected)));
	}

	/**
	 * Each name becomes a tab's tag and label in array order, so index i here is tab i and page i.
	 */
	public void setTabSpec(String[] tabNames, String[] tabTips) {
		for (int i = 0; i < tabNames.length; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.tabspec_item, null);
			TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
			tv_item_name.setText(tabNames[i]);
			tabTextViews.add(tv_item_name);
			addTab(tabNames[i], view, null);
			tabViews.add(view);
		}
	}

	public void addLayoutListener() {
		ViewTreeObserver viewTreeObserver = tabHost.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself first so the widths are captured once, on the first
				// layout pass; updateCursor then places the cursor with them.
				tabHost.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				totalWidth = tabHost.getWidth();
				if (tabHost.getTabWidget() != null) {
					tabAreaWidth = tabHost.getTabWidget().getWidth();
				}

				// init position

				updateCursor();
			}
		});

	}


	/**
	 * The tabs' own content is an empty view; what shows is the pager.
	 */
	private static class TabContentFactory implements TabHost.TabContentFactory {
		private final TabsPagerView tabsView;
		private final Context context;

		TabContentFactory(TabsPagerView tabsView, Context context) {
			this.tabsView = tabsView;
			this.context = context;
		}

		@Override
		public View createTabContent(String tag) {
			// Minimum sizes of zero keep the placeholder from claiming space in the content frame
			// beside the pager.
			View v = new View(context);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}
}
