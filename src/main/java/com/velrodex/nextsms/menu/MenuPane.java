package com.velrodex.nextsms.menu;

/** An entry of the drawer's page list: a titled menu item with a selected icon and a badge. */
public class MenuPane extends MenuItemData
{
	private final int selectedIconRes;
	private boolean showBadge;

	public MenuPane(int id, String title, int iconRes, int selectedIconRes)
	{
		super(id, iconRes, title);
		this.selectedIconRes = selectedIconRes;
	}

	public int getSelectedIconRes()
	{
		return selectedIconRes;
	}

	public boolean isShowBadge()
	{
		return showBadge;
	}

	public void setShowBadge(boolean showBadge)
	{
		this.showBadge = showBadge;
	}
}
