/*
 * Describes one entry of a menu or bottom bar: an id plus an optional title, icon resource,
 * drawable, badge text and divider flag. Each constructor fills a different subset of these
 * fields, and an icon resource of -1 means there is no icon. BarItemViews and BarItemAdapter
 * choose which layout to build from whether an icon and a title are present. The static helpers do
 * a separate job: they add action items and sub-menus to an Android Menu.
 */
package com.velrodex.sms.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.MenuCompat;
import androidx.core.view.MenuItemCompat;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

public class BarItem {
	private int id;

	private boolean showDivider = false;

	private String title = null;

	/**
	 * -1 is the "no icon" marker, and getIconDrawable turns it into null. The view classes test
	 * that null to tell item kinds apart.
	 */
	private int iconRes = -1;

	private String badgeText;

	private Drawable icon = null;

	public BarItem(int id, int iconRes, String title) {

		this.setIconRes(iconRes);

		this.id = id;
		this.title = title;
	}

	public BarItem(int id, int iconRes) {

		this.setIconRes(iconRes);

		this.id = id;
	}
	
	public BarItem(int id) {
		this.id = id;
	}
	
	/**
	 * A title-only item switches the divider on, so BarItemAdapter shows its divider image.
	 */
	public BarItem(int id, String title) {
		this.setTitle(title);
		this.id = id;
		showDivider = true;
	}

	/**
	 * Here iconRes stays -1 and the title stays null, so BarItemViews.bindItemView binds this item
	 * as a plain background view.
	 */
	public BarItem(int id, Drawable icon) {
		this.id = id;
		this.icon = icon;
		showDivider = true;
	}

	public static MenuItem addIconAction(Menu menu, int id, int resId) {
		MenuItem item = addAction(menu, id, null);
		MenuCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setIcon(AppUtils.getDrawableByResId(resId));
		return item;
	}

	public static MenuItem addIconActionWithTitle(Menu menu, int id, int resId, String title) {
		MenuItem item = addAction(menu, id, title);
		MenuCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setIcon(AppUtils.getDrawableByResId(resId));
		return item;
	}

	/**
	 * Every item is added in group 0 with order 0 and is always shown as an action, and the other
	 * add helpers build on this one.
	 */
	public static MenuItem addAction(Menu menu, int id, String title) {
		MenuItem item = menu.add(0, id, 0, title);
		MenuCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

		return item;
	}

	/**
	 * The ImageView action view replaces the item's normal rendering. Its own click listener
	 * therefore forwards the id to the context, which must implement ModeHost or the click fails
	 * with a ClassCastException.
	 */
	public static MenuItem addActionWithIconView(final Context context, Menu menu, final int id, int resId) {
		MenuItem fillter = addAction(menu, id, null);
		MenuCompat.setShowAsAction(fillter, MenuItem.SHOW_AS_ACTION_ALWAYS);
		ImageView iconView = new ImageView(context);
		iconView.setImageDrawable(AppUtils.getDrawableByResId(resId));
		MenuItemCompat.setActionView(fillter, iconView);
		iconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ModeHost) context).onOptionsItemSelected(id);
			}
		});
		return fillter;
	}

	public static MenuItem addSubMenuItem(SubMenu menu, int id, String title) {

		MenuItem item = menu.add(0, id, 0, title);

		// Unlike addAction, a sub-menu entry is shown as an action only if there is room for it.
		MenuCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return item;
	}

	public static SubMenu addSubMenu(Menu menu, int id, int iconRes, String title) {

		SubMenu subMenu = menu.addSubMenu(0, id, 0, title);
		subMenu.setIcon(AppUtils.getDrawableByResId(iconRes));
		return subMenu;
	}

	/**
	 * With no drawable set, this falls back to a fixed drawable, so divider views always get an
	 * image.
	 */
	public Drawable getIcon() {
		if (icon != null)
			return icon;

		return AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_foot_btn_line);
	}

	public int getIconRes() {
		return iconRes;
	}

	/**
	 * Unlike getIcon there is no fallback here: with no icon resource the result is null.
	 */
	public Drawable getIconDrawable() {
		return iconRes == -1 ? null : AppUtils.getDrawableByResId(iconRes);
	}

	public int getId() {
		return id;
	}

	public String getBadgeText() {
		return badgeText;
	}

	public String getTitle() {
		return title;
	}

	public boolean isShowDivider() {
		return showDivider;
	}

	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBadgeText(String badgeText) {
		this.badgeText = badgeText;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
