/*
 * Binds a list of menu entries to item views, each showing an icon and a title, for use by an
 * AdapterView. getView casts every item to MenuItem2, so the list must hold only those. Title
 * colors and icons come from the SkinHost, except in night mode, where a theme color replaces both
 * title colors and tints the icon. Recycled rows keep their ViewHolder in a keyed tag so child
 * lookups happen only when a row is first inflated.
 */
package com.velrodex.sms.widget5;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.util.ColorStyles;

import java.util.List;

public class SuperTabMenuAdapter extends BaseAdapter {

	private Context context;
	private List<Object> items;
	private LayoutInflater inflater;
	private SkinHost colorResolver;

	public SuperTabMenuAdapter(Context context, List<Object> items,
			SkinHost colorResolver) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.colorResolver = colorResolver;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					ResourceIds.LayoutRes2.menu_stap_item, parent, false);
			holder.icon = (ImageView) convertView
					.findViewById(ResourceIds.IdRes.menu_icon);
			holder.title = (TextView) convertView
					.findViewById(ResourceIds.IdRes.menu_title);
			// The holder is stored under a resource-id key rather than the plain tag, so the row
			// can carry the item-type tag below as well.
			convertView.setTag(ResourceIds.IdRes.super_menu_ly, holder);
		} else {
			holder = (ViewHolder) convertView
					.getTag(ResourceIds.IdRes.super_menu_ly);
		}
		MenuItem2 menuItem = (MenuItem2) items.get(position);
		// Refreshed on every bind, so a recycled row always carries the type of the item it now
		// shows.
		convertView.setTag(ResourceIds.IdRes.tag_stabmenu, menuItem.getType());
		Drawable drawableIcon = colorResolver.getCustomDrawable(menuItem
				.getImageSrc());
		int normalColor = colorResolver
				.getColorEx("supertab_title_normal_text_color");
		int pressColorId = colorResolver
				.getColorEx("supertab_title_pressed_text_color");
		if (NightModeManager.isNightModeActive()) {
			normalColor = ThemeColors.getSuperTabMenuNormalColor(context);
			drawableIcon = ColorStyles.tintDrawable(drawableIcon, normalColor);
			pressColorId = normalColor;
		}
		// ColorStateList picks the first matching state set: an enabled, unpressed title uses
		// normalColor and a pressed one uses pressColorId.
		int[] colors = new int[] { normalColor, pressColorId };
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_enabled,
				-android.R.attr.state_pressed };
		states[1] = new int[] { android.R.attr.state_pressed };
		ColorStateList colorList = new ColorStateList(states, colors);
		holder.title.setTextColor(colorList);
		// For type 7 only the color and type tag are applied; the text and icon stay as the
		// inflated or recycled row already has them.
		if (menuItem.getType() != 7) {
			holder.title.setText(menuItem.getText());
			holder.icon.setImageDrawable(drawableIcon);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView icon;
		private TextView title;
	}

}
