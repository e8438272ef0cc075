/*
 * Plain list adapter that renders each MenuItem2 of a MenuModel as a row with an optional icon and
 * title, in the model's insertion order. Unlike the dialog adapter in ContextMenuHelper, it has no
 * right icon and no night-mode coloring.
 */
package com.velrodex.sms.store.popup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.res.ResourceIds;

public class MenuAdapter extends BaseAdapter {

	MenuModel menu;
	LayoutInflater inflater;

	public MenuAdapter(Context context, MenuModel menu) {
		this.menu = menu;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return menu.getItemCount();
	}

	@Override
	public Object getItem(int position) {
		return menu.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal row positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder = null;
		// Inflating against the parent without attaching keeps the row layout's own layout
		// parameters; the holder stored in the tag saves repeated view lookups on recycled rows.
		if (convertView == null) {
			convertView = inflater.inflate(
					ResourceIds.LayoutRes2.contextmenu_item, parent, false);
			holder = new MenuViewHolder();

			holder.label = (TextView) convertView
					.findViewById(ResourceIds.IdRes.menu_text);
			holder.icon = (ImageView) convertView
					.findViewById(ResourceIds.IdRes.menu_icon);
			Log.d("", "msub.txttitle:" + holder.label.getTextSize());
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}

		MenuItem2 item = menu.getItem(position);

		// Icon and title are hidden when absent and set again on each bind, so recycled rows do
		// not keep old content.
		if (item.getIcon() == null) {
			holder.icon.setVisibility(View.GONE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageDrawable(item.getIcon());
		}

		if (TextUtils.isEmpty(item.getTitle())) {
			holder.label.setVisibility(View.GONE);
		} else {
			holder.label.setVisibility(View.VISIBLE);
			holder.label.setText(item.getTitle());
		}

		return convertView;
	}

	private class MenuViewHolder {
		TextView label;
		ImageView icon;
	}
}
