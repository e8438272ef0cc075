package com.velrodex.nextsms.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A screen that shows the menu bars of its pages: the top bar's items, the edit bar's and the bottom bar's. */
public interface MenuHost
{
	List<View> buildLeftViews(ViewGroup container, Context ctx);

	List<View> buildRightViews(ViewGroup container, Context ctx);

	List<View> buildBottomViews(Context ctx, View container);

	List<View> getLeftMenuViews();

	List<View> getRightMenuViews();

	List<View> getBottomViews();

	View getBottomLayout();

	void updateBottomViews();

	void updateViewSkin(List<View> viewList);

	void refreshBarItemSKinView(View v);

	MenuItemInfo getMenuItemInfo(View v);

	void onMenuChanged(String action);

	void onNoop();
}
