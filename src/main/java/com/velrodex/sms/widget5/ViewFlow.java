/*
 * Shows adapter items as a horizontal pager. A short window of adapter views is kept as children
 * laid side by side, each as wide as the view, and the visible one is chosen by the horizontal
 * scroll position. Drags seen by onInterceptTouchEvent and onTouchEvent move the content with
 * scrollBy. On release, smoothScrollToChild starts a Scroller toward a neighbour or the nearest
 * child, and computeScroll steps it. When the scroll ends, shiftWindow moves the window one
 * adapter position, wrapping past either end, and jumps the scroll back to the middle child.
 * dispatchDraw picks a drawing effect from mEffectValue, and each draw routine builds a Camera or
 * Matrix transform from mScrollOffset (kept in step with scrollX by scrollTo) or from
 * getScrollFraction; setSelection rebuilds the window and, like shiftWindow, notifies the
 * FlowController and switch listener.
 */
package com.velrodex.sms.widget5;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Upper bound in milliseconds for smoothScrollToChild, which allows 3 ms per pixel, so any
	 * distance above 333 pixels animates for the full 1000 ms.
	 */
	private static final int NO_SCROLL_DURATION = 1000;
	private static final int NO_INDEX = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int TOUCH_STATE_FLING = 2;

	public static final String VIEW_FLOW_POS_KEY = "com.velrodex.viewflowpos";

	/**
	 * How many adapter positions rebuildViews places on each side of the current one; setSelection
	 * and shiftWindow build their window from the current position and its wrapped neighbours
	 * instead. The single-argument constructor sets it to 0.
	 */
	private int mSideBufferSize = 1;

	/**
	 * Reflective handle to VelocityTracker.computeCurrentVelocity(int, float), filled on first
	 * lookup by getComputeCurrentVelocityMethod; it stays null after a failed lookup, so the
	 * lookup is tried again on the next call.
	 */
	private static Method sComputeVelocityMethod;

	private static Method sMaxFlingMethod;

	/**
	 * Fling cap in pixels per second, used when AppUtils.isSdkLevel3() holds or when reading the
	 * configured maximum by reflection fails.
	 */
	private static final int DEFAULT_MAX_FLING = 4000;
	/**
	 * Tracker used when AppUtils.isSdkLevel3() holds; mVelocityTracker plays the same part
	 * otherwise. Each is obtained lazily on the first event and recycled after a release that ends
	 * a drag.
	 */
	private VelocityTracker mFlingHelper;
	private int mMaxFlingVelocity;

	private int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private boolean mLongPressReady;
	private CheckForLongPress mLongPressChecker;

	private AdapterDataObserver mDataObserver;

	/**
	 * Copied into CheckForLongPress when it is posted and compared again when it runs; the check
	 * only acts if both values still match.
	 */
	private int mTouchSequence;
	/**
	 * REST until a horizontal drag passes the touch slop, then SCROLLING; CheckForLongPress
	 * switches it to FLING, after which moves of that gesture no longer start a drag. Release and
	 * cancel put it back to REST.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * Factor applied to child widths by getScaledChildWidth; at 1 the measured width is used as
	 * is.
	 */
	protected float mDensity = 1;

	/**
	 * Selects the drawing effect in dispatchDraw and is set through setEffect. Values 7, 8 and 9
	 * share one routine, and any value outside 1 to 15 draws no children at all.
	 */
	int mEffectValue = 1;
	/**
	 * Set to 3 on a down event and 2 on release; clearBackgroundsWhenIdle compares it with
	 * TOUCH_STATE_FLING, whose value is also 2, so that check matches after a release.
	 */
	int mTouchAction = 0;

	/**
	 * Passed by dispatchLinear to drawFlatTranslate: slide for the current child and rotate for
	 * the neighbour.
	 */
	private final int mModeSlide = 0x1;
	private final int mModeRotate = 0x2;
	private final int mModeFlip = 0x3;

	/**
	 * Window children in left-to-right order; setupChild appends or prepends the same way, so a
	 * view's index here equals its child index and its screen number.
	 */
	private LinkedList<View> mViews;
	/**
	 * Maps adapter position to view; obtainView returns a cached view instead of asking the
	 * adapter, and each view is stored under one position only. refresh empties it.
	 */
	private Map<Integer, View> mViewCache;
	/**
	 * Index of the current view in mViews, while mCurrentPosition is its adapter position. Their
	 * difference lets onScrollChanged turn a window scroll into a scroll over the whole adapter.
	 */
	private int mCurrentChild;
	private int mCurrentPosition;
	private Scroller mScroller;
	private float mLastX;
	private float mLastY;
	/**
	 * Child index the scroll currently rests on; dispatchDraw draws this child and one neighbour.
	 */
	private int mCurrentScreen;
	private Adapter mAdapter;
	private OnViewSwitchListener mSwitchListener;
	/**
	 * Target child of a running smoothScrollToChild, or -1 when none; computeScroll commits it
	 * once the Scroller finishes.
	 */
	private int mPendingScreen = -1;
	private float mDeltaX;
	private float mDeltaY;
	private float mPixelToDegree;
	/**
	 * scrollX times mPixelToDegree, so one view width equals mAngleStep units (80). Draw routines
	 * subtract which * mAngleStep to get a per-child offset and skip a child whose offset leaves
	 * the range -90 to 90, e.g. child 2 gives -160 while the scroll rests on child 0.
	 */
	private int mScrollOffset;
	private FlowController mFlowIndicator = null;
	/**
	 * Last orientation seen; onConfigurationChanged acts only when the new one differs.
	 */
	private int mLastOrientation = -1;

	private Camera mCamera;
	private Matrix mMatrix;
	private final int mMaxRotation = 90;
	private final int mMinRotation = 30;
	private final double mTanFactor = Math.tan(Math.toRadians(mMinRotation / 2));
	private final int mVisibleNeighbors = 3;
	/**
	 * Extra spacing added to each child's scaled width in getChildStartOffset and
	 * getScrollFraction; when negative at layout, onLayout replaces it with half the room left
	 * beside child 0.
	 */
	public int mChildGap;
	/**
	 * Set by scrollToChild with animate true, i.e. right after shiftWindow. The next draw routine
	 * that checks it draws its child without a transform and clears it, so only one child in that
	 * frame is drawn plain.
	 */
	private boolean mDrawDirect = false;
	private int mLastScrollX = -1;
	/**
	 * Target screen minus current screen, recorded by smoothScrollToChild and passed to
	 * shiftWindow when the scroll ends; shiftWindow uses only its sign and moves one position.
	 */
	private int mPositionDelta;
	private boolean mEnabled = true;
	/** Whether setupChild reattaches a recycled child with attachViewToParent; see setIsAttachToParent. */
	private boolean mAttachToParent = true;

	/**
	 * Written as 1 - |scroll fraction| by the shrink and coverflow draw routines and read by
	 * getChildStaticTransformation as alpha for ListView children; it keeps the last value written
	 * until another routine writes it.
	 */
	float mSideScale;
	float mSideRotation;

	/**
	 * One-shot listener. It unregisters itself first so it runs once per orientation change, then
	 * rebuilds the window and scroll for the new size through setSelection.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);

			// Re-applies the current position once the new layout is done
			setSelection(mCurrentPosition);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		mSideBufferSize = 0;
		initViewFlow();
		// Needed so the framework calls getChildStaticTransformation for every child drawn.
		setStaticTransformationsEnabled(true);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewFlow();
		setStaticTransformationsEnabled(true);
	}

	/**
	 * @param context
	 * @param sideBufferSize
	 *            number of views kept on each side of the current one
	 */
	public ViewFlow(Context context, int sideBufferSize) {
		super(context);
		mSideBufferSize = sideBufferSize;
		initViewFlow();
		setStaticTransformationsEnabled(true);
	}

	private boolean mSnapPending = false;

	/**
	 * Units per view width for drawRotateFade, which multiplies the resulting angle by three.
	 */
	private float mRotationSpacing = 60;

	/**
	 * Builds the shared state the other methods rely on. The fling cap comes from
	 * ViewConfiguration through reflection unless AppUtils.isSdkLevel3() holds. The invoked result
	 * is parsed from its string form, and any exception, including a null method from a failed
	 * lookup, falls back to DEFAULT_MAX_FLING.
	 */
	private void initViewFlow() {
		mViews = new LinkedList<View>();
		mViewCache = new HashMap<Integer, View>();
		mCamera = new Camera();
		mMatrix = new Matrix();
		mScroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mLastOrientation = AppUtils.getOrientation(getContext());
		if (AppUtils.isSdkLevel3()) {
			mMaxFlingVelocity = DEFAULT_MAX_FLING;
		} else {
			Method maxFlingMethod = getScaledMaximumFlingVelocityMethod();
			try {
				mMaxFlingVelocity = Integer.valueOf(maxFlingMethod.invoke(
						configuration, (Object[]) null).toString());
			} catch (Exception e) {
				mMaxFlingVelocity = DEFAULT_MAX_FLING;
			}
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each call copies its position through scrollTo, which also
		// updates mScrollOffset, and posts another frame. Once it stops, a pending screen is
		// clamped into the child range and cleared before shiftWindow runs, so the next call does
		// not shift the window a second time.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mPendingScreen != -1) {
			mCurrentScreen = Math.max(0,
					Math.min(mPendingScreen, getChildCount() - 1));
			mPendingScreen = -1;
			shiftWindow(mPositionDelta);
		}
	}

	public boolean isScrollEnabled() {
		return true;
	}

	/**
	 * Scroll to snap to the nearest child
	 */
	void snapToNearestChild() {
		int width = getWidth();
		// Rounds the scroll position to the nearest child: with width 480, scrollX 250 gives (250
		// + 240) / 480 = 1 and scrollX 230 gives 0.
		int i = (getScrollX() + width / 2) / width;
		smoothScrollToChild(i);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		int width = getWidth();
		int scrollX = getScrollX();
		final int screen = mCurrentScreen;
		canvas.setDrawFilter(new PaintFlagsDrawFilter(10, 2));

		// Each effect draws the current screen and the neighbour being revealed. scrollX past
		// screen * width means the content moved left, so the next child is coming into view;
		// otherwise it is the previous one. Children drawn later cover earlier ones.
		switch (mEffectValue) {

		case 1:
			dispatchLinear(canvas, scrollX, screen, width, getDrawingTime());
			break;

		case 2:
			dispatchRotateSide(canvas, scrollX, screen, width, getDrawingTime());
			break;

		case 3:
			dispatchFlatSpin(canvas, scrollX, screen, width, getDrawingTime());
			break;

		case 4:
			dispatchZoomFade(canvas, scrollX, screen, width, getDrawingTime());
			break;

		case 5:
			dispatchFlatTranslate(canvas, scrollX, screen, width,
					getDrawingTime());
			break;

		case 6:
			dispatchFadeScale(canvas, scrollX, screen, width, getDrawingTime());
			break;

		case 7:
		case 8:
		case 9:
			dispatchCoverflow(canvas, scrollX, screen, width, getDrawingTime());
			break;

		case 10:
			dispatchCylinderSpin(canvas, scrollX, screen, width,
					getDrawingTime());
			break;

		case 11:
			dispatchSqueeze(canvas, scrollX, screen, width, getDrawingTime());
			break;

		case 12:
			dispatchShrink(canvas, scrollX, screen, width, getDrawingTime());
			break;

		case 13:
			dispatchTiltSide(canvas, scrollX, screen, width, getDrawingTime());
			break;

		case 14:
			dispatchFadeRotate(canvas, scrollX, screen, width, getDrawingTime());
			break;

		case 15:
			dispatchTiltTwo(canvas, scrollX, screen, width, getDrawingTime());
			break;

		default:

			break;

		}
	}

	/**
	 * Removes the background drawable from every child, but only after a release (mTouchAction 2)
	 * and when the given scale is exactly 0.
	 */
	private void clearBackgroundsWhenIdle(float sideScale) {

		if (mTouchAction == TOUCH_STATE_FLING && sideScale == 0) {

			for (int i = 0; i < getChildCount(); i++) {
				AppLog.logMessage("dex", "for" + i);
				if (getChildAt(i).getBackground() != null) {

					AppLog.logMessage("dex", "background");
					getChildAt(i).setBackgroundDrawable(null);

				}
			}
		}

	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// For ListView children it returns true so the transformation is applied. When mSideScale
		// is not zero it sets alpha from mSideScale and the background alpha to the complement:
		// mSideScale 0.75 gives background alpha (int)(0.25 * 255) = 63. With mSideScale 0 the
		// transformation is left as handed in, and other children get the default behaviour.
		if (child instanceof ListView) {

			// 这里可以设置child的透明度

			if (mSideScale != 0) {
				t.setAlpha(mSideScale);
				if (child.getBackground() != null)
					child.getBackground().setAlpha(
							(int) ((1 - Math.abs(mSideScale)) * 255));
			}

			return true;
		} else {
			return super.getChildStaticTransformation(child, t);
		}
	}

	@Override
	public int getSelectedItemPosition() {
		// Reports the indicator's selection, not mCurrentPosition; without an indicator the answer
		// is 0.
		if (mFlowIndicator == null) {
			return 0;
		}
		return mFlowIndicator.getCurrentSelectedPosition();
	}

	@Override
	public View getSelectedView() {
		// Returns null when mCurrentChild is past the end of the window, e.g. while mViews is
		// still empty.
		return mCurrentChild < mViews.size() ? mViews.get(mCurrentChild) : null;

	}

	/**
	 * When the content has moved left it draws the current child and then the next one on top;
	 * otherwise it draws the previous child first and the current one on top.
	 */
	private void dispatchCylinderSpin(Canvas canvas, int visibleLeft,
			int screen, int width, long d) {

		if (visibleLeft > screen * width) {

			drawCylinderSpinLeft(canvas, screen, getDrawingTime(), false);
			drawCylinderSpinRight(canvas, screen + 1, getDrawingTime(), true);
		} else {
			drawCylinderSpinRight(canvas, screen - 1, getDrawingTime(), false);
			drawCylinderSpinLeft(canvas, screen, getDrawingTime(), true);
		}

	}

	/**
	 * The current child is drawn scaled and the revealed neighbour plain on top of it, whichever
	 * way the scroll has moved.
	 */
	private void dispatchFadeScale(Canvas canvas, int visibleLeft, int screen,
			int width, long d) {
		if (visibleLeft > screen * width) {
			drawFadeScale(canvas, screen, getDrawingTime(), true);
			drawPlainSlide(canvas, screen + 1, getDrawingTime(), false);
		} else {
			drawFadeScale(canvas, screen, getDrawingTime(), true);
			drawPlainSlide(canvas, screen - 1, getDrawingTime(), false);
		}
	}

	private void dispatchFadeRotate(Canvas canvas, int visibleLeft, int screen,
			int width, long d) {
		drawRotateFade(canvas, screen, getDrawingTime(), true);
		if (visibleLeft > screen * width) {
			drawRotateFade(canvas, screen + 1, getDrawingTime(), false);
		} else {
			drawRotateFade(canvas, screen - 1, getDrawingTime(), false);
		}
	}

	/**
	 * Current child first, then the neighbour, both through drawFlatTranslate with different mode
	 * values.
	 */
	private void dispatchLinear(Canvas canvas, int visibleLeft, int screen,
			int width, long d) {
		drawFlatTranslate(canvas, screen, getDrawingTime(), mModeSlide);
		if (visibleLeft > screen * width) {
			drawFlatTranslate(canvas, screen + 1, getDrawingTime(), mModeRotate);
		} else {
			drawFlatTranslate(canvas, screen - 1, getDrawingTime(), mModeRotate);
		}
	}

	private void dispatchSqueeze(Canvas canvas, int visibleLeft, int screen,
			int width, long d) {
		if (visibleLeft > screen * width) {
			drawSqueezeOut(canvas, screen, getDrawingTime(), false);
			drawSqueezeIn(canvas, screen + 1, getDrawingTime(), true);
		} else {
			drawSqueezeOut(canvas, screen, getDrawingTime(), true);
			drawSqueezeIn(canvas, screen - 1, getDrawingTime(), false);
		}
	}

	private void dispatchCoverflow(Canvas canvas, int visibleLeft, int screen,
			int width, long d) {
		if (visibleLeft > screen * width) {
			drawStackZoom(canvas, screen, getDrawingTime(), false);
			drawWheel(canvas, screen + 1, getDrawingTime(), true);
		} else {
			drawStackZoom(canvas, screen, getDrawingTime(), true);

			drawWheel(canvas, screen - 1, getDrawingTime(), false);
		}
	}

	private void dispatchZoomFade(Canvas canvas, int visibleLeft, int screen,
			int width, long d) {
		if (visibleLeft > screen * width) {
			drawTiltOut(canvas, screen, getDrawingTime(), false);
			drawTiltIn(canvas, screen + 1, getDrawingTime(), true);
		} else {
			drawTiltOut(canvas, screen, getDrawingTime(), true);
			drawTiltIn(canvas, screen - 1, getDrawingTime(), false);
		}
	}

	private void dispatchTiltSide(Canvas canvas, int visibleLeft, int screen,
			int width, long d) {
		if (visibleLeft > screen * width) {
			drawLeftCoverflow(canvas, screen, getDrawingTime(), true);
			drawRightCoverflow(canvas, screen + 1, getDrawingTime(), false);

		} else {
			drawLeftCoverflow(canvas, screen, getDrawingTime(), false);
			drawRightCoverflow(canvas, screen - 1, getDrawingTime(), true);

		}
	}

	public void dispatchFlatTranslate(Canvas canvas, int visibleLeft,
			int screen, int width, long d) {
		if (visibleLeft > screen * width) {
			drawShrinkCenter(canvas, screen, getDrawingTime(), false);
			drawBounceZoom(canvas, screen + 1, getDrawingTime(), true);
		} else {
			drawShrinkCenter(canvas, screen, getDrawingTime(), true);
			drawBounceZoom(canvas, screen - 1, getDrawingTime(), false);
		}
	}

	/**
	 * Draws the revealed neighbour with drawSpinSide first, then the current child with
	 * drawTiltSide on top.
	 */
	private void dispatchSpinSide(Canvas canvas, int visibleLeft, int screen,
			int width, long d) {
		if (visibleLeft > screen * width) {

			drawSpinSide(canvas, screen + 1, getDrawingTime(), true);

			drawTiltSide(canvas, screen, getDrawingTime(), false);
		} else {

			drawSpinSide(canvas, screen - 1, getDrawingTime(), false);
			drawTiltSide(canvas, screen, getDrawingTime(), true);
		}
	}

	/**
	 * Only the current child is drawn, through drawSpinFlat, with the flag telling which way the
	 * scroll has moved.
	 */
	private void dispatchSqueezeRight(Canvas canvas, int visibleLeft,
			int screen, int width, long d) {
		if (visibleLeft > screen * width) {
			drawSpinFlat(canvas, screen, getDrawingTime(), false);
		} else {
			drawSpinFlat(canvas, screen, getDrawingTime(), true);
		}
	}

	private void dispatchShrink(Canvas canvas, int visibleLeft, int screen,
			int width, long d) {
		if (visibleLeft > screen * width) {
			drawShrinkLeft(canvas, screen, getDrawingTime(), false);
			drawShrinkRight(canvas, screen + 1, getDrawingTime(), true);
		} else {
			drawShrinkLeft(canvas, screen, getDrawingTime(), true);
			drawShrinkRight(canvas, screen - 1, getDrawingTime(), false);
		}
	}

	private void dispatchTiltTwo(Canvas canvas, int visibleLeft, int screen,
			int width, long d) {
		drawZoomFade(canvas, screen, getDrawingTime(), false);
		if (visibleLeft > screen * width) {
			drawZoomFade(canvas, screen + 1, getDrawingTime(), false);
		} else {
			drawZoomFade(canvas, screen - 1, getDrawingTime(), true);
		}
	}

	private void dispatchRotateSide(Canvas canvas, int visibleLeft, int screen,
			int width, long d) {
		drawSideRotate(canvas, screen, getDrawingTime(), true, true);
		if (visibleLeft > screen * width) {
			drawSideRotate(canvas, screen + 1, getDrawingTime(), false, false);
		} else {
			drawSideRotate(canvas, screen - 1, getDrawingTime(), true, false);
		}
	}

	private void dispatchFlatSpin(Canvas canvas, int visibleLeft, int screen,
			int width, long d) {
		drawPerspectiveFlat(canvas, screen, getDrawingTime());
		if (visibleLeft > width * screen) {
			drawPerspectiveFlat(canvas, screen + 1, getDrawingTime());
		} else {
			drawPerspectiveFlat(canvas, screen - 1, getDrawingTime());
		}
	}

	/**
	 * Shared pattern of the draw routines: which must be below the adapter count, and child which,
	 * spanning which * width to (which + 1) * width, is drawn only if that span touches the
	 * viewport scrollX to scrollX + width. With width 480 and scrollX 200, children 0 and 1 pass,
	 * while child 2, starting at 960, does not.
	 */
	private void drawFadeScale(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);
			// Example: width 480 and scrollX 240 give mScrollOffset 40, so child 1 gets 40 - 80 =
			// -40 and is drawn, while child 3 gets -200 and is skipped.
			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			// The pivot is the child's edge that lies inside the viewport: its right edge when it
			// starts left of scrollX, else its left edge.
			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			// Right after a window shift the child is drawn untransformed once and the flag is
			// cleared, so the following frames use the transform again.
			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();

				camera.getMatrix(matrix);

				camera.restore();

				// A centred child (fraction 0) keeps full size, and one scrolled half away (0.5)
				// is drawn at half size. Wrapping the scale in opposite pivot translations makes
				// it shrink toward the pivot edge instead of the canvas origin.
				float scale = 1 - Math.abs(scrollerFraction);
				matrix.postScale(scale, scale);
				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);

				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * Turns the child around the vertical axis by an angle taken straight from scrollX, at
	 * mAngleSpan (90) degrees per view width: width 480 and scrollX 240 give child 0 45 degrees
	 * and child 1 -45. A neighbour exactly one width away gets ±90 and is still drawn edge-on.
	 */
	public void drawPerspectiveFlat(Canvas canvas, int which, long drawingTime) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollX_offset = getScrollX()
					* (mAngleSpan / getMeasuredWidth()) - which * mAngleSpan;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				// Camera save and restore around the rotation leave the shared Camera unrotated
				// for the next child; only the matrix taken from it keeps the turn.
				camera.rotateY(-rotationy);

				camera.getMatrix(matrix);

				camera.restore();

				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);

				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	private void drawRotateBack(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			getScrollFraction(viewportOffset, child, which);
			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			// Always drawn with the transformation, even right after a shift
			canvas.save();
			camera.save();
			camera.rotateY(-rotationy);

			camera.getMatrix(matrix);

			camera.restore();

			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
			canvas.concat(matrix);

			drawChild(canvas, child, drawingTime);
			canvas.restore();
		}
	}

	/**
	 * Same rotation as drawPerspectiveFlat, but the angle comes from mScrollOffset at 80 units per
	 * view width, applied as -rotationy about the edge inside the viewport.
	 */
	private void drawRotateAway(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);
			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				camera.rotateY(-rotationy);

				camera.getMatrix(matrix);

				camera.restore();

				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);

				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * Rotates by -rotationy around the vertical axis about the child's edge inside the viewport.
	 */
	private void drawRotateInverse(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);
			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = toLeft ?

			item_left < (scrollX) ? item_right : item_left
					: item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				camera.rotateY(-rotationy);

				camera.getMatrix(matrix);

				camera.restore();
				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);

				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * Same transform as drawRotateAway with the angle sign flipped, plus a log line of the scroll
	 * fraction under a tag that depends on toLeft.
	 */
	private void drawRotateLogged(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;
		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);

			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				if (toLeft) {
					AppLog.logMessage("xR", "x:" + scrollerFraction);
				} else {
					AppLog.logMessage("xl", ":" + scrollerFraction);
				}

				camera.rotateY(rotationy);
				camera.getMatrix(matrix);

				camera.restore();

				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * Rotates by +rotationy about the edge inside the viewport; the transform depends only on
	 * which and the scroll position, not on either flag.
	 */
	private void drawSideRotate(Canvas canvas, int which, long drawingTime,
			boolean toLeft, boolean isCurrent) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;
		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);

			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();

				camera.rotateY(rotationy);

				camera.getMatrix(matrix);

				camera.restore();

				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * The angle is (scrollX * 60 / width - which * 60) * 3, i.e. 180 degrees per width. With width
	 * 480 and scrollX 120, child 0 gets 45 and child 1 gets -135, so child 1 is skipped until the
	 * scroll passes half a width. At scrollX 300 child 1 gets -67.5, and child 0, at 112.5, is
	 * skipped.
	 */
	public void drawRotateFade(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();

		final int item_right = item_left + width;
		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollX_offset = (getScrollX()
					* (mRotationSpacing / getMeasuredWidth()) - which
					* mRotationSpacing) * 3;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();

				camera.rotateY(-rotationy);
				camera.getMatrix(matrix);

				camera.restore();

				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * Moves the child vertically in proportion to the scroll fraction and the view's
	 * height-to-width ratio. With width 480, height 800 and fraction 0.5 the offset is -(240 / 2)
	 * * 800 / 480 = -200; with fraction -0.5 it is getTop() - 200. Child 0 gets a third of the
	 * negative-fraction offset.
	 */
	private void drawWheel(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {
		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;
		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);

			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);

			scrollerFraction = Math.abs(scrollerFraction) > 1 ? (scrollerFraction > 0 ? 1
					: -1)
					: scrollerFraction;

			float side = scrollerFraction * getMeasuredWidth();

			int height = getMeasuredHeight();
			int width_1 = getMeasuredWidth();
			float offset = side;

			offset = offset / 2;
			if (scrollerFraction >= 0) {
				offset = -offset * height / width_1;

				offset = which == getChildCount() ? offset / 3 : offset;
			} else {
				offset = getTop() + offset * height / width_1;

				offset = which == 0 ? offset / 3 : offset;
			}

			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {

				canvas.save();
				camera.save();
				camera.getMatrix(matrix);

				camera.restore();

				// setTranslate replaces whatever the camera wrote, and wrapping a pure translation
				// in the pivot translations leaves it unchanged, so the child is only shifted
				// vertically.
				matrix.setTranslate(0, offset);

				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);

				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * Applies the same vertical shift as drawWheel without taking a matrix from the camera;
	 * setTranslate resets the shared matrix before use.
	 */
	private void drawStackZoom(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {
		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;
		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);

			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);

			scrollerFraction = Math.abs(scrollerFraction) > 1 ? (scrollerFraction > 0 ? 1
					: -1)
					: scrollerFraction;

			float side = scrollerFraction * getMeasuredWidth();

			int height = getMeasuredHeight();
			int width_1 = getMeasuredWidth();

			float offset = side;

			offset = offset / 2;
			if (scrollerFraction >= 0) {
				offset = -offset * height / width_1;

				offset = which == getChildCount() ? offset / 3 : offset;
			} else {
				offset = getTop() + offset * height / width_1;

				offset = which == 0 ? offset / 3 : offset;
			}

			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();

				camera.save();

				camera.restore();

				matrix.setTranslate(0, offset);

				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);

				canvas.concat(matrix);

				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * Rotates the child in the screen plane by -fraction * 90 degrees, e.g. -45 for fraction 0.5.
	 * Pre-rotating about a point c and then wrapping in the pivot translations turns the child
	 * about pivot + c. So the centre lies half a child width right of the pivot when toLeft holds
	 * and half a width left of it otherwise.
	 */
	private void drawTiltIn(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);

			float scrollX_offset = mScrollOffset - which * mAngleStep;
			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;
			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				camera.getMatrix(matrix);

				camera.restore();

				float degrees = scrollerFraction * 90;
				int h = child.getMeasuredHeight();
				int w = child.getMeasuredWidth();

				if (toLeft) {
					matrix.preRotate(-degrees, w / 2, h / 2);
				} else {
					matrix.preRotate(-degrees, -w / 2, h / 2);
				}

				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * Draws the child at its laid-out place with an identity transform, so it moves only with the
	 * scroll.
	 */
	private void drawPlainSlide(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {
		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			getScrollFraction(viewportOffset, child, which);

			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();

				camera.save();
				camera.getMatrix(matrix);
				camera.restore();

				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();

			}
		}
	}

	/**
	 * Same in-plane turn of -fraction * 90 degrees as drawTiltIn, about a centre half a child
	 * width right of the pivot when toLeft holds and half a width left of it otherwise.
	 */
	private void drawTiltOut(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);

			float scrollX_offset = mScrollOffset - which * mAngleStep;
			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}
			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				camera.getMatrix(matrix);
				camera.restore();
				int h = child.getMeasuredHeight();
				int w = child.getMeasuredWidth();
				float degrees = scrollerFraction * 90;
				if (toLeft) {
					matrix.preRotate(-degrees, w / 2, h / 2);

				} else {
					matrix.postRotate(-degrees, -w / 2, h / 2);
				}

				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * Narrows the child horizontally to 1 - |fraction| of its width, height unchanged, toward the
	 * edge inside the viewport: fraction 0.25 leaves 75 percent of the width.
	 */
	private void drawSqueezeOut(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {
		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);

			float side = getMeasuredWidth();
			float skewX = 1 - Math.abs(scrollerFraction);

			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;
			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				camera.getMatrix(matrix);
				camera.restore();

				matrix.preScale(skewX, 1);

				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * Same horizontal squeeze as drawSqueezeOut; only the child it is given differs.
	 */
	private void drawSqueezeIn(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);
			float side = getMeasuredWidth();
			float skewX = 1 - Math.abs(scrollerFraction);

			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;
			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				camera.getMatrix(matrix);
				camera.restore();

				matrix.preScale(skewX, 1);
				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();

			}
		}
	}

	/**
	 * Stores 1 - |fraction| in mSideScale for getChildStaticTransformation. When toLeft holds it
	 * scales both axes by that amount about a point three quarters of the way to pivotX, e.g. 720
	 * for a pivot at 960. Otherwise the wrap cancels out and the child is drawn plain.
	 */
	private void drawShrinkRight(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {
		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);
			mSideScale = 1 - Math.abs(scrollerFraction);

			float skewX = 1 - Math.abs(scrollerFraction);
			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				camera.getMatrix(matrix);
				camera.restore();

				if (toLeft) {
					matrix.preScale(skewX, skewX);
				}
				matrix.preTranslate(-pivotX * 3 / 4, -pivotY);
				matrix.postTranslate(pivotX * 3 / 4, pivotY);
				canvas.concat(matrix);

				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}

		}
	}

	/**
	 * Turns the child around the vertical axis by |delta| * 90 / width, i.e. 90 degrees per view
	 * width; mAnglePerPixel is computed from the width on first use and then reused. Only a
	 * negative delta smaller than half a width flips the angle to 360 minus itself: width 480 and
	 * fraction -0.25 give delta -120 and 337.5 degrees, while fraction -0.75 keeps 67.5.
	 * mDrawDirect is not checked here.
	 */
	private void drawSpinFlat(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {
		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);
			int mCoverflowCenter = getMeasuredWidth();
			int delta = (int) ((mCoverflowCenter) * (scrollerFraction));

			int absDelta = Math.abs(delta);
			int halfScreenSize = (mCoverflowCenter >> 1);
			if (mAnglePerPixel == -1) {
				mAnglePerPixel = 90 / (float) (mCoverflowCenter);
			}

			float offsetRotation = mAnglePerPixel * absDelta;

			if ((scrollerFraction < 1 && scrollerFraction > -1)
					&& (delta < 0 || (delta >= halfScreenSize))
					&& (delta > -halfScreenSize && delta < 0)) {
				offsetRotation = 360 - offsetRotation;
			}

			float scrollX_offset = mScrollOffset - which * mAngleStep;
			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			int side = getMeasuredWidth();
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			canvas.save();

			camera.save();

			camera.rotateY(-offsetRotation);

			camera.getMatrix(matrix);

			camera.restore();

			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
			canvas.concat(matrix);

			drawChild(canvas, child, drawingTime);
			canvas.restore();
		}
	}

	/**
	 * In-plane turn by +fraction * 90 degrees, about half a child width left of the pivot when
	 * toLeft holds and half a width right of it otherwise.
	 */
	private void drawSpinSide(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {
		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);

			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			float degrees = scrollerFraction * 90;
			int h = child.getMeasuredHeight();
			int w = child.getMeasuredWidth();

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();

				camera.getMatrix(matrix);
				camera.restore();
				if (toLeft) {
					matrix.preRotate(degrees, -w / 2, h / 2);
				} else {
					matrix.preRotate(degrees, w / 2, h / 2);

				}
				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * In-plane turn by -fraction * 90 degrees, with the same left or right choice of centre as
	 * drawSpinSide.
	 */
	private void drawTiltSide(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);
			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;
			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;
			int h = child.getMeasuredHeight();
			int w = child.getMeasuredWidth();

			float degrees = scrollerFraction * 90;
			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();

				camera.getMatrix(matrix);
				camera.restore();
				if (toLeft) {
					matrix.preRotate(-degrees, -w / 2, h / 2);
				} else {
					matrix.preRotate(-degrees, w / 2, h / 2);
				}
				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);

				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * Stores 1 - |fraction| in mSideScale. When toLeft holds the child is scaled by that factor
	 * about the point halfway to pivotX. Otherwise only the 5/4 pivot translations are applied;
	 * they cancel, so the child is drawn plain.
	 */
	private void drawShrinkLeft(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {
		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);
			mSideScale = 1 - Math.abs(scrollerFraction);
			float skewX = 1 - Math.abs(scrollerFraction);
			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				camera.getMatrix(matrix);
				camera.restore();

				if (toLeft) {
					matrix.postScale(skewX, skewX);
				}

				if (toLeft) {
					matrix.preTranslate(-pivotX / 2, -pivotY);
					matrix.postTranslate(pivotX / 2, pivotY);

				} else {
					matrix.preTranslate(-pivotX * 5 / 4, -pivotY);
					matrix.postTranslate(pivotX * 5 / 4, pivotY);
				}
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);

				canvas.restore();
			}
		}
	}

	/**
	 * Turns the child by +rotationy around the vertical axis, then scales it uniformly by 1 -
	 * |fraction| about the pivot edge, so a neighbour shrinks as it turns away.
	 */
	private void drawZoomFade(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);
			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				Math.cos(rotationy / 360);
				camera.rotateY(rotationy);
				camera.getMatrix(matrix);
				camera.restore();

				float scale = 1 - Math.abs(scrollerFraction);
				matrix.postScale(scale, scale);
				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);

				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * Turns the child in the screen plane by a third of 90 degrees per view width: width 480 and
	 * fraction -0.5 give delta -240 and 15 degrees, which becomes 345 because delta is negative. A
	 * delta of a full width or more resets the angle to 0. The centre is half the view's height
	 * above (pivotX, pivotY), i.e. the top of the edge inside the viewport.
	 */
	private void drawCylinderSpinRight(Canvas canvas, int which,
			long drawingTime, boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;
		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);

			int mCoverflowCenter = getMeasuredWidth();
			int halfScreenSize = (mCoverflowCenter >> 1);
			int delta = (int) ((mCoverflowCenter) * (scrollerFraction));

			int absDelta = Math.abs(delta);
			if (mAnglePerPixel == -1) {
				mAnglePerPixel = 90 / (float) (mCoverflowCenter);
			}

			float offsetRotation = mAnglePerPixel * absDelta / 3;

			Math.abs(halfScreenSize);

			if (absDelta >= mCoverflowCenter) {
				offsetRotation = 0;
			} else if (delta < 0) {
				offsetRotation = 360 - offsetRotation;
			}

			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			float height = getMeasuredHeight();
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();

				camera.save();

				camera.getMatrix(matrix);

				camera.restore();

				matrix.preRotate(offsetRotation, 0, -height / 2);

				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	/**
	 * -1 marks the factor as not yet computed; drawSpinFlat and the cylinder routines set it to 90
	 * / width on first use.
	 */
	private float mAnglePerPixel = -1;
	/**
	 * Degrees per view width in drawPerspectiveFlat.
	 */
	private float mAngleSpan = 90;
	/**
	 * Units per view width for mScrollOffset; onMeasure derives mPixelToDegree from it.
	 */
	private int mAngleStep = 80;

	/**
	 * mPositionDelta is recorded before the target is clamped. The duration is 3 ms per pixel,
	 * capped at NO_SCROLL_DURATION: width 480, scrollX 300 and target 1 give dx 180 and 540 ms.
	 * computeScroll finishes the move.
	 */
	private void smoothScrollToChild(int screen) {
		mPositionDelta = screen - mCurrentScreen;
		if (!isScrollEnabled()) {
			return;
		}

		mPendingScreen = Math.max(0, Math.min(screen, getChildCount() - 1));

		int dx = mPendingScreen * getWidth() - getScrollX();

		int duration = Math.abs(dx) * 3;
		if (duration > NO_SCROLL_DURATION) {
			duration = NO_SCROLL_DURATION;
		}
		mScroller.startScroll(getScrollX(), getScrollY(), dx, getScrollY(),
				duration);

		invalidate();

	}

	private void drawCylinderSpinLeft(Canvas canvas, int which,
			long drawingTime, boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;
		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);

			int mCoverflowCenter = getMeasuredWidth();
			int halfScreenSize = (mCoverflowCenter >> 1);
			int delta = (int) ((mCoverflowCenter) * (scrollerFraction));

			int absDelta = Math.abs(delta);
			if (mAnglePerPixel == -1) {
				mAnglePerPixel = 90 / (float) (mCoverflowCenter);
			}

			float offsetRotation = mAnglePerPixel * absDelta / 3;

			Math.abs(halfScreenSize);

			if (absDelta >= mCoverflowCenter) {
				offsetRotation = 0;
			} else if (delta < 0) {
				offsetRotation = 360 - offsetRotation;
			}

			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			float height = getMeasuredHeight();
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();

				camera.save();

				camera.getMatrix(matrix);

				camera.restore();

				matrix.preRotate(offsetRotation, 0, -height / 2);

				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}
		}
	}

	class AdapterDataObserver extends DataSetObserver {

		/**
		 * Looks for an adapter item equal to the current child view and takes its index as the new
		 * position, then rebuilds the window around mCurrentPosition.
		 */
		@Override
		public void onChanged() {
			View v = getChildAt(mCurrentChild);
			if (v != null) {

				for (int i = 0; i < mAdapter.getCount(); i++) {
					if (v.equals(mAdapter.getItem(i))) {
						mCurrentPosition = i;
						break;
					}

				}
			}
			rebuildViews();
		}

		@Override
		public void onInvalidated() {

		}

	}

	/**
	 * Set the listener that will be notified when a new child becomes active.
	 * 
	 * @param listener
	 *            The listener to be notified.
	 */
	public void setOnViewSwitchListener(OnViewSwitchListener listener) {
		mSwitchListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	/**
	 * 清除所有的内容，重绘view，定位到position的位置
	 */
	private void rebuildViews() {
		// Unlike setSelection, the window runs from mSideBufferSize positions before the current
		// one to that many after, cut at the adapter's ends with no wrap-around. For example,
		// buffer 1, position 0 and 5 items give positions 0 and 1 with mCurrentChild 0. Views come
		// from obtainView, so cached ones are reused, and the scroll position is not changed here.
		clearPendingState();

		mViews.clear();
		removeAllViewsInLayout();

		int from = Math.max(0, mCurrentPosition - mSideBufferSize);
		int to = Math.min(mAdapter.getCount(), mCurrentPosition
				+ mSideBufferSize + 1);

		for (int i = from; i < to; i++) {
			mViews.addLast(obtainView(i, true, null));
			if (i == mCurrentPosition) {
				mCurrentChild = mViews.size() - 1;
			}
		}

		clearPendingState();
		requestLayout();
	}

	private void clearTouchState() {
	}

	private void clearPendingState() {
	}

	/**
	 * Only a real orientation change registers mLayoutListener, which re-applies the selection
	 * after the next layout, once the new width is known.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		int orientation = newConfig.orientation;
		if (orientation != mLastOrientation) {
			mLastOrientation = orientation;
			getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
		}
	}

	public int getViewFlowWidth() {
		return getWidth();
	}

	/**
	 * 获取指定位置的View
	 * 
	 * @param position
	 * @param forward
	 * @param convertView
	 * @return
	 */
	private View obtainView(int position, boolean forward, View convertView) {
		// A cached view wins over the adapter. A convertView still in the window is withheld from
		// the adapter, since reusing it would take a visible child away. The recycle flag passed
		// on is true whenever a convertView remains, whether or not the returned view is that one.
		View view = mViewCache.get(position);
		if (view == null) {
			if (mViews.contains(convertView))
				convertView = null;
			view = mAdapter.getView(position, convertView, this);
			view.setDrawingCacheEnabled(true);
			// A reused convertView is cached only under its new position.
			mViewCache.values().remove(view);
			mViewCache.put(position, view);
		}

		return setupChild(view, forward, convertView != null);

	}

	/**
	 * Lays out and adds the infated views.
	 */
	private View setupChild(View child, boolean addToEnd, boolean recycle) {
		// Children without layout params get full width and wrapped height. Index -1 appends and 0
		// prepends, matching how mViews is filled. A recycled view goes through attachViewToParent
		// when mAttachToParent holds; otherwise addViewInLayout adds it without requesting a
		// layout.
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT, 0);
		}

		if (recycle && mAttachToParent) {
			attachViewToParent(child, addToEnd ? -1 : 0, params);
		} else {
			addViewInLayout(child, addToEnd ? -1 : 0, params, true);
		}
		return child;
	}

	/**
	 * Jumps the Scroller to the child with a zero-length scroll that the next computeScroll
	 * applies. If the Scroller is already there (e.g. child 1 at width 480 with currX 480), no
	 * scroll change would follow, so onScrollChanged is called directly to keep the indicator in
	 * step. animate true also arms mDrawDirect for the next frame.
	 */
	private void scrollToChild(int which, boolean animate) {
		mCurrentScreen = Math.max(0, Math.min(which, getChildCount() - 1));

		int delta = getWidth() * mCurrentScreen - mScroller.getCurrX();
		mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), delta,
				0, 0);

		if (delta == 0) {
			onScrollChanged((mScroller.getCurrX() + delta),
					mScroller.getCurrY(),
					(mScroller.getCurrX() + delta),
					mScroller.getCurrY());
		}

		if (animate) {
			mDrawDirect = true;
			invalidate();
		} else {
			postInvalidate();
		}
	}

	/**
	 * Handles the same gesture steps as onInterceptTouchEvent once this view has taken the events.
	 * A down event here records mLastX only; the vertical check on move uses the mLastY recorded
	 * by onInterceptTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (getChildCount() == 0) {
			return false;
		}

		if (AppUtils.isSdkLevel3()) {
			if (mFlingHelper == null) {
				mFlingHelper = VelocityTracker.obtain();
			}
			mFlingHelper.addMovement(ev);
		} else {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(ev);
		}

		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mTouchAction = 3;
			// Clear all states
			clearTouchState();
			postLongPressCheck();

			if (!isScrollEnabled()) {
				return true;
			}

			// Remember where the motion event started
			mLastX = x;
			mTouchState = isScrollEnabled() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:

			final int xDiff = (int) Math.abs(x - mLastX);
			final int yDiff = (int) Math.abs(y - mLastY);
			mDeltaX = x - mLastX;
			mDeltaY = y - mLastY;
			final int touchSlop = mTouchSlop;

			// A drag begins only past the touch slop and when the horizontal distance is more than
			// 1.4 times the vertical: 30 px across and 20 down passes, since 30 > 28. Starting it
			// cancels the pending long-press check.
			if (mTouchState != TOUCH_STATE_SCROLLING
					&& mTouchState != TOUCH_STATE_FLING && xDiff > touchSlop
					&& xDiff > yDiff * 1.4) {
				cancelLongPressCheck();
				mTouchState = TOUCH_STATE_SCROLLING;
			}

			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Scroll to follow the motion event
				final int deltaX = (int) (mLastX - x);
				mLastX = x;

				// The drag cannot go past either end: to the left it stops at scrollX 0, to the
				// right at the last child's right edge minus one width. With three 480-wide
				// children that edge is 1440, so at scrollX 900 only 60 more pixels are allowed.
				final int offsetToLeft = getScrollX();
				if (deltaX < 0) {

					if (offsetToLeft > 0) {
						scrollBy(Math.max(-offsetToLeft, deltaX), 0);
					}

				} else if (deltaX > 0) {

					final int availableToScroll = getChildAt(getChildCount() - 1)
							.getRight()
							- offsetToLeft
							- getWidth();

					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}

				}

				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			mTouchAction = 2;
			cancelLongPressCheck();
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Velocity is in pixels per second, capped by mMaxFlingVelocity. More than 1000 to
				// the right goes to the previous child, more than 1000 to the left goes to the
				// next, and anything slower snaps to the nearest.
				int velocityX;
				if (AppUtils.isSdkLevel3()) {
					VelocityTracker flingHelper = mFlingHelper;
					flingHelper.computeCurrentVelocity(1000, mMaxFlingVelocity);
					velocityX = (int) flingHelper.getXVelocity();
				} else {
					VelocityTracker velocityTracker = mVelocityTracker;
					Method computeCurrentVelocityMethod = getComputeCurrentVelocityMethod();
					// Any exception from the reflective call, including a null method after a
					// failed lookup, is printed, and the velocity is then read without a fresh
					// computation.
					try {
						computeCurrentVelocityMethod.invoke(velocityTracker,
								1000, mMaxFlingVelocity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					velocityX = (int) velocityTracker.getXVelocity();
				}

				if (velocityX > 1000 && mCurrentScreen > 0) {
					// Fling hard enough to move left
					smoothScrollToChild(mCurrentScreen - 1);
				} else if (velocityX < -1000
						&& mCurrentScreen < getChildCount() - 1) {
					// Fling hard enough to move right
					smoothScrollToChild(mCurrentScreen + 1);
				} else {
					snapToNearestChild();
				}

				// Only a release that ended a drag recycles the tracker; after other releases it
				// keeps collecting into the next gesture.
				if (AppUtils.isSdkLevel3()) {
					VelocityTracker flingHelper = mFlingHelper;
					if (flingHelper != null) {
						flingHelper.recycle();
						mFlingHelper = null;
					}
				} else {
					VelocityTracker velocityTracker = mVelocityTracker;
					if (velocityTracker != null) {
						velocityTracker.recycle();
						mVelocityTracker = null;
					}
				}
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		// A cancelled gesture snaps to the nearest child instead of resting between pages.
		case MotionEvent.ACTION_CANCEL:
			cancelLongPressCheck();
			snapToNearestChild();
			mTouchState = TOUCH_STATE_REST;
			break;

		}

		return true;
	}

	/**
	 * Watches the gesture before children see it and returns true only for a move once a drag has
	 * begun, which hands the rest of the gesture to onTouchEvent. Every other event returns false
	 * so children still get taps. Unlike onTouchEvent, a cancel here does not snap.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}

		if (AppUtils.isSdkLevel3()) {
			if (mFlingHelper == null) {
				mFlingHelper = VelocityTracker.obtain();
			}
			mFlingHelper.addMovement(ev);
		} else {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(ev);
		}

		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mTouchAction = 3;
			// Clear all states
			clearTouchState();
			postLongPressCheck();

			if (!isScrollEnabled()) {
				return true;
			}

			// Remember where the motion event started
			mLastX = x;
			mLastY = y;
			mTouchState = isScrollEnabled() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_MOVE:

			final int xDiff = (int) Math.abs(x - mLastX);
			final int yDiff = (int) Math.abs(y - mLastY);
			final int touchSlop = mTouchSlop;

			if (mTouchState != TOUCH_STATE_SCROLLING
					&& mTouchState != TOUCH_STATE_FLING && xDiff > touchSlop
					&& xDiff > yDiff * 1.4) {
				cancelLongPressCheck();
				mTouchState = TOUCH_STATE_SCROLLING;
			}

			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Scroll to follow the motion event
				final int deltaX = (int) (mLastX - x);
				mLastX = x;

				final int offsetToLeft = getScrollX();
				if (deltaX < 0) {

					if (offsetToLeft > 0) {
						scrollBy(Math.max(-offsetToLeft, deltaX), 0);
					}

				} else if (deltaX > 0) {

					final int availableToScroll = getChildAt(getChildCount() - 1)
							.getRight()
							- offsetToLeft
							- getWidth();

					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}

				}

				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			mTouchAction = 2;
			cancelLongPressCheck();
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				int velocityX;
				if (AppUtils.isSdkLevel3()) {
					VelocityTracker flingHelper = mFlingHelper;
					flingHelper.computeCurrentVelocity(1000, mMaxFlingVelocity);
					velocityX = (int) flingHelper.getXVelocity();
				} else {

					AppLog.logMessage("noscro", "noscro");
					VelocityTracker velocityTracker = mVelocityTracker;
					Method computeCurrentVelocityMethod = getComputeCurrentVelocityMethod();
					try {
						computeCurrentVelocityMethod.invoke(velocityTracker,
								1000, mMaxFlingVelocity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					velocityX = (int) velocityTracker.getXVelocity();
				}

				if (velocityX > 1000 && mCurrentScreen > 0) {
					AppLog.logMessage("sna", ">");
					smoothScrollToChild(mCurrentScreen - 1);
				} else if (velocityX < -1000
						&& mCurrentScreen < getChildCount() - 1) {
					AppLog.logMessage("sna", "<");
					smoothScrollToChild(mCurrentScreen + 1);
				} else {
					AppLog.logMessage("sna", "else");
					snapToNearestChild();
				}

				if (AppUtils.isSdkLevel3()) {
					VelocityTracker flingHelper = mFlingHelper;
					if (flingHelper != null) {
						flingHelper.recycle();
						mFlingHelper = null;
					}
				} else {
					VelocityTracker velocityTracker = mVelocityTracker;
					if (velocityTracker != null) {
						velocityTracker.recycle();
						mVelocityTracker = null;
					}
				}
			}
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_CANCEL:
			cancelLongPressCheck();
			mTouchState = TOUCH_STATE_REST;
			break;

		}

		return false;
	}

	/**
	 * Lays children side by side from x 0 at their measured sizes, and GONE children take no
	 * space. Since onMeasure gives each child the view's exact width, child i starts at i * width,
	 * as the draw routines and snapToNearestChild expect.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int count = getChildCount();
		// A negative gap becomes half the width left beside child 0: right - left of 480 and a
		// 400-wide child give 40.
		if (mChildGap < 0)
			mChildGap = (right - left - getChildAt(0).getMeasuredWidth()) / 2;

		int viewLeft = 0;

		for (int index = 0; index < count; index++) {

			View child = getChildAt(index);
			if (child.getVisibility() == View.GONE)
				continue;

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			child.layout(viewLeft, 0, viewLeft + childWidth, childHeight);

			viewLeft += childWidth;

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);

		// Both dimensions must be EXACTLY, except in the layout editor, or an
		// IllegalStateException is thrown. Children then get the same specs, so each child is
		// exactly as wide as the view.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
				&& !isInEditMode()) {
			throw new IllegalStateException(
					"ViewFlow can only be used in EXACTLY mode.");
		}

		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
				&& !isInEditMode()) {
			throw new IllegalStateException(
					"ViewFlow can only be used in EXACTLY mode.");
		}

		int count = getChildCount();
		for (int index = 0; index < count; index++) {
			View child = getChildAt(index);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}

		int measureWidth = getMeasuredWidth();
		// With width 480 this is 80 / 480, so scrolling one full width adds 80 to mScrollOffset.
		mPixelToDegree = 1.0f * mAngleStep / measureWidth;

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		mLastScrollX = l;

		super.onScrollChanged(l, t, oldl, oldt);

		if (mFlowIndicator != null) {
			// Converts the window scroll to a scroll over the whole adapter for the indicator:
			// position 5, child 1, width 480 and l 480 give 480 + 4 * 480 = 2400, i.e. five
			// widths.
			l = l + ((mCurrentPosition - mCurrentChild) * getViewFlowWidth());
			mFlowIndicator.onFlowScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		AppLog.logMessage("", "onSizeChange:" + w + "," + oldw);
		// A zero-length scroll from 0 to the current screen at the new width; the next
		// computeScroll applies it so the same child stays in view after a resize.
		if (w != oldw) {
			mScroller.startScroll(0, 0, mCurrentScreen * w, 0, 0);
		}
	}

	/**
	 * Empties the cache so later obtainView calls ask the adapter again; children already in the
	 * window stay.
	 */
	public void refresh() {
		if (mViewCache != null) {
			mViewCache.clear();
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Skipping unchanged positions also skips onScrollChanged. mScrollOffset is truncated to
		// an int, e.g. 250 pixels at width 480 give 41.
		if (getScrollX() == x && getScrollY() == y) {
			return;
		}
		mScrollOffset = (int) (x * mPixelToDegree);
		super.scrollTo(x, y);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapterAtPosition(adapter, 0);
	}

	/**
	 * With false, setupChild adds a child handed back as convertView with addViewInLayout like a
	 * new one (so it is attached to the window again) instead of attachViewToParent.
	 */
	public void setIsAttachToParent(boolean attachToParent) {
		mAttachToParent = attachToParent;
	}

	public void setEffect(int effect) {
		mEffectValue = effect;
	}

	/**
	 * The old adapter's observer is unregistered before the new one is registered, so only the
	 * current adapter drives rebuildViews. With a null or empty adapter no selection is made and
	 * existing children are left as they are.
	 */
	public void setAdapterAtPosition(Adapter adapter, int position) {

		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);

		}

		mAdapter = adapter;

		if (mAdapter != null) {

			mDataObserver = new AdapterDataObserver();
			mAdapter.registerDataSetObserver(mDataObserver);

		}

		if (mAdapter != null && mAdapter.getCount() != 0) {
			setSelection(position);
		}

	}

	public View getCachedView(int position) {
		return mViewCache.get(position);
	}

	/**
	 * Negative widths count as 0, and the result is rounded half up: width 101 at density 1.5
	 * gives (int)(151.5 + 0.5) = 152.
	 */
	public int getScaledChildWidth(View view) {
		int width = view.getMeasuredWidth();
		if (width < 0) {
			width = 0;
		}
		final int scaledWidth = (int) (width * mDensity + 0.5f);
		return scaledWidth;
	}

	/**
	 * Left edge of child index in a strip where child 0 is centred in the padded area and each
	 * later child adds its scaled width plus mChildGap. With padding 0, width 480 and 480-wide
	 * children, index 2 gives 960. With no children the result is 0.
	 */
	protected int getChildStartOffset(int index) {

		if (getChildCount() == 0) {
			return 0;
		}

		int childLeft = getCenteredChildLeft(0);
		for (int i = 0; i < index; i++) {
			childLeft += getScaledChildWidth(getChildView(i)) + mChildGap;
		}

		return childLeft;
	}

	View getChildView(int i) {
		return getChildAt(i);
	}

	/**
	 * E.g. width 480, no padding and a 400-wide child give (480 - 400) / 2 = 40.
	 */
	protected int getCenteredChildLeft(int which) {
		int contentWidth = getMeasuredWidth() - getPaddingLeft()
				- getPaddingRight();
		return getPaddingLeft()
				+ (contentWidth - getChildMeasuredWidth(which)) / 2;
	}

	protected int getChildMeasuredWidth(int which) {
		int width = getChildView(which).getMeasuredWidth();
		if (width < 0) {
			return 0;
		}
		return width;
	}

	/**
	 * Callers pass scrollX + width / 2, which reduces this to (scrollX - (start offset - centred
	 * left)) / (scaled width + gap), clamped to -1..1. For full-width children with no gap that is
	 * (scrollX - which * width) / width: at width 480 and scrollX 240, child 0 gives 0.5 and child
	 * 1 -0.5. A positive value means the child has moved left of centre.
	 */
	public float getScrollFraction(int viewportPosition, View child, int which) {

		int viewportWidth = getMeasuredWidth() / 2;
		int childWidth = getScaledChildWidth(child) + mChildGap;

		return Math.max(Math.min((viewportPosition
				- (getChildStartOffset(which)
						- getCenteredChildLeft(which) + viewportWidth))
				/ (1.0f * childWidth), 1), -1);

	}

	/**
	 * The argument must not be null, since setViewFlow is called on it to give the indicator a
	 * reference back.
	 */
	public void setFlowIndicator(FlowController flowIndicator) {

		mFlowIndicator = flowIndicator;
		mFlowIndicator.setViewFlow(this);
	}

	public int getViewsCount() {
		// Without an adapter there are no views.
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * @param position下一个选中的位置脚标
	 */
	@Override
	public void setSelection(int position) {
		// Stops any scroll, clamps the position and detaches the current children so they can be
		// handed to the adapter as convertViews. The window is the position plus its neighbours
		// wrapped around the ends: 5 items at position 0 give [4, 0, 1] with mCurrentChild 1, 2
		// items give [1, 0], and a single item gives [0]. Views not reused are then removed, the
		// scroll jumps without animation, and listeners are told.
		mPendingScreen = -1;
		mScroller.forceFinished(true);
		if (mAdapter == null) {
			return;
		}

		position = Math.min(Math.max(position, 0), mAdapter.getCount() - 1);

		ArrayList<View> cached = new ArrayList<View>();
		while (!mViews.isEmpty()) {
			View child = mViews.remove();
			cached.add(child);
			detachViewFromParent(child);
		}

		View currentChild = obtainView(position, true,
				cached.isEmpty() ? null : cached.remove(0));
		mViews.addLast(currentChild);

		if (mAdapter.getCount() > 1) {
			int leftPosition = position - 1;
			int rightPosition = position + 1;
			if (leftPosition < 0) {
				leftPosition = mAdapter.getCount() - 1;
			}

			if (rightPosition >= mAdapter.getCount()) {
				rightPosition = 0;
			}

			// After the wrap above both indices are always in range. With two items both
			// neighbours are the same position, so that view is added only once.
			if (leftPosition >= 0) {
				View left = obtainView(leftPosition, false,
						cached.isEmpty() ? null : cached.remove(0));
				mViews.addFirst(left);
			}

			if (rightPosition < mAdapter.getCount() && rightPosition != leftPosition) {
				View right = obtainView(rightPosition, true,
						cached.isEmpty() ? null : cached.remove(0));
				mViews.addLast(right);
			}
		}

		mCurrentChild = mViews.indexOf(currentChild);
		mCurrentPosition = position;

		// Detached views still count as attached to the window until removeDetachedView finishes
		// removing the ones the adapter did not reuse.
		for (View view : cached) {
			removeDetachedView(view, false);
		}

		requestLayout();
		scrollToChild(mCurrentChild, false);

		if (mFlowIndicator != null) {
			mFlowIndicator.onSwitched(mViews.get(mCurrentChild),
					mCurrentPosition);
		}

		if (mSwitchListener != null) {
			mSwitchListener.onSwitched(mViews.get(mCurrentChild),
					mCurrentPosition);
		}
	}

	/**
	 * Moves the window one adapter position in the direction of positionDelta's sign, wrapping at
	 * both ends. Forward drops the leftmost view and appends the position after the new current
	 * one: 5 items at position 4 become position 0, with position 1 appended. Backward drops the
	 * rightmost view and prepends: position 0 becomes 4, with 3 prepended. The current view then
	 * sits at child index 1, and scrollToChild jumps back there (e.g. from scrollX 960 to 480),
	 * which keeps the same content on screen.
	 */
	private void shiftWindow(int positionDelta) {
		if (positionDelta == 0)
			return;
		if (positionDelta > 0) {
			mCurrentPosition++;
			if (mCurrentPosition >= mAdapter.getCount()) {
				mCurrentPosition = 0;
			}
			int nextPosition = mCurrentPosition + 1;
			if (mCurrentPosition - 1 < 0) {
				mAdapter.getCount();
			}

			if (nextPosition >= mAdapter.getCount()) {
				nextPosition = 0;
			}

			// The dropped view is detached but kept in mViewCache, so obtainView can return it
			// again when its position comes back.
			detachViewFromParent(mViews.removeFirst());
			mViews.addLast(obtainView(nextPosition, true, null));
		} else {
			mCurrentPosition--;
			if (mCurrentPosition < 0) {
				mCurrentPosition = mAdapter.getCount() - 1;
			}
			int nextPosition = mCurrentPosition - 1;

			if (nextPosition < 0) {
				nextPosition = mAdapter.getCount() - 1;
			}
			if (nextPosition >= mAdapter.getCount()) {
				nextPosition = 0;
			}
			detachViewFromParent(mViews.removeLast());
			mViews.addFirst(obtainView(nextPosition, false, null));
		}

		mCurrentChild = 1;

		requestLayout();
		scrollToChild(mCurrentChild, true);
		if (mFlowIndicator != null) {
			mFlowIndicator.onSwitched(mViews.get(mCurrentChild),
					mCurrentPosition);
		}
		if (mSwitchListener != null) {
			mSwitchListener.onSwitched(mViews.get(mCurrentChild),
					mCurrentPosition);
		}

		clearPendingState();
	}

	/**
	 * Called by setSelection and shiftWindow with the current view and its adapter position.
	 */
	public static interface OnViewSwitchListener {
		/**
		 * This method is called when a new View has become active.
		 */
		void onSwitched(View view, int position);
	}

	/**
	 * 长按View
	 */
	private class CheckForLongPress implements Runnable {

		private int mSequence;

		public void rememberTouchSequence() {
			mSequence = mTouchSequence;
		}

		/**
		 * Runs after the long-press timeout unless cancelled. If the view is still attached and
		 * the remembered sequence still matches mTouchSequence, it sets the touch state to FLING,
		 * which keeps the rest of that gesture from starting a drag. Release or cancel restores
		 * REST.
		 */
		@Override
		public void run() {
			if (getParent() != null && mSequence == mTouchSequence) {
				mTouchState = TOUCH_STATE_FLING;
			}
		}
	}

	/**
	 * 提交长按
	 */
	private void postLongPressCheck() {
		// The same checker object is reused across gestures unless cancelLongPressCheck dropped
		// it; each post records the sequence first.
		mLongPressReady = false;
		if (mLongPressChecker == null) {
			mLongPressChecker = new CheckForLongPress();
		}

		mLongPressChecker.rememberTouchSequence();
		postDelayed(mLongPressChecker, ViewConfiguration.getLongPressTimeout());

	}

	/**
	 * 关闭长按的操作
	 */
	private void cancelLongPressCheck() {
		// Dropping the instance makes the next down event create a fresh one.
		if (mLongPressChecker != null) {
			removeCallbacks(mLongPressChecker);
			mLongPressChecker = null;
		}
	}

	/**
	 * Draws the child with the camera's matrix wrapped in the pivot translations, which leaves it
	 * at its laid-out place. mode does not change the result, and mDrawDirect is neither read nor
	 * cleared here.
	 */
	private void drawFlatTranslate(Canvas canvas, int which, long drawingTime,
			int mode) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);
			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			canvas.save();
			camera.save();

			camera.getMatrix(matrix);

			camera.restore();

			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
			canvas.concat(matrix);

			drawChild(canvas, child, drawingTime);
			canvas.restore();
		}
	}

	/**
	 * Scale is 1 - fraction * 2 / 3, signed, so it ranges from 1/3 to 5/3: fraction 0.3 gives 0.8.
	 * With toLeft false the child is scaled by that value; with toLeft true it is scaled by the
	 * inverse, 1.25 here, about the pivot edge.
	 */
	private void drawShrinkCenter(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {
		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);

			float scale = 1 - scrollerFraction * 2 / 3;

			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;
			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				camera.getMatrix(matrix);
				camera.restore();

				if (!toLeft) {

					matrix.preScale(scale, scale);
				} else {
					matrix.postScale(1 / scale, 1 / scale);
				}
				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();

			}
		}
	}

	/**
	 * Same scale rule and branches as drawShrinkCenter, used for the neighbour in
	 * dispatchFlatTranslate.
	 */
	private void drawBounceZoom(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);
			float scale = 1 - scrollerFraction * 2 / 3;

			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				camera.getMatrix(matrix);
				camera.restore();

				if (!toLeft) {
					matrix.preScale(scale, scale);
				} else {
					matrix.postScale(1 / scale, 1 / scale);
				}
				matrix.preTranslate(-pivotX, -pivotY);
				matrix.postTranslate(pivotX, pivotY);
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}

		}
	}

	/**
	 * Turns by +rotationy around a vertical axis moved from the pivot edge: the wrap uses 2/3 of
	 * pivotX when toLeft holds and 3/2 otherwise, e.g. 320 or 720 for a pivot at 480. It also
	 * stores 1 - |fraction| in mSideScale.
	 */
	private void drawLeftCoverflow(Canvas canvas, int which, long drawingTime,
			boolean toLeft) {
		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);

			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);

			mSideScale = 1 - Math.abs(scrollerFraction);
			AppLog.logMessage("dex", "D:" + scrollerFraction * 90);

			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}
			float rotationy = scrollX_offset;

			float pivotX = item_left < (scrollX) ? item_right : item_left;
			float pivotY = getHeight() / 2;
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				camera.rotateY(rotationy);
				camera.getMatrix(matrix);
				camera.restore();

				if (toLeft) {
					matrix.preTranslate(-pivotX * 2 / 3, -pivotY);
					matrix.postTranslate(pivotX * 2 / 3, pivotY);

				} else {
					matrix.preTranslate(-pivotX * 3 / 2, -pivotY);
					matrix.postTranslate(pivotX * 3 / 2, pivotY);
				}

				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}

		}
	}

	/**
	 * Like drawLeftCoverflow with factors 2/5 and 5/4: a pivot at 480 puts the axis at 192 or 600.
	 */
	private void drawRightCoverflow(Canvas canvas, int which,
			long drawingTime, boolean toLeft) {

		if (which < 0 || which >= getViewsCount())
			return;

		final int width = getWidth();
		final int item_left = which * width;
		final int scrollX = getScrollX();
		final int viewportOffset = getMeasuredWidth() / 2 + scrollX;

		final int item_right = item_left + width;

		if (item_left <= scrollX + width && item_right >= scrollX) {

			final View child = getChildAt(which);
			float scrollerFraction = getScrollFraction(viewportOffset, child,
					which);

			mSideScale = 1 - Math.abs(scrollerFraction);
			AppLog.logMessage("dex", "" + scrollerFraction * 90);
			float scrollX_offset = mScrollOffset - which * mAngleStep;

			if (scrollX_offset > 90 || scrollX_offset < -90) {
				return;
			}

			float rotationy = scrollX_offset;
			float pivotX = item_left < (scrollX) ? item_right : item_left, pivotY = getHeight() / 2;
			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			if (mDrawDirect) {
				drawChild(canvas, child, drawingTime);
				mDrawDirect = false;
			} else {
				canvas.save();
				camera.save();
				camera.rotateY(rotationy);

				camera.getMatrix(matrix);
				camera.restore();

				if (toLeft) {
					matrix.preTranslate(-pivotX * 2 / 5, -pivotY);
					matrix.postTranslate(pivotX * 2 / 5, pivotY);

				} else {

					matrix.preTranslate(-pivotX * 5 / 4, -pivotY);
					matrix.postTranslate(pivotX * 5 / 4, pivotY);
				}
				canvas.concat(matrix);
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}

		}
	}

	/**
	 * getDeclaredMethod finds only methods declared on VelocityTracker itself; a failed lookup
	 * leaves the field null.
	 */
	private static Method getComputeCurrentVelocityMethod() {
		if (sComputeVelocityMethod != null) {
			return sComputeVelocityMethod;
		} else {
			try {
				sComputeVelocityMethod = VelocityTracker.class
						.getDeclaredMethod("computeCurrentVelocity",
								int.class, float.class);

			} catch (Exception e) {
				sComputeVelocityMethod = null;
			}
		}

		return sComputeVelocityMethod;
	}

	/**
	 * getMethod looks up the public no-argument method, including inherited ones, and the result
	 * is cached in sMaxFlingMethod.
	 */
	private static Method getScaledMaximumFlingVelocityMethod() {

		if (sMaxFlingMethod != null) {
			return sMaxFlingMethod;
		} else {
			try {
				sMaxFlingMethod = ViewConfiguration.class
						.getMethod("getScaledMaximumFlingVelocity");
			} catch (Exception e) {
				sMaxFlingMethod = null;
			}
		}
		return sMaxFlingMethod;
	}

}
