package com.velrodex.nextsms.menu;

public interface MenuItemClickListener
{
	void onMenuClick(MenuItemData menuInfo);
}
