package com.velrodex.nextsms.menu;

public interface MenuPaneClickListener
{
	void onMenuItemClick(MenuItemInfo menuInfo);
}
