package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** The screen that shows the pages (BasePageFragment): it switches pages and their normal / edit bars. */
public interface FragmentHost
{
	void selectMenuItem(int position);

	void onDrawerPageOpened(Context context);

	void onDrawerPageClosed(Context context);

	void setTitleText(String text);

	boolean isEditPage();

	void refreshCurrentFragment();

	void setDrawerBackground(Drawable background);
}
