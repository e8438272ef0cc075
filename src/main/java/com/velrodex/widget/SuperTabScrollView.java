/*
 * Lays its children side by side in a horizontal row and pages between them with touch drags. Each
 * child is one screen, and its width comes from this view's width spec. A drag scrolls the content
 * directly. On release, the fling velocity or the nearest half-width decides which screen to snap
 * to, and a Scroller animates there. When the snap ends, computeScroll commits currentScreen and
 * notifyScreenSwitch moves selectedScreen by the same number of screens. Both the flow indicator
 * and the switch listener are then told the new index. On SDKs not marked legacy, the fling limit
 * and velocity computation are reached through reflection on cached Method objects.
 */
package com.velrodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

import com.velrodex.common.Logger;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;

public class SuperTabScrollView extends ViewGroup implements
		ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Velocity tracker used in place of mVelocityTracker when AppUtils reports a legacy SDK.
	 */
	private VelocityTracker flingTracker;
	/**
	 * Pixels per second a release must exceed to count as a fling to the neighbouring screen.
	 */
	private static final int VELOCITY_THRESHOLD = 1000;

	/** Marks that no screen is being snapped to */
	private static final int NO_SCREEN = -1;
	/**
	 * Moves by each snap's distance through notifyScreenSwitch; currentScreen is set when a snap
	 * finishes.
	 */
	private int selectedScreen;

	// The currently visible screen.
	protected int currentScreen;

	private static final int TOUCH_IDLE = 0;
	private static final int TOUCH_SCROLLING = 1;

	// The Scroller that will manage the effects of the Views' snapping to a
	// screen.
	protected Scroller mScroller;

	private OnViewSwitchListener viewSwitchListener;

	// The minimum distance needed to recognise a touch event as a scroll or
	// fling.
	private int mTouchSlop;
	// Our velocity tracker that we'll use to detect fling events.
	private VelocityTracker mVelocityTracker;
	// The maximum speed we'll take into account for fling events, in pixels per
	// second
	private int mMaximumVelocity;
	// The last recorded x position of a touch event
	private float mLastMotionX;
	// Stores the state of the view that we're in, whether the user is idle or
	// scrolling.
	private int touchState = TOUCH_IDLE;

	// The screen the scroller is snapping to, or NO_SCREEN.
	private int targetScreen = NO_SCREEN;
	/**
	 * Child count taken at the last onMeasure; getCount prefers it over the live count once it is
	 * positive.
	 */
	protected int cachedChildCount = 0;

	/**
	 * is running first layout
	 */
	protected boolean mFirstLayout = true;

	private StabCircleFlowIndicator flowIndicator;

	/**
	 * Distance in screens of the last requested snap, by which notifyScreenSwitch moves the
	 * selection.
	 */
	private int pendingDirection;

	private int pendingScreen = NO_SCREEN;

	private boolean tabNotScroll = false;

	public SuperTabScrollView(Context context) {
		super(context);
		init();
	}

	public SuperTabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public void onGlobalLayout() {
		// Runs once: the listener removes itself before applying the stored screen.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		setSelection(currentScreen);

	}

	/**
	 * Jumping is deferred to the next global layout, when getWidth and the child count are known.
	 * Calling this again re-registers the one-shot listener.
	 */
	public void setStaticScreen(int screen) {
		this.currentScreen = screen;
		 getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	private static Method scaledMaxFlingVelocityMethod;

	private static Method computeVelocityMethod;

	private static Method getScaledMaximumFlingVelocityMethod() {
		// The lookup is cached in a static field. A failed lookup returns null and is tried again
		// on the next call.
		Method m = null;
		if (scaledMaxFlingVelocityMethod != null)
			m = scaledMaxFlingVelocityMethod;
		else
			try {
				scaledMaxFlingVelocityMethod = ViewConfiguration.class
						.getMethod("getScaledMaximumFlingVelocity");
				m = scaledMaxFlingVelocityMethod;
			} catch (Exception ex) {
				 
			}
		return m;
	}

	private static Method getComputeCurrentVelocityMethod() {
		Method m = null;
		if (computeVelocityMethod != null)
			m = computeVelocityMethod;
		else
			try {
				// getDeclaredMethod finds only methods declared on VelocityTracker itself. Any
				// failure leaves the cache null.
				computeVelocityMethod = VelocityTracker.class
						.getDeclaredMethod("computeCurrentVelocity",
								int.class, float.class);
				m = computeVelocityMethod;
			} catch (Exception ex) {

			}
		return m;

	}

	private static final int MAX_VELOCITY_DEFAULT = 4000;

	private void init() {

		mScroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();

		// Sometimes this cannot be found, as we are in the wrong SDK. That's OK
		// - we just use a
		// reasonable default instead.
		if (AppUtils.isLegacySdk()) {
			mMaximumVelocity = MAX_VELOCITY_DEFAULT;

		} else {
			Method method = getScaledMaximumFlingVelocityMethod();
			int val = MAX_VELOCITY_DEFAULT;
			try {
				val = Integer.valueOf(method.invoke(configuration,
						(Object[]) null).toString());
			} catch (Exception e) {

				val = MAX_VELOCITY_DEFAULT;
			}
			mMaximumVelocity = val;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// This view always takes the full width spec size as its own width, whatever the mode.
		final int MeasureSpecWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int MeasureSpecWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int childCount = getChildCount();
		cachedChildCount = childCount;

		int maxChildHeight = 0;
		for (int i = 0; i < childCount; i++) {
			View curView = getChildAt(i);
			LayoutParams params = curView.getLayoutParams();

			// The first pass measures each child at its own LayoutParams height, within this view's
			// height spec, to find the tallest.
			int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, params.height);
			curView.measure(widthMeasureSpec, heightSpec);
			maxChildHeight = Math.max(maxChildHeight, curView.getMeasuredHeight());
		}

		// Height is the tallest child, resolved against the spec. For example, children of 120 and
		// 200 under AT_MOST 180 give 180.
		setMeasuredDimension(MeasureSpecWidth,
				resolveSize(maxChildHeight, heightMeasureSpec));

		for (int i = 0; i < childCount; i++) {
			View curView = getChildAt(i);;

			// Second pass: every child is re-measured at exactly the tallest child's height, so
			// all screens match.
			int heightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight,
					MeasureSpec.EXACTLY);
			curView.measure(widthMeasureSpec, heightSpec);
		}

		if (mFirstLayout) {
			// On the first measure only, the view jumps to currentScreen with zero duration. For
			// example, screen 2 at width 480 starts at scrollX 960.
			mScroller.startScroll(0, 0, currentScreen * MeasureSpecWidth, 0, 0);
			mFirstLayout = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		// GONE children take no space, so screen positions shift when one is hidden.
		int childLeft = 0;
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;

			}
		}
	}

	public void setTabNotScroll(boolean notScrollTab) {
		this.tabNotScroll = notScrollTab;
	}

	public boolean getTouchState() {
		return touchState == TOUCH_SCROLLING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		// Returns false without tracking when there are no children or scrolling is switched off
		// by setTabNotScroll.
		if (getChildCount() == 0) {
			return intercept;
		}

		if (tabNotScroll) {
			return intercept;
		}

		if (AppUtils.isLegacySdk()) {
			if (flingTracker == null) {
				flingTracker = VelocityTracker.obtain();
			}
			flingTracker.addMovement(ev);
		} else {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(ev);
		}

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			mLastMotionX = x;
			// A down event during a running snap starts out in the scrolling state.
			touchState = mScroller.isFinished() ? TOUCH_IDLE : TOUCH_SCROLLING;
			break;

		case MotionEvent.ACTION_MOVE:

			int deltaX = (int) (mLastMotionX - x);
			boolean xMoved = (Math.abs(deltaX) > mTouchSlop);
			// Movement must exceed the touch slop before dragging starts. After that, every move
			// scrolls.
			if (xMoved) {
				// Scroll if the user moved far enough along the X axis
				touchState = TOUCH_SCROLLING;
			}
			if (touchState == TOUCH_SCROLLING) {
				// Scroll to follow the motion event
				mLastMotionX = x;
				final int scrollX = getScrollX();
				if (deltaX < 0) {
					if (scrollX > 0) {
						// Dragging right is clamped at scrollX 0.
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					// Dragging left is clamped so the last child's right edge stays at the view's
					// right edge. For example, right 1440, width 480 and scrollX 900 leave 60, so
					// a deltaX of 100 scrolls only 60.
					final int availableToScroll = getChildAt(
							getChildCount() - 1).getRight()
							- scrollX - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
				// Returning true once dragging starts takes the rest of the gesture from the
				// child.
				intercept = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_SCROLLING) {
				int velocityX = 0;
				if (AppUtils.isLegacySdk()) {
					VelocityTracker velocityTracker = flingTracker;
					// Units of 1000 give pixels per second, capped at mMaximumVelocity.
					velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					velocityX = (int) velocityTracker.getXVelocity();
				} else {
					Logger.d("noscro", "noscro");
					VelocityTracker velocityTracker = mVelocityTracker;
					Method computeVelocity = getComputeCurrentVelocityMethod();
					try {
						computeVelocity.invoke(velocityTracker, 1000,
								mMaximumVelocity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					velocityX = (int) velocityTracker.getXVelocity();
				}

				// A positive velocity means the finger moved right, which goes to the previous
				// screen. The screen bounds stop flings past either end.
				if (velocityX > VELOCITY_THRESHOLD && currentScreen > 0) {
					// Fling hard enough to move left
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -VELOCITY_THRESHOLD
						&& currentScreen < getChildCount() - 1) {
					// Fling hard enough to move right
					snapToScreen(currentScreen + 1);
				} else {
					snapToNearestScreen();
				}
				if (AppUtils.isLegacySdk()) {
					// The tracker is recycled only when a drag ended, and a new one is obtained on
					// the next event.
					if (flingTracker != null) {
						flingTracker.recycle();
						flingTracker = null;
					}
				} else {
					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
				}

			}

			// Cancel and up both return to idle. Here a cancel does not snap, unlike onTouchEvent.
			touchState = TOUCH_IDLE;
			break;

		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_IDLE;
			break;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		if (getChildCount() == 0) {
			return consumed;
		}
		if (tabNotScroll) {
			return consumed;
		}

		// Unlike the intercept path, this always feeds mVelocityTracker, whatever the SDK.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			touchState = mScroller.isFinished() ? TOUCH_IDLE : TOUCH_SCROLLING;
			break;

		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - x);
			boolean xMoved = (Math.abs(deltaX) > mTouchSlop);
			if (xMoved) {
				// Scroll if the user moved far enough along the X axis
				touchState = TOUCH_SCROLLING;
			}
			if (touchState == TOUCH_SCROLLING) {
				// Scroll to follow the motion event
				mLastMotionX = x;
				final int scrollX = getScrollX();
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
				// Consumed moves return early. Every other handled event also returns true.
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_SCROLLING) {
				int velocityX = 0;
				if (AppUtils.isLegacySdk()) {
					VelocityTracker velocityTracker = flingTracker;
					velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					velocityX = (int) velocityTracker.getXVelocity();
				} else {
					VelocityTracker velocityTracker = mVelocityTracker;
					Method computeVelocity = getComputeCurrentVelocityMethod();
					try {
						computeVelocity.invoke(velocityTracker, 1000,
								mMaximumVelocity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					velocityX = (int) velocityTracker.getXVelocity();
				}
				if (velocityX > VELOCITY_THRESHOLD && currentScreen > 0) {
					// Fling hard enough to move left
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -VELOCITY_THRESHOLD
						&& currentScreen < getChildCount() - 1) {
					// Fling hard enough to move right
					snapToScreen(currentScreen + 1);
				} else {
					snapToNearestScreen();
				}
				if (AppUtils.isLegacySdk()) {
					if (flingTracker != null) {
						flingTracker.recycle();
						flingTracker = null;
					}
				} else {
					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
				}
			}
			touchState = TOUCH_IDLE;
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture still snaps so the view never rests between screens.
			snapToNearestScreen();
			touchState = TOUCH_IDLE;
			break;
		}
		return true;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

	}

	private void snapToNearestScreen() {
		final int screenWidth = getWidth();
		// Adding half a width rounds to the nearest screen. For example, scrollX 700 at width 480
		// gives (700+240)/480 = 1.
		final int whichScreen = (getScrollX() + (screenWidth / 2))
				/ screenWidth;
		snapToScreen(whichScreen);
	}

	private void snapToScreen(int whichScreen) {
		// The distance uses the unclamped target and is recorded before the scroller check.
		pendingDirection = whichScreen - currentScreen;
		if (mScroller.isFinished()) {
			// A new snap starts only when no snap is running. The target is clamped to valid
			// screens.
			targetScreen = Math.max(0, Math.min(whichScreen, getChildCount()
					- 1));
			int delta = targetScreen * getWidth() - getScrollX();
			// Duration is twice the pixel distance. For example, target 2 at width 480 from
			// scrollX 700 moves 260 px in 520 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (targetScreen != NO_SCREEN) {
			currentScreen = Math.max(0,
					Math.min(targetScreen, getChildCount() - 1));
			targetScreen = NO_SCREEN;
			notifyScreenSwitch(pendingDirection);
		}
	}

	private void scrollToScreen(int whichScreen, boolean anim) {
		currentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		final int dx = currentScreen * getWidth() - mScroller.getCurrX();
		// Zero duration makes this an immediate jump; anim only chooses invalidate over
		// postInvalidate.
		mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), dx, 0,
				0);
		// A zero-distance jump triggers no scroll change, so onScrollChanged is called by hand to
		// keep the callback consistent.
		if (dx == 0) {
			onScrollChanged(mScroller.getCurrX() + dx, mScroller.getCurrY(),
					mScroller.getCurrX() + dx, mScroller.getCurrY());
		}
		if (anim) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	public void setOnViewSwitchListener(OnViewSwitchListener listener) {
		viewSwitchListener = listener;
	}

	public void setFlowIndicator(StabCircleFlowIndicator indic) {
		flowIndicator = indic;
		if (flowIndicator != null) {
			// The indicator is given this view back so the two are linked both ways.
			flowIndicator.setViewFlow(this);
		}
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public void setSelection(int whichScreen) {

		// Any running snap is abandoned and its pending commit dropped before jumping.
		targetScreen = NO_SCREEN;
		mScroller.forceFinished(true);
		selectedScreen = whichScreen;
		// Clamps to 0 through getCount() minus 1. For example, 5 with three screens gives 2. With
		// no screens it gives -1, so currentView is null.
		selectedScreen = Math.min(Math.max(selectedScreen, 0), getCount() - 1);
		requestLayout();

		scrollToScreen(selectedScreen, false);
		View currentView = getChildAt(selectedScreen);
		if (flowIndicator != null) {
			flowIndicator.onSwitched(currentView, selectedScreen);
		}
		if (viewSwitchListener != null) {
			viewSwitchListener.onSwitched(currentView, selectedScreen);
		}
	}

	private int getCount() {
		return cachedChildCount > 0 ? cachedChildCount : getChildCount();
	}

	/**
	 * The listeners get a null view here, unlike in setSelection. For example, a snap from screen
	 * 1 to screen 2 moves selectedScreen up by 1.
	 */
	private void notifyScreenSwitch(int direction) {
		// A zero direction changes nothing. Otherwise the selection moves by the snap's distance.
		if (direction != 0) {
			selectedScreen += direction;

			requestLayout();

			scrollToScreen(selectedScreen, true);

			if (flowIndicator != null) {
				flowIndicator.onSwitched(null, selectedScreen);
			}
			if (viewSwitchListener != null) {
				viewSwitchListener.onSwitched(null, selectedScreen);
			}

		}
	}

}
