/*
 * A list adapter that turns a list of BarItem into rows inflated from one layout, reusing recycled
 * rows through a ViewHolder kept in the view tag. Each row shows the title with the icon as its
 * left drawable, and an optional divider image when the item's divider flag is set.
 */
package com.velrodex.sms.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.res.ResourceIds;

import java.util.List;

public class BarItemAdapter extends BaseAdapter {

	private Context context;
	private List<BarItem> items;

	public BarItemAdapter(Context context, List<BarItem> items) {
		this.context = context;
		setItems(items);
	}

	public List<BarItem> getItems() {
		return items;
	}

	public void setItems(List<BarItem> items) {
		this.items = items;
	}

	public int getCount() {
		// A null list reports zero rows, so the list never asks for any position.
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return items.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		BarItem item = items.get(position);
		// The first use of a row inflates it and caches its child lookups in the tag, and recycled
		// rows reuse that cache.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.bottom_bar_item, null);
			holder.divider = (ImageView) convertView.findViewById(ResourceIds.IdRes.iv_breakline);
			holder.title = (TextView) convertView.findViewById(ResourceIds.IdRes.tv_menu_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (item.isShowDivider()) {
			holder.divider.setVisibility(View.VISIBLE);

			holder.divider.setImageDrawable(item.getIcon());
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		holder.title.setText(item.getTitle());

		// A null drawable (iconRes -1) clears the left drawable, so a recycled row does not keep
		// the previous item's icon.
		holder.title.setCompoundDrawablesWithIntrinsicBounds(item.getIconDrawable(), null, null, null);

		// The padding is in pixels: 0 when the title is null or empty, otherwise 20, which
		// separates the icon from the text.
		if (TextUtils.isEmpty(item.getTitle())) {
			holder.title.setCompoundDrawablePadding(0);
		} else {
			holder.title.setCompoundDrawablePadding(20);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView title;

		public ImageView divider;
	}

}
