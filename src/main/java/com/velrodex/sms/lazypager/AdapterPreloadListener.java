/*
 * Adds a ViewPager page's cached item while the user drags toward it. Once enough of the
 * neighbouring page is on screen, that page's parked item from the ItemCachePagerAdapter is added
 * inside a startUpdate/finishUpdate pair.
 */
package com.velrodex.sms.lazypager;

import androidx.viewpager.widget.ViewPager;

public class AdapterPreloadListener implements ViewPager.OnPageChangeListener {

	private final ViewPager viewPager;

	private ItemCachePagerAdapter adapter;

	private float threshold = DEFAULT_THRESHOLD;

	private static final float DEFAULT_THRESHOLD = 1.0f;

	public AdapterPreloadListener(ViewPager viewPager) {
		this.viewPager = viewPager;
		// The adapter is read only once, here, so the ViewPager's adapter must be set first; an
		// adapter of any other type fails this cast.
		adapter = (ItemCachePagerAdapter) viewPager.getAdapter();
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (adapter == null) {
			return;
		}
		// Position is the leftmost visible page. Equal to the current page means dragging forward:
		// with threshold 0.5 and offset 0.6 on page 3, page 4 is loaded. Lower means dragging
		// back: from page 3 with position 2 and offset 0.3, 1 - 0.3 = 0.7 is at least 0.5, so page
		// 2 is loaded.
		if (getCurrentPosition() == position) {
			final int next = position + 1;
			if (positionOffset >= threshold && adapter.hasItem(next)) {
				// getItem2 only queues the add in the adapter's transaction; finishUpdate commits
				// it at once.
				adapter.startUpdate(viewPager);
				adapter.getItem2(viewPager, next);
				adapter.finishUpdate(viewPager);
			}
		} else if (getCurrentPosition() > position) {
			final int toload = position;
			if (1 - positionOffset >= threshold && adapter.hasItem(toload)) {
				adapter.startUpdate(viewPager);
				adapter.getItem2(viewPager, toload);
				adapter.finishUpdate(viewPager);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	public int getCurrentPosition() {
		return viewPager.getCurrentItem();
	}

	/**
	 * Values outside (0, 1] are ignored, so 0 or 1.5 keep the old threshold.
	 */
	public void setThreshold(float threshold) {
		if (threshold > 0 && threshold <= 1.0f) {
			this.threshold = threshold;
		}
	}
}
