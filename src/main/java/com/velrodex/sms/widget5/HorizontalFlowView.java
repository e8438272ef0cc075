/*
 * Lays out child views side by side, each measured with this view's own width spec, and pages
 * between them by scrolling horizontally. Touch input drags the content; on release the horizontal
 * velocity picks the previous, next or nearest page, and snapToScreen starts a Scroller animation
 * that computeScroll advances once per frame. When that animation ends, computeScroll commits
 * pendingScreen and calls shiftScreen with pendingDelta, which moves selectedScreen and notifies
 * the indicator and the switch listener. setSelection jumps without animation, and setStaticScreen
 * defers that jump until the next global layout pass.
 */
package com.velrodex.sms.widget5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;

public class HorizontalFlowView extends ViewGroup implements
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * VELOCITY_UNITS of 1000 asks the velocity trackers for pixels per second; INVALID_SCREEN in
	 * pendingScreen means no snap is waiting to be committed.
	 */
	private static final int VELOCITY_UNITS = 1000, INVALID_SCREEN = -1,
			TOUCH_STATE_REST = 0, TOUCH_STATE_SCROLLING = 1;

	/**
	 * Static, so one reflective lookup is shared by all instances; it stays null when the lookup
	 * fails, and each later call then retries.
	 */
	private static Method computeCurrentVelocityCache;

	/**
	 * Used in place of velocityTracker whenever AppUtils.isSdkLevel3() is true; it is obtained
	 * lazily and recycled after each released drag.
	 */
	private EmojiPageListener velocityHelper;

	private static final int MAX_FLING_VELOCITY = 4000;

	private static Method maxFlingVelocityCache;

	private static Method getComputeCurrentVelocityMethod() {
		if (computeCurrentVelocityCache != null) {
			return computeCurrentVelocityCache;
		}
		try {
			// Looks up the two-argument computeCurrentVelocity(int, float) through reflection; the
			// touch handlers invoke it with units 1000 and maxVelocity as the cap.
			computeCurrentVelocityCache = VelocityTracker.class
					.getDeclaredMethod("computeCurrentVelocity", int.class,
							float.class);

		} catch (Exception e) { // no such method
			computeCurrentVelocityCache = null;
		}
		return computeCurrentVelocityCache;
	}

	private PageIndicatorView flowIndicator;
	private OnViewSwitchListener viewSwitchListener;
	protected int screenCount = 0;

	/**
	 * currentScreen is the page the scroll position is on or heading to; selectedScreen is the
	 * page last reported to the indicator and listener.
	 */
	private int touchState = TOUCH_STATE_REST, currentScreen, selectedScreen;
	private float lastMotionX;
	protected Scroller scroller;
	private VelocityTracker velocityTracker;

	/**
	 * pendingScreen holds the clamped target of a running snap; pendingDelta is how many pages the
	 * selection moves once that snap settles.
	 */
	private int touchSlop, maxVelocity, pendingScreen = -1, pendingDelta;

	protected boolean firstLayout = true;
	private int lastScreen = -1;
	private boolean tabNotScroll = false;

	public HorizontalFlowView(Context context) {
		super(context);
		init();
	}

	public HorizontalFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();

		if (AppUtils.isSdkLevel3()) {
			maxVelocity = MAX_FLING_VELOCITY;
		} else {
			Method maxVelocityCache = getScaledMaximumFlingVelocityMethod();
			try {
				// Reads the scaled maximum fling velocity by reflection; if the method is missing,
				// the null Method throws here and the catch falls back to MAX_FLING_VELOCITY.
				maxVelocity = Integer.valueOf(maxVelocityCache.invoke(
						configuration, null).toString());
			} catch (Exception e) {
				maxVelocity = MAX_FLING_VELOCITY;
			}
		}
	}

	/**
	 * The selection moves by delta screens, so a snap two pages on stays there, and 0 does
	 * nothing.
	 */
	private void shiftScreen(int delta) {
		// Also reached from computeScroll at the end of every snap, where a snap back to the same
		// page gives a delta of 0.
		if (delta == 0)
			return;
		selectedScreen += delta;
		requestLayout();
		scrollToScreen(selectedScreen, true);
		if (flowIndicator != null) {
			flowIndicator.onSwitched(null, selectedScreen);
		}

		if (viewSwitchListener != null) {
			viewSwitchListener.onViewSwitched(null, selectedScreen);
		}

	}

	private void scrollToScreen(int whichScreen, boolean isFromShift) {

		// Clamps into the child range, so with 3 children a request for 5 lands on 2 and one for
		// -1 on 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = whichScreen;

		final int delta = whichScreen * getWidth() - scroller.getCurrX();
		// A duration of 0 makes the next computeScroll jump straight to the target instead of
		// animating.
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), delta, 0,
				0);

		if (delta == 0) { // report the scroll position even without movement
			onScrollChanged(scroller.getCurrX() + delta, scroller.getCurrY(),
					scroller.getCurrX() + delta, scroller.getCurrY());
		}
		// invalidate redraws directly from the UI-thread path through shiftScreen; postInvalidate
		// schedules the redraw through the view's message queue.
		if (isFromShift) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	private void snapToNearestScreen() {
		final int screenWidth = getWidth();
		// Adds half a page before dividing so the page under the centre wins: with width 480,
		// scrollX 700 gives 940 / 480 = 1 and scrollX 730 gives 970 / 480 = 2.
		int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen);
	}

	private void snapToScreen(int whichScreen) {

		// The delta is taken from the unclamped target and is recorded even when the check below
		// returns early because a scroll is still running.
		pendingDelta = whichScreen - currentScreen;

		if (!scroller.isFinished())
			return;

		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		pendingScreen = whichScreen;
		final int delta = (pendingScreen * getWidth()) - getScrollX();
		// The duration is two milliseconds per pixel, so a full 480 px page takes 960 ms and a 60
		// px correction takes 120 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	private int getCount() {
		// screenCount is only set in onMeasure; before the first measure pass it is 0 and the live
		// child count is used.
		return screenCount <= 0 ? getChildCount() : screenCount;
	}

	private static Method getScaledMaximumFlingVelocityMethod() {
		if (maxFlingVelocityCache != null) {
			return maxFlingVelocityCache;
		}
		try {
			// Same caching as getComputeCurrentVelocityMethod: a static cache that stays null
			// after a failed lookup.
			maxFlingVelocityCache = ViewConfiguration.class.getMethod(
					"getScaledMaximumFlingVelocity", null);
		} catch (Exception e) { // no such method
			maxFlingVelocityCache = null;
		}
		return maxFlingVelocityCache;
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame scrolls to the interpolated position and requests
		// another frame; once it ends, a waiting pendingScreen is committed exactly once and
		// reset.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (pendingScreen != INVALID_SCREEN) {
			currentScreen = Math.max(0,
					Math.min(pendingScreen, getChildCount() - 1));
			pendingScreen = INVALID_SCREEN;
			shiftScreen(pendingDelta);
		}
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * True only while a drag or an unfinished scroll has put the view in TOUCH_STATE_SCROLLING.
	 */
	public boolean getTouchState() {
		if (touchState == 1) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// Removes itself first so the listener added by setStaticScreen fires only once, then
		// applies the stored screen once the children have been laid out.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		setSelection(currentScreen);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}

		// With tabNotScroll set, neither touch handler moves the pages, so children get the whole
		// gesture.
		if (this.tabNotScroll) {
			return false;
		}

		if (AppUtils.isSdkLevel3()) {
			if (velocityHelper == null) {
				velocityHelper = EmojiPageListener.obtain();
			}
			velocityHelper.addMovement(ev);
		} else {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(ev);
		}

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			// A touch landing while the scroller is still moving counts as scrolling at once, so
			// the next move is taken from the children without waiting for the slop.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			final int deltaX = (int) (lastMotionX - x);
			// lastMotionX is only updated once scrolling has begun, so small moves add up against
			// the down position until they pass touchSlop.
			boolean xMoved = Math.abs(deltaX) > touchSlop;
			if (xMoved) {
				touchState = TOUCH_STATE_SCROLLING;
			}
			if (touchState == TOUCH_STATE_SCROLLING) {
				lastMotionX = x;
				int scrollX = getScrollX();
				// deltaX below 0 is a finger moving right; the scroll is capped at -scrollX so the
				// position never goes below 0.
				if (deltaX < 0) {
					if (scrollX > 0) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					// Room left before the last child's right edge reaches the view's right edge:
					// with three 480 px pages, scrollX 900 leaves 1440 - 900 - 480 = 60, so a
					// deltaX of 100 scrolls only 60.
					final int availableToScroll = getChildAt(
							getChildCount() - 1).getRight()
							- scrollX - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
				// Returning true once dragging steals the rest of the gesture from the children,
				// and later events go to onTouchEvent.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {

				int velocityX;
				if (AppUtils.isSdkLevel3()) {
					velocityHelper.computeCurrentVelocity(1000, maxVelocity);
					velocityX = (int) velocityHelper.getXVelocity();
				} else {
					AppLog.logMessage("noscro", "noscro");
					VelocityTracker velocityTracker = this.velocityTracker;
					Method computeCurrentVelocityMethod = getComputeCurrentVelocityMethod();

					try {
						computeCurrentVelocityMethod.invoke(velocityTracker,
								1000, maxVelocity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					velocityX = (int) velocityTracker.getXVelocity();

				}

				// A velocity above 1000 px/s means the finger moved right fast, which goes back
				// one page; below -1000 goes forward one; anything slower snaps to the nearest
				// page.
				if (velocityX > 1000 && currentScreen > 0) {
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -1000
						&& currentScreen < getChildCount() - 1) {
					snapToScreen(currentScreen + 1);
				} else {
					snapToNearestScreen();
				}

				if (AppUtils.isSdkLevel3()) {
					if (velocityHelper != null) {
						velocityHelper.recycle();
						velocityHelper = null;
					}
				} else {
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
				}
			}
			// ACTION_UP continues into the ACTION_CANCEL case, so both end with touchState at rest
			// and the event is not intercepted.
			touchState = TOUCH_STATE_REST;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places visible children left to right from x 0, each at its measured width, with GONE
		// children taking no space.
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first loop measures each child with its own height parameter to find the tallest;
		// the second re-measures every child at exactly that height so all pages match.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int count = screenCount = getChildCount();
		int maxHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(
					widthMeasureSpec,
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}

		// Measure the HorizontalFlowView
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));

		// Measure children with the tallest child's height
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
		}

		// On the first measure the scroller jumps at once to currentScreen's offset, so a screen
		// set before layout shows at the right place: screen 2 at width 480 starts at x 960.
		if (firstLayout) {
			scroller.startScroll(0, 0, currentScreen * width, 0, 0);
			firstLayout = false;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}

		if (this.tabNotScroll) {
			return false;
		}

		// Unlike onInterceptTouchEvent, this always uses velocityTracker, never velocityHelper.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			touchState = scroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastMotionX - x);
			boolean xMoved = Math.abs(deltaX) > touchSlop;
			if (xMoved) {
				touchState = TOUCH_STATE_SCROLLING;
			}
			if (touchState == TOUCH_STATE_SCROLLING) {
				lastMotionX = x;
				int scrollX = getScrollX();
				if (deltaX < 0) {
					if (scrollX > 0) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					final int availableToScroll = getChildAt(
							getChildCount() - 1).getRight()
							- scrollX - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				int velocityX;
				if (AppUtils.isSdkLevel3()) {
					velocityHelper.computeCurrentVelocity(1000, maxVelocity);
					velocityX = (int) velocityHelper.getXVelocity();
				} else {

					final VelocityTracker velocityTracker = this.velocityTracker;
					Method computeCurrentVelocityMethod = getComputeCurrentVelocityMethod();
					try {
						computeCurrentVelocityMethod.invoke(velocityTracker,
								1000, maxVelocity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					velocityX = (int) velocityTracker.getXVelocity();

				}
				if (velocityX > 1000 && currentScreen > 0) {
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -1000
						&& currentScreen < getChildCount() - 1) {
					snapToScreen(currentScreen + 1);
				} else {
					snapToNearestScreen();
				}

				if (AppUtils.isSdkLevel3()) {
					if (velocityHelper != null) {
						velocityHelper.recycle();
						velocityHelper = null;
					}
				} else {
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
				}
			}
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture settles on whichever page is nearest the current scroll
			// position.
			snapToNearestScreen();
			touchState = TOUCH_STATE_REST;
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	public void setFlowIndicator(PageIndicatorView flowIndicator) {
		// Links both ways, so the indicator can read paging state back from this view.
		this.flowIndicator = flowIndicator;
		if (flowIndicator != null) {
			flowIndicator.setViewFlow(this);
		}
	}

	public void setOnViewSwitchListener(OnViewSwitchListener listener) {
		viewSwitchListener = listener;
	}

	public void setSelection(int whichScreen) {
		// Drops any pending snap and stops the running animation before jumping, so computeScroll
		// will not later overwrite the new selection.
		pendingScreen = INVALID_SCREEN;
		scroller.forceFinished(true);
		// Clamped to 0..getCount() - 1; with no children the result is -1, which the listeners
		// receive, while scrollToScreen itself clamps to 0.
		selectedScreen = Math.min(Math.max(whichScreen, 0), getCount() - 1);
		requestLayout();
		scrollToScreen(selectedScreen, false);
		// Unlike shiftScreen, which reports a null view, this passes the selected child to the
		// indicator and listener.
		View v = getChildAt(selectedScreen);
		if (flowIndicator != null) {
			flowIndicator.onSwitched(v, selectedScreen);
		}
		if (viewSwitchListener != null) {
			viewSwitchListener.onViewSwitched(v, selectedScreen);
		}
	}

	public void setStaticScreen(int whichScreen) {
		// Only stores the page; the scroll happens in onGlobalLayout through setSelection after
		// the next layout pass.
		this.currentScreen = whichScreen;
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setTabNotScroll(boolean tabNotScroll) {
		this.tabNotScroll = tabNotScroll;
	}

	public static interface OnViewSwitchListener {
		void onViewSwitched(View view, int position);
	}

}
