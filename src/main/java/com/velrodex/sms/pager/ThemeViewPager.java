package com.velrodex.sms.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The theme store's banner: a ViewPager that turns to the next page on its own every few seconds
 * and wraps from the last page to the first. Touching it pauses the turning.
 */
public class ThemeViewPager extends ViewPager {
	private static final long INTERVAL_MS = 4000L;

	/** Told of page scrolls and selections (ViewPager.OnPageChangeListener under the banner's name). */
	public interface PageChangeListener extends ViewPager.OnPageChangeListener {
	}

	private int pagerCount;
	private boolean running;

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (!running || pagerCount <= 1) {
				return;
			}
			int next = getCurrentItem() + 1;
			setCurrentItem(next >= pagerCount ? 0 : next, next < pagerCount);
			postDelayed(this, INTERVAL_MS);
		}
	};

	public ThemeViewPager(Context context) {
		super(context);
	}

	public ThemeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addPageChangeListener(PageChangeListener listener) {
		addOnPageChangeListener(listener);
	}

	/** The number of banner pages the pager turns through. */
	public void setPagerCount(int count) {
		this.pagerCount = count;
	}

	/** Starts turning the pages. */
	public void start() {
		running = true;
		removeCallbacks(nextPage);
		postDelayed(nextPage, INTERVAL_MS);
	}

	/** Back to the first page after the banners changed, and turning again. */
	public void refreshPager() {
		if (getAdapter() != null && getAdapter().getCount() > 0) {
			setCurrentItem(0, false);
		}
		start();
	}

	/** Stops turning (the screen is going away). */
	public void release() {
		running = false;
		removeCallbacks(nextPage);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(nextPage);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && running) {
			removeCallbacks(nextPage);
			postDelayed(nextPage, INTERVAL_MS);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			removeCallbacks(nextPage);
			postDelayed(nextPage, INTERVAL_MS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(nextPage);
		super.onDetachedFromWindow();
	}
}
