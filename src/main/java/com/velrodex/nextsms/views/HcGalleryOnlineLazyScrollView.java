/*
 * A ScrollView that tells a ScrollListener whether it came to rest at the bottom, at the top or in
 * between once the finger lifts, and passes every scroll change to a ScrollChangeListener. The
 * rest report works only after getView() finds a child. getView() installs a touch listener; on
 * ACTION_UP that listener posts message 1 to a handler 200 ms later. The handler then compares the
 * scroll offset with the child's measured height. Both listeners are optional, and with either
 * missing its report is skipped.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class HcGalleryOnlineLazyScrollView extends ScrollView {

	private ScrollChangeListener scrollChangeListener;
	ScrollListener scrollListener;
	/**
	 * The single child, set by getView(). While it is null, the touch listener posts nothing and
	 * the handler reports nothing.
	 */
	View view;
	Handler handler;
	OnTouchListener touchListener = new GalleryTouchListener(this);

	public HcGalleryOnlineLazyScrollView(Context context) {
		super(context);
	}

	public HcGalleryOnlineLazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HcGalleryOnlineLazyScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
		this.setOnTouchListener(touchListener);
		handler = new LazyScrollHandler(this);
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
	}

	/**
	 * Call this after the child has been added, since before that getChildAt(0) is null and
	 * nothing is installed. Each call with a child makes a new handler.
	 */
	public void getView() {
		view = getChildAt(0);
		if (view != null) {
			init();
		}
	}

	public void setOnScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Runs for every change of scroll offset, including each step of a running fling.
		if (null != scrollChangeListener)
			scrollChangeListener.onScrollChanged(l, t, oldl, oldt);

		super.onScrollChanged(l, t, oldl, oldt);

	}

	public void setOnScrollChange(ScrollChangeListener scrollChangeListener) {
		this.scrollChangeListener = scrollChangeListener;

	}

	public interface ScrollChangeListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	/** Told where the scroll came to rest after the finger is lifted. */
	public interface ScrollListener {
		void onBottom();

		void onTop();

		void onScroll();
	}

	/**
	 * A lifted finger may leave a fling running, so the position is checked a little later
	 * (LazyScrollHandler), when the scroll has settled.
	 */
	private static class GalleryTouchListener implements OnTouchListener {
		private final HcGalleryOnlineLazyScrollView scrollView;

		GalleryTouchListener(HcGalleryOnlineLazyScrollView scrollView) {
			this.scrollView = scrollView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP && scrollView.handler != null
					&& scrollView.view != null) {
				scrollView.handler.sendMessageDelayed(scrollView.handler.obtainMessage(1), 200);
			}
			// Returning false lets ScrollView go on handling the event, so scrolling and flinging
			// work as usual.
			return false;
		}
	}

	/** Reports the bottom, the top, or a position in between to the ScrollListener. */
	private static class LazyScrollHandler extends Handler {
		private final HcGalleryOnlineLazyScrollView scrollView;

		LazyScrollHandler(HcGalleryOnlineLazyScrollView scrollView) {
			this.scrollView = scrollView;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1 || scrollView.scrollListener == null || scrollView.view == null) {
				return;
			}
			// Example: a child 1000 px tall in a view 400 px high, at scrollY 600, gives 1000 <=
			// 1000, so onBottom runs. The bottom test comes first, so content shorter than the
			// view reports onBottom even at scrollY 0.
			if (scrollView.view.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
				scrollView.scrollListener.onBottom();
			} else if (scrollView.getScrollY() == 0) {
				scrollView.scrollListener.onTop();
			} else {
				scrollView.scrollListener.onScroll();
			}
		}
	}

}
