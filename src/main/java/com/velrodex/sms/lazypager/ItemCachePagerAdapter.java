/*
 * Base pager adapter that holds created but not yet attached items by position. Whatever getItem2
 * returns for the selected page becomes the primary item.
 */
package com.velrodex.sms.lazypager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class ItemCachePagerAdapter<T> extends PagerAdapter {

	protected SparseArray<T> items = new SparseArray<T>();

	private T primaryItem;

	protected abstract T createItem(ViewGroup container, int position);

	protected abstract T getItem2(ViewGroup container, int position);

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Ignores object and calls getItem2, so in LazyFragmentPagerAdapter selecting a page also
		// adds its parked fragment.
		primaryItem = getItem2(container, position);
	}

	public T getPrimaryItem() {
		return primaryItem;
	}

	public boolean hasItem(int item) {
		return items.get(item) != null;
	}

}
