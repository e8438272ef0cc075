/*
 * Defers adding cacheable LazyFragment pages: instantiateItem parks them in items, and getItem2
 * adds them later, reached through setPrimaryItem or the preload listener. All fragment changes go
 * into one transaction that is opened on demand. finishUpdate commits that transaction and runs it
 * at once. Only the primary fragment keeps its menu and user-visible hint on.
 */
package com.velrodex.sms.lazypager;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class LazyFragmentPagerAdapter extends ItemCachePagerAdapter<Fragment> {

	private static final boolean DEBUG = false;

	private static final String TAG = "LazyFragmenr";

	private final FragmentManager fragmentManager;

	/**
	 * This is null between updates, so finishUpdate must follow any method that opens it, or the
	 * queued changes never apply.
	 */
	private FragmentTransaction currentTransaction = null;

	public LazyFragmentPagerAdapter(FragmentManager fm) {
		this.fragmentManager = fm;
	}

	/**
	 * instantiateItem parks a fragment that implements this and returns true from isCacheable
	 * instead of adding it.
	 */
	public static interface LazyFragment {
		boolean isCacheable();
	}

	private static String makeFragmentName(int viewId, long id) {
		// Container 7 and item id 2 give "android:switcher:7:2", and this tag lets instantiateItem
		// find the fragment again after a detach.
		return "android:switcher:" + viewId + ":" + id;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		currentTransaction.detach((Fragment) object);
		// Detaching keeps the fragment in the manager under its tag, so a later instantiateItem
		// reattaches that fragment instead of creating one.
		items.remove(position);
	}

	@Override
	public Fragment getItem2(ViewGroup container, int position) {
		Fragment item = items.get(position);
		long itemId = getItemId(position);
		String name = makeFragmentName(container.getId(), itemId);

		Fragment fragment = fragmentManager.findFragmentByTag(name);
		// A parked item with no tagged fragment is added now and leaves the cache. With no parked
		// item, the tagged fragment is returned, and it may be null.
		if (item != null) {
			if (fragment == null) {
				if (currentTransaction == null) {
					currentTransaction = fragmentManager.beginTransaction();
				}
				currentTransaction.add(container.getId(), item, name);
				items.remove(position);
			}
		} else {
			item = fragment;
		}
		// Only the primary page keeps its menu and visible hint; setPrimaryItem moves them.
		if (item != getPrimaryItem()) {
			if (item != null) {
				item.setMenuVisibility(false);
				item.setUserVisibleHint(false);
			}
		}

		return item;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment previous = getPrimaryItem();
		super.setPrimaryItem(container, position, object);
		// The flags are only switched when selection moves to a different fragment.
		Fragment fragment = (Fragment) object;
		if (fragment != previous) {
			if (previous != null) {
				previous.setMenuVisibility(false);
				previous.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (currentTransaction != null) {
			// Allowing state loss lets the commit go through after the host has saved its state.
			// executePendingTransactions then applies the commit right away.
			currentTransaction.commitAllowingStateLoss();
			currentTransaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	/**
	 * The default id is the position, so overriding this changes which stored fragment a position
	 * reattaches.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}

		final long itemId = getItemId(position);
		String name = makeFragmentName(container.getId(), itemId);

		Fragment fragment = fragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			currentTransaction.attach(fragment);
		} else {
			fragment = createItem(container, position);
			if (fragment instanceof LazyFragment) {
				LazyFragment lf = (LazyFragment) fragment;
				if (lf.isCacheable()) {
					// cacheable fragments are only added once they are actually shown
					items.put(position, fragment);
				} else {
					currentTransaction.add(container.getId(), fragment, name);
				}
			} else {
				currentTransaction.add(container.getId(), fragment, name);
			}
		}
		// Every page except the current primary starts with menu and hint off, whether it was
		// reattached, added or parked.
		if (fragment != getPrimaryItem()) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}

		return fragment;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

}
