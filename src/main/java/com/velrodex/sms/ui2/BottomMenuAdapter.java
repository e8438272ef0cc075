/*
 * Splits a list of icon-and-title items into at most two pages of eight and serves the current
 * page to an adapter view. The constructor builds firstPage and secondPage once. showFirstPage and
 * showSecondPage only repoint currentItems, and every BaseAdapter method reads currentItems alone.
 * release empties and drops every list, and finalize calls it.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;

public class BottomMenuAdapter extends BaseAdapter {

	private static int MODE_FIRST = 1;
	private static int MODE_SECOND = 2;
	/**
	 * Tracks which page currentItems points to; it changes only when pageCount is 2.
	 */
	private int mode = MODE_FIRST;
	private int pageCount = 1;
	private final Context context;
	private final LayoutInflater inflater;
	private ArrayList<IconTextItem> items;
	private ArrayList<IconTextItem> firstPage;
	private ArrayList<IconTextItem> secondPage;
	private ArrayList<IconTextItem> currentItems;

	public BottomMenuAdapter(Context context, ArrayList<IconTextItem> items) {
		this.context = context;
		this.items = items;
		firstPage = new ArrayList<IconTextItem>();
		secondPage = new ArrayList<IconTextItem>();
		// Up to 8 items fit on one page; the rest go on a second page
		if (this.items.size() <= 8) {
			// With eight or fewer items the caller's own list becomes firstPage and currentItems
			// without a copy, so release also clears the caller's list.
			currentItems = firstPage = items;
		} else {
			pageCount = 2;
			currentItems = firstPage = copyRange(this.items, 0, 8);
			// For 11 items, secondPage is copyRange(items, 8, 3), holding indices 8, 9 and 10.
			secondPage = copyRange(this.items, 8, this.items.size() - 8);
		}
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies len consecutive elements starting at index into a new list; index plus len must not
	 * exceed the source size.
	 */
	private ArrayList<IconTextItem> copyRange(ArrayList<IconTextItem> source,
			int index, int len) {
		ArrayList<IconTextItem> range = new ArrayList<IconTextItem>();
		for (int i = 0; i < len; i++) {
			range.add(source.get(index + i));
		}
		return range;
	}

	/**
	 * After release, getCount returns 0 and getItem returns null.
	 */
	public void release() {
		if (items != null) {
			items.clear();
			items = null;
		}
		if (firstPage != null) {
			firstPage.clear();
			firstPage = null;
		}
		if (secondPage != null) {
			secondPage.clear();
			secondPage = null;
		}
		if (currentItems != null) {
			currentItems.clear();
			currentItems = null;
		}
	}

	public int getPageCount() {
		return pageCount;
	}

	public boolean isSecondPage() {
		// With a single page both isSecondPage and isFirstPage return false.
		if (pageCount > 1) {
			return mode == MODE_SECOND;
		}
		return false;
	}

	public boolean isFirstPage() {
		if (pageCount > 1) {
			return mode == MODE_FIRST;
		}
		return false;
	}

	public void showFirstPage() {
		if (pageCount > 1) {
			currentItems = firstPage;
			mode = MODE_FIRST;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		this.release();
		super.finalize();
	}

	public void showSecondPage() {
		if (pageCount > 1) {
			currentItems = secondPage;
			mode = MODE_SECOND;
		}
	}

	@Override
	public int getCount() {
		if (currentItems == null) {
			return 0;
		}
		return currentItems.size();
	}

	@Override
	public Object getItem(int position) {
		return currentItems == null ? null : currentItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's sortOrder, not its position.
		return currentItems == null ? 0 : currentItems.get(position).sortOrder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					ResourceIds.LayoutRes2.menu_item,
					parent, false);
		}

		if (convertView instanceof RelativeLayout) {
			IconTextItem item = (IconTextItem) getItem(position);
			ImageView icon = (ImageView) convertView
					.findViewById(ResourceIds.IdRes.bottom_item_image);
			TextView text = (TextView) convertView
					.findViewById(ResourceIds.IdRes.bottom_item_text);
			// Reapplied on every bind because a recycled convertView is reused as is.
			text.setTextColor(AppUtils.getSkinColor("menu_item_title_text_color"));
			if (item != null) {
				icon.setImageDrawable(item.icon);
				text.setText(item.title);
			}
			// Stores the bound view on the item, so it keeps the view it was last drawn into.
			item.view = convertView;
		}
		return convertView;
	}

}
