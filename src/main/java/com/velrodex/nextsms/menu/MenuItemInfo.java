package com.velrodex.nextsms.menu;

import android.view.View;

/** A menu entry as shown: its data and the view that shows it. */
public class MenuItemInfo
{
	public final MenuItemData menuData;
	public final View view;

	public MenuItemInfo(MenuItemData menuData, View view)
	{
		this.menuData = menuData;
		this.view = view;
	}
}
