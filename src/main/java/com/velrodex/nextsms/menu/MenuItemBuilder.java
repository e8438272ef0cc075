package com.velrodex.nextsms.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrodex.app.nextsms.R;
import com.velrodex.nextsms.views.TextInCicle;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

/**
 * Builds the icon items of a menu row (the drawer's bottom row, the bars' items) into a
 * LinearLayout. Each item is a LinearLayout holding the clickable R.id.ll_menu_click_item (its
 * skin icon) and a TextInCicle badge (R.id.tic_badge, hidden); its tag is its MenuItemInfo.
 */
public class MenuItemBuilder
{
	private final Context context;
	private final LinearLayout row;
	private MenuItemClickListener menuClickListener;

	public MenuItemBuilder(Context context, LinearLayout row)
	{
		this.context = context;
		this.row = row;
	}

	public View addItem(final MenuItemData data)
	{
		LinearLayout item = new LinearLayout(context);
		item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		item.setGravity(Gravity.CENTER);

		LinearLayout content = new LinearLayout(context);
		content.setId(R.id.ll_menu_click_item);
		content.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(context);
		content.addView(icon);
		TextInCicle badge = new TextInCicle(context);
		badge.setId(R.id.tic_badge);
		badge.setVisibility(View.GONE);
		content.addView(badge);
		item.addView(content);

		item.setTag(new MenuItemInfo(data, item));
		refreshBarItemSKinView(item);
		content.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (menuClickListener != null)
				{
					menuClickListener.onMenuClick(data);
				}
			}
		});
		row.addView(item);
		return item;
	}

	public void setMenuClickListener(MenuItemClickListener listener)
	{
		this.menuClickListener = listener;
	}

	public static TextInCicle getBadgeView(View itemRoot)
	{
		return (TextInCicle) itemRoot.findViewById(R.id.tic_badge);
	}

	public static MenuItemInfo getMenuItemInfo(View v)
	{
		return (MenuItemInfo) v.getTag();
	}

	public static void updateViewSkin(List<View> viewList)
	{
		for (View v : viewList)
		{
			refreshBarItemSKinView(v);
		}
	}

	/** Shows the item's icon of the current skin. */
	public static void refreshBarItemSKinView(View v)
	{
		MenuItemInfo info = getMenuItemInfo(v);
		View content = v.findViewById(R.id.ll_menu_click_item);
		if (info != null && content != null)
		{
			((ImageView) ((LinearLayout) content).getChildAt(0))
					.setImageDrawable(AppUtils.getSkinDrawable(info.menuData.getIconRes()));
		}
	}
}
