/*
 * Holds a root view and looks up its collapsing container, app bar, view pager, toolbar and tab
 * layout by id on each call, so after setRootView every getter searches the new view. getTitleView
 * always returns null.
 */
package com.velrodex.sms.picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.velrodex.sms.skin.ViewSetting;
import com.velrodex.sms.res.R;
import com.google.android.material.tabs.TabLayout;

public class RootViewSetting  implements ViewSetting {

	private View rootView;
	
	public RootViewSetting(View view){
		this.rootView = view;
	}
	
	@Override
	public TextView getTitleView() {
		return null;
	}

	@Override
	public ViewGroup getCollapseContainer() {
		// Each getter casts the result of findViewById; a missing id gives null.
		return (ViewGroup) rootView.findViewById(R.id.collapContainter);
	}

	@Override
	public AppBarLayout getAppBarLayout() {
		return (AppBarLayout)rootView.findViewById(R.id.app_bar);
	}

	@Override
	public ViewPager getViewPager() {
		return (ViewPager)rootView.findViewById(R.id.viewpager);
	}

	@Override
	public Toolbar getToolbar() {
		return (Toolbar)rootView.findViewById(R.id.toolbar);
	}

	@Override
	public TabLayout getTabLayout() {
		return (TabLayout)rootView.findViewById(R.id.tablayout);
	}


	/**
	 * Views returned before this call still belong to the old tree.
	 */
	public void setRootView(View view) {
		this.rootView = view;
	}

}
