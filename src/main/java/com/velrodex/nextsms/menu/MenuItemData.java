package com.velrodex.nextsms.menu;

/** One menu entry: its id, the string resource naming its skin icon, and its title (null for an icon-only entry). */
public class MenuItemData
{
	private final int id;
	private final int iconRes;
	private String title;

	public MenuItemData(int id, int iconRes)
	{
		this(id, iconRes, null);
	}

	public MenuItemData(int id, int iconRes, String title)
	{
		this.id = id;
		this.iconRes = iconRes;
		this.title = title;
	}

	public int getId()
	{
		return id;
	}

	public int getIconRes()
	{
		return iconRes;
	}

	public String getTitle()
	{
		return title;
	}
}
