/*
 * Shared base for the app's fragments. On attach it keeps the hosting activity under several host
 * interfaces, which subclasses use for theme colors and drawables, toolbar and skin calls, and
 * optional batch checking. It tracks whether the view exists through viewCreated, makes back leave
 * edit mode before anything else, and opens item context menus through ContextMenuHelper.
 */
package com.velrodex.sms.backup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.base.CustomMenuHost;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarHost;
import com.velrodex.sms.picker.RootViewSetting;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.store.popup.ContextMenuCallback;
import com.velrodex.sms.store.popup.ContextMenuHelper;

public abstract class BaseFragment extends BaseEditFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
 

 

	public static final int BASE_TAG = -389200209;

	protected RootViewSetting viewState = new RootViewSetting(null);

	/**
	 * True from onCreateView or afterViewCreated until onDestroyView.
	 */
	protected boolean viewCreated=false;

	@Override
	protected int getColorRes(int resId) {
		return themeProvider.getColorEx(resId);
	}

	@Override
	protected Drawable getDrawableRes(int resId) {
		return themeProvider.getCustomDrawable(resId);
	}

	protected int getColorByName(String name) {
		return themeProvider.getColorEx(name);
	}

	protected Drawable getDrawableByName(String name) {

		return themeProvider.getCustomDrawable(name);
	}

	protected boolean isThemeHost() {

		return themeProvider instanceof ScreenLockActivity;
	}

	/**
	 * These fields all point at the same activity, each set in onAttach under a different
	 * interface.
	 */
	protected SkinHost themeProvider;
	protected CustomMenuHost toolbarHost;
	protected BatchCheckable optionsHost;
	protected ToolbarActivity skinHost;
	protected ToolbarHost activityCallback;

	/**
	 * Each call creates a new ContextMenuHelper for the current activity.
	 */
	public void showItemPopup(ContextMenuCallback callback,long id, int position, View v) {
        new ContextMenuHelper(getActivity()).showMenu(callback,id,position,v);
    }

	public void showItemActions(ContextMenuCallback callback, long id, Object item, View parent) {
		new ContextMenuHelper(getActivity()).showMenuWithTag(callback,id,item,parent);
	}

	@Override
	protected void setWindowBackground() {

	}

	@Override
	public boolean handleBack() {
		// While editing, back only leaves edit mode and counts as handled; otherwise canHandleBack
		// decides.
		if (isEditMode()) {
			exitEditMode();
			return true;
		}
		return canHandleBack();
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// The casts to SkinHost, CustomMenuHost and ToolbarActivity are unguarded, so the host
		// must implement all three or attaching throws ClassCastException; only the ToolbarHost
		// cast is caught, leaving activityCallback unset when it fails.
		themeProvider = (SkinHost) activity;
		toolbarHost = (CustomMenuHost) activity;
		try {
			activityCallback = (ToolbarHost) activity;
		} catch (Exception e) {
			e.fillInStackTrace();
		}

		 skinHost =(ToolbarActivity) activity;
		// optionsHost stays unset for hosts that do not support batch checking.
		if (activity instanceof BatchCheckable) {
			optionsHost = (BatchCheckable) activity;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewCreated=false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

	}

	@Override
	public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
		viewCreated=true;
		return  super.onCreateView(inflater,container,savedInstanceState);
	}

	/**
	 * For an onCreateView that builds its own view without calling this one: marks the view created.
	 */
	protected void afterViewCreated() {
		viewCreated=true;
	}
}
