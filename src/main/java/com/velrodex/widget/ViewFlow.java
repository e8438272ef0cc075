package com.velrodex.widget;

import android.content.Context;
import android.content.res.Configuration;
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

import com.velrodex.common.Logger;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Extends AdapterView but does its own measuring, layout, scrolling and drawing. Children exist
 * only for items near the selection, so child indices (selectedPosition, selectedIndex) and the
 * adapter position (currentPosition) are tracked in separate fields.
 */
public class ViewFlow extends AdapterView<Adapter> {
    /**
     * Used in two units: as the fling threshold in pixels per second, because velocity is computed
     * over 1000 ms, and as the upper bound in milliseconds on a snap animation's duration.
     */
    private static final int SNAP_VELOCITY = 1000;
    /**
     * Sentinel for pendingPosition meaning no snap is waiting to be committed by computeScroll;
     * setSelection resets to it so that an interrupted snap cannot shift the freshly built window
     * afterwards.
     */
    private static final int NO_POSITION = -1;
    /**
     * Gesture states: idle until horizontal motion passes the slop test, then dragging while the
     * content follows the finger; release or cancel returns to idle.
     */
    private static final int TOUCH_IDLE = 0;
    private static final int TOUCH_DRAGGING = 1;
    private static final int TOUCH_SETTLING = 2;
    private int touchState = TOUCH_IDLE;
    /**
     * Child views in the same left-to-right order as the view group's children: every insertion
     * here pairs with an attach at index 0 (addFirst) or at the end (addLast), and every removal
     * with a detach of the same view.
     */
    private LinkedList<View> recycleQueue;
    /**
     * Maps adapter position to view. obtainChildView checks it before asking the adapter, so a
     * position's view is built once and reused until clearViewCache, and a view is stored under
     * one position at most.
     */
    private Map<Integer, View> viewCache;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastMotionX;
    private int mTouchSlop;
    private int mMaximumVelocity;
    private Adapter adapter;
    /**
     * Clamped child index that a running snap is heading for; computeScroll commits it to
     * selectedPosition when the Scroller finishes and then resets it to NO_POSITION.
     */
    private int pendingPosition = NO_POSITION;
    /**
     * Signed difference between the requested snap index and selectedPosition when the snap
     * started; shiftToPosition only looks at its sign, so a snap moves the window by one item or
     * by none.
     */
    private int pendingDelta;
    private boolean mFirstLayout = true;
    private FlowIndicator flowIndicator = null;
    /**
     * Last known orientation, from AppUtils at init and then from onConfigurationChanged, used to
     * tell a real orientation change from other configuration changes.
     */
    private int orientation = -1;
    /**
     * Set by a direct setCurrentPosition; the next draw helper that checks it draws its child with
     * no transform and clears it, so only the first checking helper in that frame is affected.
     */
    private boolean skipNextDraw = false;
    /**
     * Current complete view centered in the screen.
     */
    int selectedIndex;
    /**
     * Shared by the draw helpers; each helper that rotates it does so between camera.save and
     * camera.restore, so a rotation never carries over to the next child.
     */
    private Camera camera;
    private Matrix mMatrix;

    private boolean longPressPending;
    private LongPressChecker longPressCheck;
    int mWindowAttachCount;

    /**
     * Kept inside [0, count): setSelection clamps it and shiftToPosition wraps it.
     */
    int currentPosition;// adapter position.
    /**
     * Child index the scroll is aligned to. At rest getScrollX() equals selectedPosition times the
     * width; flings step it by one, and computeScroll and setCurrentPosition clamp it to the child
     * range.
     */
    private int selectedPosition;// view index in viewflow
    float scrollFraction;

    private float mLastMotionY;
    /**
     * Tracker used instead of mVelocityTracker when AppUtils.isLegacyPlatform() is true; both
     * touch handlers choose between the two by the same test.
     */
    private VelocityTracker velocityHelper;
    /**
     * Reflection lookups cached in static fields shared by all instances; a failed lookup leaves
     * its field null, so the next call tries again.
     */
    private static Method computeCurrentVelocityMethod;
    private static Method scaledMaxFlingVelocityMethod;
    private static final int FALLBACK_MAX_VELOCITY = 4000;
    public static final String VIEW_POSITION_KEY = "com.velrodex.viewflowpos";

    /**
     * Registered on the view tree observer by onConfigurationChanged when the orientation value
     * changes.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new OrientationLayoutListener(this);
    private boolean pendingReset = false;
    /**
     * Degrees per page for the carousel helper before its threefold amplification; see
     * drawSlideChild.
     */
    private float angleRange = 60.0f;
    private final int maxAngle = 90;
    private final int angleStep = 30;
    private final double tanAngle = Math.tan(Math.toRadians(15.0));
    private final int rotationDivisor = 3;
    private final int scrollStateIdle = 1;
    private final int scrollStateFling = 2;
    private final int scrollStateTouch = 3;

    /**
     * Returns VelocityTracker.computeCurrentVelocity(int, float), found with getDeclaredMethod and
     * cached in the static field. Any lookup failure is swallowed and null is returned; callers
     * invoke the result inside a try that catches Exception, so a null method ends there as a
     * caught NullPointerException and getXVelocity is read without a fresh computation.
     */
    private static Method getComputeCurrentVelocityMethod() {
        Method computeCurrentVelocity = null;
        if (computeCurrentVelocityMethod != null) {
            computeCurrentVelocity = computeCurrentVelocityMethod;
        } else {
            try {
                computeCurrentVelocityMethod = VelocityTracker.class
                        .getDeclaredMethod("computeCurrentVelocity", int.class,
                                float.class);
                computeCurrentVelocity = computeCurrentVelocityMethod;
            } catch (Exception e) {
            }
        }
        return computeCurrentVelocity;
    }

    /**
     * Same caching pattern for ViewConfiguration.getScaledMaximumFlingVelocity, found with
     * getMethod so only a public method matches. init handles a null result and a failed call
     * alike by falling back to FALLBACK_MAX_VELOCITY.
     */
    private static Method getScaledMaximumFlingVelocityMethod() {
        Method computegetScaledMaximumFlingVelocity = null;
        if (scaledMaxFlingVelocityMethod != null) {
            computegetScaledMaximumFlingVelocity = scaledMaxFlingVelocityMethod;
        } else {
            try {
                scaledMaxFlingVelocityMethod = ViewConfiguration.class
                        .getMethod("getScaledMaximumFlingVelocity");
                computegetScaledMaximumFlingVelocity = scaledMaxFlingVelocityMethod;

            } catch (Exception e) {
            }
        }
        return computegetScaledMaximumFlingVelocity;
    }

    /**
     * Number of neighbours reloadViews builds on each side: 1 by default and for the inflation
     * constructor, 0 for the one-argument constructor, or the value given to the two-argument one.
     * setSelection and shiftToPosition do not read it.
     */
    private int sideViewCount = 1;

    /**
     * Programmatic constructor with no side views for reloadViews. Static transformations are
     * enabled so that getChildStaticTransformation runs for each child drawn, which is where the
     * fade alpha is applied.
     */
    public ViewFlow(Context context) {
        super(context);
        sideViewCount = 0;
        init();
        setStaticTransformationsEnabled(true);
    }

    /**
     * @param context
     * @param paddingSize 左右互有小図を見せるため
     */
    public ViewFlow(Context context, int paddingSize) {
        super(context);
        // The value becomes sideViewCount, the number of neighbours reloadViews builds on each
        // side of the current position.
        this.sideViewCount = paddingSize;
        init();
        setStaticTransformationsEnabled(true);
    }

    /**
     * Inflation constructor; sideViewCount keeps its field default of 1.
     */
    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setStaticTransformationsEnabled(true);
    }

    public int getViewFlowWidth() {
        return getWidth();
    }

    /**
     * Drops cached views only; attached children stay in place, and the next obtainChildView for
     * each position asks the adapter again.
     */
    public void clearViewCache() {
        if (viewCache != null)
            viewCache.clear();
    }

    /**
     * Creates the collections, the shared Camera and Matrix and the Scroller, then reads the touch
     * slop and the maximum fling velocity. On legacy platforms, or when the reflective call fails,
     * the limit becomes FALLBACK_MAX_VELOCITY.
     */
    private void init() {
        Context mContext = getContext();
        recycleQueue = new LinkedList<View>();
        viewCache = new HashMap<Integer, View>();

        camera = new Camera();
        mMatrix = new Matrix();

        mScroller = new Scroller(getContext());

        final ViewConfiguration configuration = ViewConfiguration
                .get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();

        // Starting orientation; onConfigurationChanged compares later values against this one.
        this.orientation = AppUtils.getOrientation(mContext);
        if (AppUtils.isLegacyPlatform()) {
            mMaximumVelocity = FALLBACK_MAX_VELOCITY;
        } else {
            Method scaledMaxMethod = getScaledMaximumFlingVelocityMethod();
            try {
                // invoke returns a boxed value, which is turned into text and parsed back into an
                // int; any exception on the way, including one from a null method, selects the
                // fallback.
                mMaximumVelocity = Integer.valueOf(scaledMaxMethod.invoke(configuration, (Object[]) null).toString());
            } catch (Exception e) {
                mMaximumVelocity = FALLBACK_MAX_VELOCITY;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a real orientation change registers layoutListener, so configuration changes that
        // keep the orientation leave the observer untouched.
        if (newConfig.orientation != this.orientation) {
            this.orientation = newConfig.orientation;
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Set the FlowIndicator
     * 
     * @param flowIndicator
     */
    public void setFlowIndicator(FlowIndicator flowIndicator) {
        // The indicator must be non-null because it is told about this view right away; later
        // switches and scroll changes are forwarded to it.
        this.flowIndicator = flowIndicator;
        this.flowIndicator.setViewFlow(this);
    }

    public int getViewsCount() {
        // Without an adapter there are no views. The draw helpers call this on every frame to
        // bound positions.
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Both dimensions must be EXACTLY outside edit mode, otherwise IllegalStateException is
     * thrown. Each child is measured with the parent's own specs, so every child is as wide as the
     * view and one page equals one width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY && !isInEditMode())
            throw new IllegalStateException(
                    "ViewFlow can only be used in EXACTLY mode.");

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && !isInEditMode())
            throw new IllegalStateException(
                    "ViewFlow can only be used in EXACTLY mode.");

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // scrollScale converts scroll pixels into the scaled units the draw helpers use, one page
        // giving itemSpacing. Example: width 720 gives 80 / 720, about 0.111, so scrollX 720
        // becomes scaledScrollX 80 and scrollX 900 becomes about 100.
        final int measuredWidth = getMeasuredWidth();
        scrollScale = (itemSpacing * 1.0f) / measuredWidth;
    }

    /**
     * Places visible children edge to edge from x = 0 in queue order at their measured size, with
     * no padding or gap. Three 720-pixel children get lefts 0, 720 and 1440, which is why a
     * child's index times the width is the scroll offset that shows it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        int count = getChildCount();

        // childGap is derived from the first child only while it is negative, which happens only
        // if a caller set it so; it becomes half the width left beside that child, e.g. a 720-wide
        // view and a 600-wide child give 60. The default of 0 skips this.
        if (childGap < 0) {
            View child = getChildAt(0);
            childGap = (((r - l) - child.getMeasuredWidth()) / 2);
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth,
                        child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    /**
     * The checker instance is reused while it exists and has its window attach count refreshed
     * before each post; cancelLongPressCheck discards it, so the next press after a cancel creates
     * a new one.
     */
    private void scheduleLongPressCheck() {
        // Post a delayed Runnable to check for the long press timeout.
        // This occurs when the user presses down and doesn't move.
        longPressPending = false;
        if (longPressCheck == null) {
            longPressCheck = new LongPressChecker(this);
        }
        longPressCheck.rememberWindowAttachCount();
        postDelayed(longPressCheck, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * Removes any pending check and drops the instance, so a drag, cancel or release that comes
     * before the long-press timeout stops the check from running.
     */
    private void cancelLongPressCheck() {
        if (longPressCheck != null) {
            removeCallbacks(longPressCheck);
            longPressCheck = null;
        }
    }

    /**
     * Watches the gesture before children see it. It returns true, taking the rest of the gesture
     * for onTouchEvent, only once a horizontal drag has begun, or on ACTION_DOWN when
     * isScrollEnabled is false; otherwise children keep the events while this method still tracks
     * position and velocity.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no children there is nothing to page, so the gesture is left alone.
        if (getChildCount() == 0)
            return false;
        // Every event goes into the tracker, including those before a drag is recognised, so the
        // release velocity covers the whole gesture.
        if (AppUtils.isLegacyPlatform()) {
            if (velocityHelper == null) {
                velocityHelper = VelocityTracker.obtain();
            }
            velocityHelper.addMovement(ev);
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
                // scrollState 3 marks a finger down and 2 a release; clearBackgroundsWhenIdle acts
                // only on 2.
                scrollState = 3;
                resetTouchState();
                scheduleLongPressCheck();
                // scrolling disabled: keep the event
                if (!isScrollEnabled())
                    return true;
                mLastMotionX = x;
                mLastMotionY = y;
                // Reached only when scrolling is enabled, so the state starts at TOUCH_IDLE here.
                touchState = isScrollEnabled() ? TOUCH_IDLE : TOUCH_DRAGGING;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are from the last recorded point: mLastMotionY stays at the down
                // position, while mLastMotionX follows the finger once dragging.
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                final int yDiff = (int) Math.abs(y - mLastMotionY);
                if (touchState != TOUCH_DRAGGING && touchState != TOUCH_SETTLING) {
                    // A drag starts when horizontal travel exceeds the touch slop and is more than
                    // 1.4 times the vertical travel. Example with slop 16: x 20, y 10 starts a
                    // drag (20 > 14), while x 20, y 15 does not (20 < 21), so mostly vertical
                    // motion stays with the child.
                    if (xDiff > mTouchSlop && (xDiff > yDiff * 1.4)) {
                        touchState = TOUCH_DRAGGING;
                        cancelLongPressCheck();
                    }
                }
                if (touchState == TOUCH_DRAGGING) {
                    // Positive deltaX means the finger moved left, which scrolls the content to
                    // the right.
                    final int deltaX = (int) (mLastMotionX - x);
                    mLastMotionX = x;
                    final int scrollX = getScrollX();
                    // Scrolling left is clamped at offset 0. Example: scrollX 30 and deltaX -50
                    // scroll by -30, landing exactly on 0.
                    if (deltaX < 0) {
                        if (scrollX > 0) {
                            scrollBy(Math.max(-scrollX, deltaX), 0);
                        }
                    } else if (deltaX > 0) {
                        // Room left before the last child's right edge reaches the view's right
                        // edge. Example: three 720-pixel children end at 2160; at scrollX 1400
                        // that is 2160 - 1400 - 720 = 40, so a deltaX of 60 scrolls only 40.
                        final int availableToScroll = getChildAt(
                                getChildCount() - 1).getRight()
                                - scrollX - getWidth();
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, deltaX), 0);
                        }
                    }
                    // Returning true here makes the framework route the rest of this gesture to
                    // onTouchEvent and send ACTION_CANCEL to the child that had it.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_IDLE;
                cancelLongPressCheck();
                break;
            // On release a drag turns into a snap; a tap or a movement that never passed the slop
            // test only resets touchState.
            case MotionEvent.ACTION_UP:
                scrollState = 2;
                cancelLongPressCheck();
                if (touchState == TOUCH_DRAGGING) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    int initialVelocity = 0;
                    if (AppUtils.isLegacyPlatform()) {
                        VelocityTracker fvelocityTracker = velocityHelper;
                        // Velocity is in pixels per second because of the 1000 ms unit, capped at
                        // mMaximumVelocity; a positive value means the finger moved right.
                        fvelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                        initialVelocity = (int) fvelocityTracker.getXVelocity();
                    } else {
                        Logger.d("noscro", "noscro");
                        Method computeMethod = getComputeCurrentVelocityMethod();
                        try {
                            computeMethod.invoke(velocityTracker, 1000,
                                    mMaximumVelocity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        initialVelocity = (int) velocityTracker.getXVelocity();
                    }

                    // A fast rightward fling shows the previous child and a fast leftward one the
                    // next, each only if that child exists; anything slower, e.g. 800 pixels per
                    // second, snaps to whichever child covers the view's center.
                    if (initialVelocity > SNAP_VELOCITY && selectedPosition > 0) {
                        Logger.d("sna", ">");
                        // Fling hard enough to move left
                        snapToPosition(selectedPosition - 1);
                    } else if (initialVelocity < -SNAP_VELOCITY
                            && selectedPosition < getChildCount() - 1) {
                        // Fling hard enough to move right
                        Logger.d("sna", "<");
                        snapToPosition(selectedPosition + 1);
                    } else {
                        Logger.d("sna", "else");
                        snapToNearest();
                    }

                    // Only after a drag is the tracker recycled and nulled, so the next gesture
                    // obtains a fresh one.
                    if (AppUtils.isLegacyPlatform()) {
                        if (velocityHelper != null) {
                            velocityHelper.recycle();
                            velocityHelper = null;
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
        }
        // Not intercepting lets the children keep the gesture.
        return false;
    }

    /**
     * Handles the gesture once it reaches this view, either because no child took it or because
     * interception began. It mirrors the intercept logic for the slop test, the clamped drag and
     * the release snap, but returns true for every event while children exist so the rest of the
     * gesture keeps arriving, and on ACTION_CANCEL it snaps to the nearest child instead of
     * leaving the content between pages.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0)
            return false;
        if (AppUtils.isLegacyPlatform()) {
            if (velocityHelper == null) {
                velocityHelper = VelocityTracker.obtain();
            }
            velocityHelper.addMovement(ev);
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
                scrollState = 3;

                resetTouchState();
                scheduleLongPressCheck();
                // Unlike the intercept path only X is recorded here, so yDiff below is measured
                // from whatever Y onInterceptTouchEvent last stored.
                if (isScrollEnabled()) {
                    mLastMotionX = x;
                    touchState = isScrollEnabled() ? TOUCH_IDLE : TOUCH_DRAGGING;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                final int yDiff = (int) Math.abs(y - mLastMotionY);

                dragDeltaX = x - mLastMotionX;
                dragDeltaY = y - mLastMotionY;

                if (touchState != TOUCH_DRAGGING && touchState != TOUCH_SETTLING) {
                    if (xDiff > mTouchSlop && (xDiff > yDiff * 1.4)) {
                        touchState = TOUCH_DRAGGING;
                        cancelLongPressCheck();
                    }
                }
                if (touchState == TOUCH_DRAGGING) {
                    final int deltaX = (int) (mLastMotionX - x);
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
                }
                break;
            // A cancelled gesture settles on the nearest child so the content does not rest
            // between pages.
            case MotionEvent.ACTION_CANCEL:
                cancelLongPressCheck();
                snapToNearest();
                touchState = TOUCH_IDLE;
                break;
            case MotionEvent.ACTION_UP:
                scrollState = 2;
                cancelLongPressCheck();
                if (touchState == TOUCH_DRAGGING) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    int initialVelocity = 0;
                    if (AppUtils.isLegacyPlatform()) {
                        VelocityTracker fvelocityTracker = velocityHelper;
                        fvelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                        initialVelocity = (int) fvelocityTracker.getXVelocity();
                    } else {
                        Method computeMethod = getComputeCurrentVelocityMethod();
                        try {
                            computeMethod.invoke(velocityTracker, 1000,
                                    mMaximumVelocity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        initialVelocity = (int) velocityTracker.getXVelocity();
                    }

                    // Same fling rule as in onInterceptTouchEvent: direction from the sign, a
                    // neighbour only if it exists, otherwise the nearest child.
                    if (initialVelocity > SNAP_VELOCITY && selectedPosition > 0) {
                        // Fling hard enough to move left
                        snapToPosition(selectedPosition - 1);
                    } else if (initialVelocity < -SNAP_VELOCITY
                            && selectedPosition < getChildCount() - 1) {
                        // Fling hard enough to move right
                        snapToPosition(selectedPosition + 1);
                    } else {
                        snapToNearest();
                    }
                    if (AppUtils.isLegacyPlatform()) {
                        if (velocityHelper != null) {
                            velocityHelper.recycle();
                            velocityHelper = null;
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
        }
        return true;
    }

    /**
     * Records the offset and reports it to the indicator in adapter space: it is shifted by
     * (currentPosition - selectedIndex) pages, because children exist only around the selection.
     * Example: width 720, currentPosition 5, selectedIndex 1 and l = 720 give 4 * 720 + 720 =
     * 3600, which is page 5.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        mScrollX = l;
        super.onScrollChanged(l, t, oldl, oldt);
        if (flowIndicator != null) {
            int offset = currentPosition - selectedIndex;
            int scrollX = 1 * (this.getViewFlowWidth() * offset) + l;
            flowIndicator.onScrolled(scrollX, t, oldl, oldt);
        }
    }

    // decide which child would be aligned to nearest position
    private void snapToNearest() {
        // Rounds the scroll offset to the nearest page by adding half a width before integer
        // division. Example with width 720: scrollX 400 gives (400 + 360) / 720 = 1, scrollX 300
        // gives 660 / 720 = 0.
        final int actWidth = getWidth();
        snapToPosition((getScrollX() + (actWidth / 2)) / actWidth);
    }

    /**
     * snap to the target position
     * 
     * @param snapIndex
     */
    private void snapToPosition(int snapIndex) {
        // Only starts the animation; the window shift happens later in computeScroll. pendingDelta
        // uses the unclamped index so its sign keeps the requested direction, while the target
        // itself is clamped to the existing children.
        pendingDelta = snapIndex - selectedPosition;
        if (isScrollEnabled()) {
            int dx = 0;
            pendingPosition = Math.max(0, Math.min(snapIndex, getChildCount() - 1));
            dx = pendingPosition * getWidth() - getScrollX();
            // Duration is 3 ms per pixel, capped at SNAP_VELOCITY ms. Example: dx -300 gives 900
            // ms; dx 720 would give 2160 and is capped to 1000.
            int dur = Math.abs(dx) * 3;
            if (dur > SNAP_VELOCITY) {
                dur = SNAP_VELOCITY;
            }

            mScroller
                    .startScroll(getScrollX(), getScrollY(), dx, getScrollY(), dur);
            // The invalidate leads the framework to call computeScroll, which advances the
            // Scroller frame by frame.
            invalidate();
        }
    }

    /**
     * While the Scroller runs, each frame scrolls to its current point and posts another
     * invalidate. Once it has stopped with a target pending, the target becomes selectedPosition
     * and the pending mark is cleared before shiftToPosition, so the redraw that the shift causes
     * does not run it a second time; the window then moves by the sign of pendingDelta.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (pendingPosition != NO_POSITION) {
            selectedPosition = Math.max(0,
                    Math.min(pendingPosition, getChildCount() - 1));
            pendingPosition = NO_POSITION;
            shiftToPosition(pendingDelta);
        }
    }

    /**
     * Aligns the scroll with a child index without animation: a zero-duration startScroll moves
     * the Scroller's end point and the next computeScroll applies it. Example: after a forward
     * shift, selectedPosition 2 at scroll 1440 becomes 1, so dx = 720 - 1440 = -720.
     */
    private void setCurrentPosition(int snapIndex, boolean direct) {
        selectedPosition = Math.max(0,
                Math.min(snapIndex, getChildCount() - 1));
        int dx = getWidth() * selectedPosition - mScroller.getCurrX();
        mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), dx, 0,
                0);
        // When the offset will not change, onScrollChanged is called by hand so the indicator
        // still receives the adapter-space offset for the new selection.
        if (dx == 0) {
            onScrollChanged(mScroller.getCurrX() + dx, mScroller.getCurrY(),
                    mScroller.getCurrX() + dx, mScroller.getCurrY());
        }
        // direct marks the next drawn child to skip its transform and invalidates at once;
        // otherwise the redraw is posted.
        if (direct) {
            skipNextDraw = true;
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * The listener receives the current view and adapter position after setSelection and after
     * each window shift.
     */
    public void setOnViewSwitchListener(OnViewSwitchListener listener) {
        this.switchListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    /**
     * Observer for the current adapter; setAdapter makes a new one per adapter and unregisters the
     * old one from the old adapter first.
     */
    private AdapterDataObserver adapterObserver;

    /**
     * Swaps adapters and selects initialPosition. A null or empty adapter returns before
     * setSelection, so children built for the previous adapter are not rebuilt here.
     */
    public void setAdapter(Adapter adapter, int initialPosition) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }

        this.adapter = adapter;

        if (this.adapter != null) {
            this.adapterObserver = new AdapterDataObserver(this);
            this.adapter.registerDataSetObserver(adapterObserver);
        }
        if (this.adapter == null || this.adapter.getCount() == 0)
            return;
        setSelection(initialPosition);
    }

    @Override
    public View getSelectedView() {
        return (selectedIndex < recycleQueue.size() ? recycleQueue
                .get(selectedIndex) : null);
    }

    @Override
    public int getSelectedItemPosition() {
        return (flowIndicator == null) ? 0 : flowIndicator
                .getCurrentSelectedPosition();
    }

    /**
     * Rebuilds the window around position. Any pending snap is dropped and the Scroller stopped
     * first, so computeScroll cannot later shift the fresh window. The position is clamped to the
     * adapter range, e.g. 7 with five items becomes 4, then the current view and its wrapped
     * neighbours are built, offering the old children as convertViews.
     */
    @Override
    public void setSelection(int position) {
        pendingPosition = NO_POSITION;
        mScroller.forceFinished(true);
        if (adapter == null)
            return;
        // align position to the available object range
        position = Math.min(Math.max(position, 0), adapter.getCount() - 1);

        // Current children are detached, not removed, and kept in queue order as convertView
        // candidates; whatever is left unused at the end is removed for good.
        ArrayList<View> originalCache = new ArrayList<View>();
        while (!recycleQueue.isEmpty()) {
            View child = recycleQueue.remove();
            originalCache.add(child);
            detachViewFromParent(child);
        }
        // 重新获取左中右独立图
        View curView = obtainChildView(
                position,
                true,
                originalCache.isEmpty() ? ((null)) : originalCache
                        .remove(0));
        recycleQueue.addLast(curView);
        // Neighbours wrap around the ends. Example with five items: position 0 gets previous 4 and
        // next 1. With two items both neighbours are the other item, so the nextPos != curPos test
        // adds it once, on the left, giving [other, current] and selectedIndex 1. With one item
        // only the current view is built.
        if (adapter.getCount() > 1) {
            int curPos = position - 1;
            int nextPos = position + 1;
            if (curPos < 0) {
                curPos = adapter.getCount() - 1;
            }
            if (nextPos >= adapter.getCount()) {
                nextPos = 0;
            }
            if (curPos >= 0) {
                View pre = obtainChildView(
                        curPos,
                        false,
                        originalCache.isEmpty() ? null : originalCache
                                .remove(0));
                recycleQueue.addFirst(pre);
            }
            if (nextPos < adapter.getCount() && nextPos != curPos) {
                View next = obtainChildView(
                        nextPos,
                        true,
                        originalCache.isEmpty() ? ((null)) : originalCache
                                .remove(0));
                recycleQueue.addLast(next);
            }
        }

        // Looked up by identity after the neighbours were added, because addFirst moves the
        // current view one slot right.
        selectedIndex = recycleQueue.indexOf(curView);

        currentPosition = position;

        // Each view handed to obtainChildView was taken out of the list, so only untouched old
        // children are removed here.
        for (View view : originalCache) {
            removeDetachedView(view, false);
        }
        // requestLayout positions the new children; setCurrentPosition then aligns the scroll with
        // the current view's index without animation.
        requestLayout();
        setCurrentPosition(selectedIndex, false);
        if (flowIndicator != null)
            flowIndicator.onSwitched(recycleQueue.get(selectedIndex),
                    currentPosition);
        if (switchListener != null)
            switchListener.onSwitched(recycleQueue.get(selectedIndex),
                    currentPosition);
    }

    /**
     * Rebuilds the child views around the current adapter position.
     */
    final void reloadViews() {
        // Rebuilds the children from scratch around currentPosition with sideViewCount neighbours
        // per side and no wrap-around: positions run from currentPosition - sideViewCount to
        // currentPosition + sideViewCount, clamped to [0, count). Example: five items,
        // currentPosition 0 and one side view give positions 0 and 1 with selectedIndex 0. The
        // adapter must be set, and the scroll is not realigned here.
        clearTransientState();
        recycleQueue.clear();
        removeAllViewsInLayout();
        for (int i = Math.max(0, currentPosition - sideViewCount), e = Math.min(
                adapter.getCount(), currentPosition + sideViewCount + 1); i < e; i++) {
            recycleQueue.addLast(obtainChildView(i, true, null));
            // the view in the middle is currently selected and centered
            if (i == currentPosition) {
                selectedIndex = recycleQueue.size() - 1;
            }
        }
        clearTransientState();
        requestLayout();
    }

    // shift to specified direction (-1 left, +1 right)
    // it will automatically select the right/left and adjust the dataset to
    // provide a 360° view
    private void shiftToPosition(int shiftDirection) {
        // Runs after a snap has landed: forward drops the leftmost child and appends the item
        // after the new current one, backward drops the rightmost and prepends the item before it.
        // currentPosition wraps, so forward from the last of five items goes to 0 and appends item
        // 1. The current view then sits at index 1, the middle slot of the three-view window, and
        // the scroll jumps there so the visible content does not move.
        if (shiftDirection != 0) {
            if (shiftDirection > 0) {
                currentPosition++;
                if (currentPosition >= adapter.getCount()) {
                    currentPosition = 0;
                }
                int leftPos = currentPosition - 1;
                int rightPos = currentPosition + 1;
                if (leftPos < 0) {
                    leftPos = adapter.getCount() - 1;
                }
                if (rightPos >= adapter.getCount()) {
                    rightPos = 0;
                }

                // The dropped view is only detached and stays in viewCache under its position.
                detachViewFromParent(recycleQueue.removeFirst());
                recycleQueue.addLast(obtainChildView(rightPos, true, null));
            } else {
                currentPosition--;
                if (currentPosition < 0) {
                    currentPosition = adapter.getCount() - 1;
                }
                int leftPos = currentPosition - 1;
                int rightPos = currentPosition + 1;
                if (leftPos < 0) {
                    leftPos = adapter.getCount() - 1;
                }
                if (rightPos >= adapter.getCount()) {
                    rightPos = 0;
                }

                detachViewFromParent(recycleQueue.removeLast());
                recycleQueue.addFirst(obtainChildView(leftPos, false, null));
            }
            // After either shift the current view is the middle slot of the three-view queue.
            selectedIndex = 1;
            requestLayout();
            setCurrentPosition(selectedIndex, true);
            if (flowIndicator != null)
                flowIndicator.onSwitched(recycleQueue.get(selectedIndex),
                        currentPosition);
            if (switchListener != null)
                switchListener.onSwitched(recycleQueue.get(selectedIndex),
                        currentPosition);
            clearTransientState();
        }
    }

    /**
     * get views from cached position
     * 
     * @param i
     * @return
     */
    public View getCachedView(int i) {
        // Cached view for an adapter position, or null if none has been built since the last
        // clearViewCache.
        return viewCache.get(i);

    }

    /**
     * add the view to the layout and return it
     * 
     * @param convertView
     * @param attachToEnd true将View添加后置
     * @param isCache
     * @return
     */
    private View attachChildView(View convertView, boolean attachToEnd,
            boolean isCache) {
        // Inserts at index 0 or at the end without requesting a layout. A view that was only
        // detached (isCache) is re-attached with attachViewToParent; any other view is added with
        // addViewInLayout. Missing layout params default to fill-parent width and wrap-content
        // height.
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        }
        if (isCache)
            attachViewToParent(convertView, (!attachToEnd) ? 0 : -1, params);
        else
            addViewInLayout(convertView, (!attachToEnd) ? 0 : -1, params, true);
        return convertView;
    }

    /**
     * Returns the view for an adapter position, already attached: the cached view when there is
     * one, otherwise one from the adapter, which may reuse convertView. isCache ends up true only
     * when a convertView was passed and either the cached view was used or the adapter returned
     * that same convertView.
     */
    private View obtainChildView(int index, boolean attachToEnd,
            View convertView) {
        View view = viewCache.get(index);
        if (view == null) {
            // A view still in the queue is on screen, so it is not offered to the adapter for
            // reuse.
            if (recycleQueue.contains(convertView))
                convertView = null;
            view = adapter.getView(index, convertView, this);
            // Drawing cache is enabled on each view the adapter supplies.
            view.setDrawingCacheEnabled(true);
            // A reused convertView is cached only under its new position.
            viewCache.values().remove(view);
            viewCache.put(index, view);
            // When the adapter built a new view, convertView is cleared so the view is added as a
            // new child instead of re-attached.
            if (view != convertView)
                convertView = null;
        }
        return attachChildView(view, attachToEnd, convertView != null);
    }

    private void clearTransientState() {
    }

    /**
     * Applies the fade to ListView children only: a non-zero mAlpha becomes the transformation
     * alpha and sets the background alpha to 255 * (1 - |mAlpha|); e.g. mAlpha 0.25 gives alpha
     * 0.25 and background 191. The fade and hinge helpers write mAlpha just before drawChild,
     * which is what leads to this call, so each child gets the value computed for it.
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {

        if (child instanceof ListView) {
            if (mAlpha != 0) {
                t.setAlpha(mAlpha);
                if (child.getBackground() != null) {
                    int alph = (int) (255 * (1 - Math.abs(mAlpha)));
                    child.getBackground().setAlpha(alph);
                }
            }
            return true;
        }
        return super.getChildStaticTransformation(child, t);
    }

    /**
     * Last alpha written by a fade or hinge helper; other effects leave it as it was.
     */
    float mAlpha;

    /**
     * Replaces the default child drawing, so only what the selected effect helper draws appears.
     * curPos is the child the scroll is aligned to; each helper draws it together with the child
     * to its right or left, depending on which side of its aligned offset the scroll lies. Codes 7
     * to 9 share the slide effect, and codes outside 1 to 15 draw no child.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int curPos = this.selectedPosition;
        int w = getWidth();
        int sx = this.getScrollX();

        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(10, 2);
        canvas.setDrawFilter(pfd);// 去掉边上的锯齿

        // Example with width 720 and curPos 1: sx 900 is past 720, so child 1 is paired with child
        // 2; sx 500 pairs it with child 0.
        switch (this.effect) {
            case 1:
                overlapEffect(canvas, sx, curPos, w, getDrawingTime());
                break;
            case 2:
                pageEffect(canvas, sx, curPos, w, getDrawingTime());
                break;
            case 3:
                rotateEffect(canvas, sx, curPos, w, getDrawingTime());
                break;
            case 4:
                spinEffect(canvas, sx, curPos, w, getDrawingTime());
                break;
            case 5:
                shrinkEffect(canvas, sx, curPos, w, getDrawingTime());
                break;
            case 6:
                zoomEffect(canvas, sx, curPos, w, getDrawingTime());
                break;
            case 7:
            case 8:
            case 9:
                slideEffect(canvas, sx, curPos, w, getDrawingTime());
                break;
            case 10:
                drawCubeEffect(canvas, sx, curPos, w, getDrawingTime());
                break;
            case 11:
                drawScaleEffect(canvas, sx, curPos, w, getDrawingTime());
                break;
            case 12:
                fadeEffect(canvas, sx, curPos, w, getDrawingTime());
                break;
            case 13:
                hingeEffect(canvas, sx, curPos, w, getDrawingTime());
                break;
            case 14:
                drawCarouselEffect(canvas, sx, curPos, w, getDrawingTime());
                break;
            case 15:
                tiltEffect(canvas, sx, curPos, w, getDrawingTime());
                break;
            default:
                break;
        }
    }

    // for 3D
    public void drawSlideChild(Canvas canvas, int position, long drawingTime,
            boolean isCur) {
        // position is a child index, bounded here by the adapter count from getViewsCount. The
        // angle is the scroll in pages times angleRange minus angleRange per position, tripled,
        // and beyond ±90 degrees the child is not drawn. Example: width 720, scrollX 900, position
        // 1: 900 * 60 / 720 - 60 = 15, tripled to 45, a -45 degree camera turn about Y. Position 2
        // gives -135 and is skipped until scrollX reaches 1080.
        if (position < 0 || position >= getViewsCount())// 转屏时会调用该函数
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();

        // Drawn only when the child's span [offsetLeft, offsetLeft + width] touches the visible
        // span [scrollX, scrollX + width]; touching edges count.
        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);

        float deviation = getScrollX() * (angleRange / getMeasuredWidth())
                - angleRange * position;
        deviation *= 3;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        // The pivot is the child's edge facing the other visible child: its right edge when it
        // starts left of the scroll offset, otherwise its left edge. These are content
        // coordinates, because the canvas is already offset by the scroll.
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        // After a direct jump the child is drawn once without transform and the flag is cleared.
        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();

            camera.rotateY(-deviation);
            camera.getMatrix(matrix);
            camera.restore();

            // preTranslate and postTranslate move the pivot to the origin and back, so the
            // camera's rotation turns the child about (centerX, centerY).
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Draws the current child first and then the neighbour on the side the scroll has moved
     * toward, so where they overlap the neighbour is painted over it.
     */
    private void drawCarouselEffect(Canvas canvas, int sx, int curPos, int w,
            long drawingTime) {
        this.drawSlideChild(canvas, curPos, getDrawingTime(), true);
        if (sx > curPos * w) {
            // left
            this.drawSlideChild(canvas, curPos + 1, getDrawingTime(), false);
        } else {
            this.drawSlideChild(canvas, curPos - 1, getDrawingTime(), false);
        }
    }

    // for 3D
    private void drawScaleEffect(Canvas canvas, int sx, int curPos,
            int w, long drawingTime) {
        // Both the current child and the revealed neighbour go through the horizontal squeeze
        // helpers.
        if (sx > curPos * w) {
            // left
            this.drawScaleCenterChild(canvas, curPos, getDrawingTime(), false);
            this.drawScaleChild(canvas, curPos + 1, getDrawingTime(), true);
        } else {
            this.drawScaleCenterChild(canvas, curPos, getDrawingTime(), true);
            this.drawScaleChild(canvas, curPos - 1, getDrawingTime(), false);
        }

    }

    /**
     * Squeezes the child horizontally by 1 - |fraction| about its seam point while keeping full
     * height. Example with width 720 and scrollX 900: child 1 has fraction 0.25 and keeps 0.75 of
     * its width, child 2 has -0.75 and keeps 0.25.
     */
    private void drawScaleCenterChild(Canvas canvas, int position,
            long drawingTime, boolean scal) {
        if (position < 0 || position >= getViewsCount())// 转屏时会调用该函数
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX
                + width)
                && (offsetLeft + width >= scrollX) ? true : false;

        if (!condition)
            return;

        final View child = getChildAt(position);

        float fraction = computeScrollFraction(centerOfScreen, child, position);

        int x = (int) (getMeasuredWidth() * fraction);

        if (x <= 0) {

            x = -x;
        }
        float scale = 1.0f - Math.abs(fraction);
        // deviationx is how far, in scaled units, the scroll is from this child's aligned offset,
        // and beyond ±90 the child is skipped. Example: width 720 and scrollX 900 give
        // scaledScrollX about 100, so position 1 gives about 20 and position 2 about -60, and both
        // are drawn.
        float deviationx = scaledScrollX - (itemSpacing) * position;
        if (deviationx > 90.0f || deviationx < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();

            camera.getMatrix(matrix);
            camera.restore();

            // Because the scale is pre-applied inside the translations, the seam point (centerX,
            // centerY) stays fixed while the rest of the child shrinks toward it.
            matrix.preScale(scale, 1.0f);

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Same computation as drawScaleCenterChild; drawScaleEffect uses it for the neighbour.
     */
    private void drawScaleChild(Canvas canvas, int position, long drawingTime,
            boolean scal) {
        if (position < 0 || position >= getViewsCount())// 转屏时会调用该函数
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX
                + width)
                && (offsetLeft + width >= scrollX) ? true : false;

        if (!condition)
            return;

        final View child = getChildAt(position);

        float fraction = computeScrollFraction(centerOfScreen, child, position);

        int x = (int) (getMeasuredWidth() * fraction);

        if (x <= 0) {

            x = -x;
        }
        float scale = 1.0f - Math.abs(fraction);
        float deviationx = scaledScrollX - (itemSpacing) * position;
        if (deviationx > 90.0f || deviationx < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();

            camera.getMatrix(matrix);
            camera.restore();

            matrix.preScale(scale, 1.0f);

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    // for 3D
    private void drawCubeEffect(Canvas canvas, int sx, int curPos,
            int w, long drawingTime) {
        // Both children follow one rotation rule; the current child is drawn first when the scroll
        // is past its aligned offset and second otherwise.
        if (sx > curPos * w) {
            // left
            this.drawRotateChild(canvas, curPos, getDrawingTime(), false);
            this.drawRotateCenterChild(canvas, curPos + 1, getDrawingTime(),
                    true);
        } else {
            this.drawRotateCenterChild(canvas, curPos - 1, getDrawingTime(),
                    false);
            this.drawRotateChild(canvas, curPos, getDrawingTime(), true);
        }
    }

    /**
     * Rotates the child in the screen plane by a third of anglePerPixel per pixel of offset, using
     * 360 minus that for negative offsets and 0 once the offset reaches a full width. The pivot is
     * the seam's x, half the measured height above the view's vertical center. Example with width
     * 720: fraction 0.25 gives 180 pixels and 7.5 degrees; fraction -0.75 gives 540 pixels and
     * 22.5, used as 337.5.
     */
    private void drawRotateCenterChild(Canvas canvas, int position,
            long drawingTime, boolean isRight) {
        if (position < 0 || position >= getViewsCount())// 转屏时会调用该函数
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX
                + width)
                && (offsetLeft + width >= scrollX) ? true : false;

        if (!condition)
            return;

        final View child = getChildAt(position);

        float fraction = computeScrollFraction(centerOfScreen, child,
                position);
        int width2 = getMeasuredWidth();
        int half = width2 >> 1;
        int startY = (int) (half / tanAngle);

        int dis = (int) (fraction * width2);
        int t = Math.abs(dis);

        if (anglePerPixel == -1)
            anglePerPixel = 90.0f / width2;
        float angle = anglePerPixel * t / 3.0f;
        Math.abs(half);
        if (t >= width2)
            angle = 0f;
        else if (dis < 0) {
            angle = 360 - angle;
        }
        float deviationx = scaledScrollX - (itemSpacing) * position;
        if (deviationx > 90.0f || deviationx < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        float height2 = getMeasuredHeight();
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();

            camera.getMatrix(matrix);
            camera.restore();

            matrix.preRotate(angle, 0f, -height2 / 2f);
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Same computation as drawRotateCenterChild.
     */
    private void drawRotateChild(Canvas canvas, int position, long drawingTime,
            boolean isRight) {
        if (position < 0 || position >= getViewsCount())// 转屏时会调用该函数
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX
                + width)
                && (offsetLeft + width >= scrollX) ? true : false;

        if (!condition)
            return;

        final View child = getChildAt(position);

        float fraction = computeScrollFraction(centerOfScreen, child,
                position);
        int width2 = getMeasuredWidth();
        int half = width2 >> 1;
        int startY = (int) (half / tanAngle);

        int dis = (int) (fraction * width2);
        int t = Math.abs(dis);

        if (anglePerPixel == -1)
            anglePerPixel = 90.0f / width2;
        float angle = anglePerPixel * t / 3.0f;
        Math.abs(half);
        if (t >= width2)
            angle = 0f;
        else if (dis < 0) {
            angle = 360 - angle;
        }
        float deviationx = scaledScrollX - (itemSpacing) * position;
        if (deviationx > 90.0f || deviationx < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        float height2 = getMeasuredHeight();
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();

            camera.getMatrix(matrix);
            camera.restore();

            matrix.preRotate(angle, 0f, -height2 / 2f);
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Draws only the current child, through drawRotateYChild, with isRight chosen by the side of
     * the scroll.
     */
    private void depthEffect(Canvas canvas, int sx, int curPos, int w,
            long drawingTime) {
        if (sx > curPos * w) {
            this.drawRotateYChild(canvas, curPos, getDrawingTime(), false);
        } else {
            this.drawRotateYChild(canvas, curPos, getDrawingTime(), true);
        }

    }

    /**
     * Turns the child about Y by anglePerPixel per pixel of offset, switching to 360 minus the
     * angle when the offset is negative but smaller than half a width; the compound test reduces
     * to that band. Example with width 720: fraction -0.25 gives -180 pixels and 22.5 degrees,
     * used as 337.5; fraction -0.75 gives -540, outside the band, so 67.5 stays.
     */
    private void drawRotateYChild(Canvas canvas, int position,
            long drawingTime, boolean isRight) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child, position);
        int w = getMeasuredWidth();
        int dis = (int) (w * fraction);
        int t = Math.abs(dis);
        int half = w >> 1;

        if (anglePerPixel == -1)
            anglePerPixel = 90.0f / w;
        float angle = anglePerPixel * t;
        if (fraction < 1.0f && fraction > -1.0f && (dis < 0 || dis >= half)
                && dis > -half && dis < 0) {
            angle = 360 - angle;
        }

        float deviation = scaledScrollX - (itemSpacing) * position;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        float z = getMeasuredWidth();
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        canvas.save();
        camera.save();
        camera.rotateY(-angle);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

        canvas.concat(matrix);
        drawChild(canvas, child, drawingTime);
        canvas.restore();

    }

    /**
     * Turns the child about Y by minus its scaled deviation and, unlike most helpers, draws it
     * without consulting skipNextDraw.
     */
    private void drawFlatRotateChild(Canvas canvas, int position,
            long drawingTime, boolean isRight) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        computeScrollFraction(centerOfScreen, child, position);

        float deviation = scaledScrollX - (itemSpacing) * position;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        canvas.save();
        camera.save();
        camera.rotateY(-deviation);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

        canvas.concat(matrix);
        drawChild(canvas, child, drawingTime);
        canvas.restore();

    }

    /**
     * Effect code read by dispatchDraw on every frame; 1 selects the overlap pairing.
     */
    int effect = 1;

    // center
    private void overlapEffect(Canvas canvas, int sx, int curPos, int w,
            long drawingTime) {
        // Both the current child and its neighbour go through drawPairChild, the current one
        // first.
        this.drawPairChild(canvas, curPos, getDrawingTime(), 1);
        if (sx > curPos * w) {
            // left
            this.drawPairChild(canvas, curPos + 1, getDrawingTime(), 2);
        } else {
            this.drawPairChild(canvas, curPos - 1, getDrawingTime(), 2);
        }
    }

    // center
    private void drawPairChild(Canvas canvas, int position, long drawingTime,
            int maxIndex) {
        // Adds no rotation or scale: the only transform is the unrotated camera matrix between two
        // translations that cancel, so the child is drawn at its laid-out place.
        if (position < 0 || position >= getViewsCount())// 转屏时会调用该函数
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX
                + width)
                && (offsetLeft + width >= scrollX) ? true : false;

        if (!condition)
            return;

        final View child = getChildAt(position);

        computeScrollFraction(centerOfScreen, child, position);

        float deviationx = scaledScrollX - (itemSpacing) * position;
        if (deviationx > 90.0f || deviationx < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        canvas.save();
        camera.save();

        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

        canvas.concat(matrix);
        drawChild(canvas, child, drawingTime);
        canvas.restore();
    }

    /**
     * Current child first, then the neighbour on the side being revealed.
     */
    private void pageEffect(Canvas canvas, int sx, int curPos, int w,
            long drawingTime) {
        this.drawFlipChild(canvas, curPos, getDrawingTime(), true, true);
        if (sx > curPos * w) {
            this.drawFlipChild(canvas, curPos + 1, getDrawingTime(), false, false);
        } else {
            this.drawFlipChild(canvas, curPos - 1, getDrawingTime(), true, false);
        }
    }

    /**
     * Turns the child about Y by its scaled deviation with a fixed 80 per position, using the
     * positive angle where the carousel and rotate helpers negate it. Example: scaledScrollX about
     * 100 at position 1 gives about 20 degrees.
     */
    private void drawFlipChild(Canvas canvas, int position, long drawingTime,
            boolean isRight, boolean isCur) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        computeScrollFraction(centerOfScreen, child, position);
        float deviation = scaledScrollX - position * 80;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();
            camera.rotateY(deviation);
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Both children go through drawRotatedChild, the current one first.
     */
    private void rotateEffect(Canvas canvas, int sx, int curPos, int w,
            long drawingTime) {
        this.drawRotatedChild(canvas, curPos, getDrawingTime());
        if (sx > curPos * w) {
            this.drawRotatedChild(canvas, curPos + 1, getDrawingTime());
        } else {
            this.drawRotatedChild(canvas, curPos - 1, getDrawingTime());
        }
    }

    /**
     * Turns the child about Y by the scroll in pages times spreadAngle minus spreadAngle per
     * position, skipping it beyond ±90. Example: width 720 and scrollX 900 give 112.5 - 90 = 22.5
     * for position 1, a -22.5 degree camera turn, and -67.5 for position 2.
     */
    public void drawRotatedChild(Canvas canvas, int position, long drawingTime) {
        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        float deviation = getScrollX() * (spreadAngle / getMeasuredWidth())
                - position * spreadAngle;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();
            camera.rotateY(-deviation);
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * drawFadeScaleChild draws the current child first, then drawFadeStackChild draws the revealed
     * neighbour over it.
     */
    private void spinEffect(Canvas canvas, int sx, int curPos, int w,
            long drawingTime) {

        if (sx > curPos * w) {

            this.drawFadeScaleChild(canvas, curPos, getDrawingTime(), false); // 当前图

            this.drawFadeStackChild(canvas, curPos + 1, getDrawingTime(), true);

        } else {
            // left

            this.drawFadeScaleChild(canvas, curPos, getDrawingTime(), true); // 当前图

            this.drawFadeStackChild(canvas, curPos - 1, getDrawingTime(), false);
        }

    }

    /**
     * Rotates the child in the screen plane by -(90 * fraction) degrees, pivoting half a child
     * width left of the seam when isRight is false and right of it when true, half a child height
     * below the vertical center. Example: fraction -0.75 gives v = -67.5, a rotation of 67.5
     * degrees.
     */
    private void drawFadeStackChild(Canvas canvas, int position, long drawingTime,
            boolean isRight) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child, position);

        float deviationx = scaledScrollX - (itemSpacing) * position;
        if (deviationx > 90.0f || deviationx < -90.0f)
            return;

        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {

            canvas.save();
            camera.save();

            camera.getMatrix(matrix);

            camera.restore();

            final float v = 90.0f * fraction;
            int height = child.getMeasuredHeight();
            int width2 = child.getMeasuredWidth();
            if (!isRight) {
                matrix.preRotate(-v, -width2 / 2, height / 2);
            } else {
                matrix.preRotate(-v, width2 / 2, height / 2);
            }

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Rotates by -(90 * fraction) degrees; with isRight the rotation is pre-applied about a point
     * half a child width right of the seam, otherwise it is post-applied to the camera matrix
     * about a point half a width to the left, before the seam translations wrap the whole matrix.
     */
    private void drawFadeScaleChild(Canvas canvas, int position, long drawingTime,
            boolean isRight) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX) ? true : false;

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child, position);
        float deviation = scaledScrollX - (itemSpacing) * position;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {

            canvas.save();
            camera.save();

            camera.getMatrix(matrix);

            camera.restore();

            int height = child.getMeasuredHeight();
            int width2 = child.getMeasuredWidth();
            final float v = fraction * 90.0f;
            if (isRight) {
                matrix.preRotate(-v, width2 / 2, height / 2);
            } else {
                matrix.postRotate(-v, -width2 / 2, height / 2);
            }

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Draws the neighbour first and the current child over it.
     */
    private void swingEffect(Canvas canvas, int sx, int curPos, int w,
            long drawingTime) {
        if (sx > curPos * w) {
            this.drawSwingSideChild(canvas, curPos + 1, getDrawingTime(), true);
            this.drawSwingCenterChild(canvas, curPos, getDrawingTime(), false);
        } else {
            this.drawSwingSideChild(canvas, curPos - 1, getDrawingTime(), false);
            this.drawSwingCenterChild(canvas, curPos, getDrawingTime(), true);
        }
    }

    /**
     * Rotates the child in the screen plane by 90 * fraction degrees, pivoting half a child width
     * right of the seam when isRight is false and left of it when true, half a child height below
     * the vertical center.
     */
    private void drawSwingSideChild(Canvas canvas, int position, long drawingTime,
            boolean isRight) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child, position);
        float deviation = scaledScrollX - (itemSpacing) * position;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        final float v = fraction * 90.0f;
        int height = child.getMeasuredHeight();
        int width2 = child.getMeasuredWidth();

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();
            camera.getMatrix(matrix);
            camera.restore();

            if (!isRight) {
                matrix.preRotate(v, width2 / 2, height / 2);
            } else {
                matrix.preRotate(v, -width2 / 2, height / 2);
            }

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Same pivots as drawSwingSideChild with the rotation sign reversed.
     */
    private void drawSwingCenterChild(Canvas canvas, int position, long drawingTime,
            boolean isRight) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child, position);
        float deviation = scaledScrollX - (itemSpacing) * position;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        int height = child.getMeasuredHeight();
        int width2 = child.getMeasuredWidth();
        final float v = fraction * 90.0f;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();
            camera.getMatrix(matrix);
            camera.restore();

            if (!isRight) {
                matrix.preRotate(-v, width2 / 2, height / 2);
            } else {
                matrix.preRotate(-v, -width2 / 2, height / 2);
            }

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * The current child is scaled by drawZoomChild in both branches; only the neighbour's index
     * differs.
     */
    private void zoomEffect(Canvas canvas, int sx, int curPos, int w,
            long drawingTime) {
        if (sx > curPos * w) {
            this.drawZoomChild(canvas, curPos, getDrawingTime(), true);
            this.drawPlainChild(canvas, curPos + 1, getDrawingTime(), false);
        } else {
            this.drawZoomChild(canvas, curPos, getDrawingTime(), true);
            this.drawPlainChild(canvas, curPos - 1, getDrawingTime(), false);
        }
    }

    /**
     * Adds no rotation or scale: the unrotated camera matrix sits between translations that
     * cancel, so the neighbour keeps its laid-out size.
     */
    private void drawPlainChild(Canvas canvas, int position, long drawingTime,
            boolean isCur) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        computeScrollFraction(centerOfScreen, child, position);
        float deviation = scaledScrollX - (itemSpacing) * position;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Scales the child uniformly by 1 - |fraction| about its seam point. Example: fraction 0.25
     * gives 0.75, and a fraction of ±1 gives 0, so the child is not visible.
     */
    private void drawZoomChild(Canvas canvas, int position, long drawingTime,
            boolean isCur) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child, position);
        float deviation = scaledScrollX - (itemSpacing) * position;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();
            camera.getMatrix(matrix);
            camera.restore();

            float scale = 1.0f - Math.abs(fraction);
            matrix.postScale(scale, scale);
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * The current child goes through drawFadeCenterChild and the revealed neighbour through
     * drawFadeSideChild; the flags pick scaling and pivot on each side.
     */
    private void fadeEffect(Canvas canvas, int sx, int curPos, int w,
            long drawingTime) {
        if (sx > curPos * w) {
            this.drawFadeCenterChild(canvas, curPos, getDrawingTime(), false);
            this.drawFadeSideChild(canvas, curPos + 1, getDrawingTime(), true);
        } else {
            this.drawFadeCenterChild(canvas, curPos, getDrawingTime(), true);
            this.drawFadeSideChild(canvas, curPos - 1, getDrawingTime(), false);
        }
    }

    /**
     * Sets mAlpha to 1 - |fraction| for getChildStaticTransformation and, with scal, also scales
     * by that amount. The pivot sits at three quarters of the seam's content x. Example: centerX
     * 1440 gives pivot x 1080, and fraction -0.75 gives alpha value 0.25 and, with scal, scale
     * 0.25.
     */
    private void drawFadeSideChild(Canvas canvas, int position, long drawingTime,
            boolean scal) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child, position);
        mAlpha = 1.0f - Math.abs(fraction);
        float deviation = scaledScrollX - (itemSpacing) * position;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();
            camera.getMatrix(matrix);
            camera.restore();

            float scale = 1.0f - Math.abs(fraction);
            if (scal) {
                matrix.preScale(scale, scale);
            }
            matrix.preTranslate(-(3.0f * centerX / 4.0f), -centerY);
            matrix.postTranslate(centerX * 3.0f / 4.0f, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Same alpha rule. With scal the child is also scaled and pivots at half the seam's x; without
     * it the pivot is five quarters of that x. Example: centerX 720 gives 360 or 900.
     */
    private void drawFadeCenterChild(Canvas canvas, int position, long drawingTime,
            boolean scal) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child, position);
        mAlpha = 1.0f - Math.abs(fraction);
        float deviation = scaledScrollX - (itemSpacing) * position;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();
            camera.getMatrix(matrix);
            camera.restore();

            float scale = 1.0f - Math.abs(fraction);
            if (scal) {
                matrix.postScale(scale, scale);
            }
            if (scal) {
                matrix.preTranslate(-(centerX / 2.0f), -centerY);
                matrix.postTranslate(centerX / 2.0f, centerY);
            } else {
                matrix.preTranslate(-(5.0f * centerX / 4.0f), -centerY);
                matrix.postTranslate(centerX * 5.0f / 4.0f, centerY);
            }

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Shared by effect codes 7, 8 and 9; the current child is drawn first and the neighbour over
     * it.
     */
    private void slideEffect(Canvas canvas, int sx, int curPos, int w,
            long drawingTime) {
        if (sx > curPos * w) {
            this.drawSlideCenterChild(canvas, curPos, getDrawingTime(), false);
            this.drawSlideSideChild(canvas, curPos + 1, getDrawingTime(), true);
        } else {
            this.drawSlideCenterChild(canvas, curPos, getDrawingTime(), true);
            this.drawSlideSideChild(canvas, curPos - 1, getDrawingTime(), false);
        }
    }

    /**
     * Shifts the child vertically in proportion to its fraction: both signs give an upward shift
     * of |fraction| times half the height, and the negative side also adds getTop() and divides
     * the result by three for position 0. Example with width 720 and height 1280: fraction 0.25
     * gives halfOffset 90 and dy = -90 * 1280 / 720 = -160; fraction -0.75 gives -480 plus
     * getTop().
     */
    private void drawSlideCenterChild(Canvas canvas, int position,
            long drawingTime, boolean isRight) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child, position);
        if (Math.abs(fraction) > 1.0) {
            if (fraction > 0.0f) {
                fraction = 1.0f;
            } else {
                fraction = -1.0f;
            }
        }
        float offset = getMeasuredWidth() * fraction;
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        float halfOffset = offset / 2.0f;
        float dy;
        if (fraction >= 0.0f) {
            dy = -halfOffset * measuredHeight / measuredWidth;
            if (position == getChildCount()) {
                dy /= 3.0f;
            }
        } else {
            dy = measuredHeight * halfOffset / measuredWidth + getTop();
            if (position == 0) {
                dy /= 3.0f;
            }
        }
        float deviation = scaledScrollX - (itemSpacing) * position;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            float viewWidth = getMeasuredWidth();
            float viewHeight = getMeasuredHeight();
            canvas.save();
            camera.save();
            camera.restore();

            // setTranslate replaces the whole matrix and the surrounding translations cancel, so
            // the child gets only the vertical shift dy.
            matrix.setTranslate(0.0f, dy);
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Same vertical-shift computation as drawSlideCenterChild, used for the neighbour.
     */
    private void drawSlideSideChild(Canvas canvas, int position,
            long drawingTime, boolean isRight) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child, position);
        if (Math.abs(fraction) > 1.0) {
            if (fraction > 0.0f) {
                fraction = 1.0f;
            } else {
                fraction = -1.0f;
            }
        }
        float offset = getMeasuredWidth() * fraction;
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        float halfOffset = offset / 2.0f;
        float dy;
        if (fraction >= 0.0f) {
            dy = -halfOffset * measuredHeight / measuredWidth;
            if (position == getChildCount()) {
                dy /= 3.0f;
            }
        } else {
            dy = measuredHeight * halfOffset / measuredWidth + getTop();
            if (position == 0) {
                dy /= 3.0f;
            }
        }
        float deviation = scaledScrollX - (itemSpacing) * position;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();
            camera.getMatrix(matrix);
            camera.restore();

            // As in drawSlideCenterChild, setTranslate replaces the whole matrix, including the
            // camera matrix fetched just before, leaving only the vertical shift.
            matrix.setTranslate(0.0f, dy);
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Both children go through drawTiltChild, the current one first.
     */
    private void tiltEffect(Canvas canvas, int sx, int curPos, int w,
            long drawingTime) {
        this.drawTiltChild(canvas, curPos, getDrawingTime(), false);
        if (sx > curPos * w) {
            this.drawTiltChild(canvas, curPos + 1, getDrawingTime(), false);
        } else {
            this.drawTiltChild(canvas, curPos - 1, getDrawingTime(), true);
        }
    }

    /**
     * Turns the child about Y by its scaled deviation with 80 per position, then scales it
     * uniformly by 1 - |fraction| about the seam. Example: width 720 and scrollX 900 give position
     * 1 about 20 degrees and scale 0.75.
     */
    private void drawTiltChild(Canvas canvas, int position, long drawingTime,
            boolean isRight) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child, position);
        float deviation = scaledScrollX - position * 80;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();
            int depth = (int) (100.0 * Math.cos(deviation / 360.0f));
            camera.rotateY(deviation);
            camera.getMatrix(matrix);
            camera.restore();

            float scale = 1.0f - Math.abs(fraction);
            matrix.postScale(scale, scale);
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Turns the child about Y by its scaled deviation with 80 per position and logs the fraction
     * on each transformed draw.
     */
    private void drawDebugRotateChild(Canvas canvas, int position, long drawingTime,
            boolean isRight) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child, position);
        float deviation = scaledScrollX - position * 80;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();
            if (isRight) {
                Logger.d("xR", "x:" + fraction);
            } else {
                Logger.d("xl", ":" + fraction);
            }
            camera.rotateY(deviation);
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Turns the child about Y by minus its scaled deviation about its seam; both isRight branches
     * pick the pivot by the same rule.
     */
    private void drawTurnChild(Canvas canvas, int position, long drawingTime,
            boolean isRight) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        computeScrollFraction(centerOfScreen, child, position);
        float deviation = scaledScrollX - (itemSpacing) * position;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX;
        if (isRight) {
            if (offsetLeft < scrollX) {
                centerX = width + offsetLeft;
            } else {
                centerX = offsetLeft;
            }
        } else if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();
            camera.rotateY(-deviation);
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Same computation as drawTurnChild.
     */
    private void drawTurnPairChild(Canvas canvas, int position, long drawingTime,
            boolean isRight) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX);

        if (!condition)
            return;

        final View child = getChildAt(position);
        computeScrollFraction(centerOfScreen, child, position);
        float deviation = scaledScrollX - (itemSpacing) * position;
        if (deviation > 90.0f || deviation < -90.0f)
            return;
        float centerX;
        if (isRight) {
            if (offsetLeft < scrollX) {
                centerX = width + offsetLeft;
            } else {
                centerX = offsetLeft;
            }
        } else if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();
            camera.rotateY(-deviation);
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * mainFront is true for the current child when the scroll is past its aligned offset, and for
     * the neighbour when it is not.
     */
    private void hingeEffect(Canvas canvas, int sx, int curPos, int w,
            long drawingTime) {

        if (sx > curPos * w) {

            this.drawDepthChildLeft(canvas, curPos, getDrawingTime(), true); // 当前图
            this.drawDepthChildRight(canvas, curPos + 1, getDrawingTime(), false);
        } else {
            // left

            this.drawDepthChildLeft(canvas, curPos, getDrawingTime(), false); // 当前图
            this.drawDepthChildRight(canvas, curPos - 1, getDrawingTime(), true);
        }

    }

    /**
     * Gesture phase written by the touch handlers: 3 after ACTION_DOWN, 2 after ACTION_UP, 0
     * before any touch.
     */
    int scrollState = 0;

    /**
     * Turns the current child about Y by its scaled deviation with 80 per position and stores 1 -
     * |fraction| in mAlpha. The pivot is a multiple of the seam's content x: 3/2 of it when
     * mainFront is false, 2/3 when true; centerX 720 gives 1080 or 480.
     */
    private void drawDepthChildLeft(Canvas canvas, int position,
            long drawingTime, boolean mainFront) {
        if (position < 0 || position >= getViewsCount())// 转屏时会调用该函数
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX
                + width)
                && (offsetLeft + width >= scrollX) ? true : false;

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child,
                position);
        mAlpha = 1.0f - Math.abs(fraction);
        Logger.d("dex", "D:" + (90.0f * fraction));
        float deviationx = scaledScrollX - position * 80;
        if (deviationx > 90.0f || deviationx < -90.0f)
            return;
        float centerX;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);

            skipNextDraw = false;
        }

        else {

            canvas.save();
            camera.save();
            camera.rotateY(deviationx);
            camera.getMatrix(matrix);

            camera.restore();

            if (!mainFront) {
                matrix.preTranslate(-(3.0f * centerX / 2.0f), -centerY);
                matrix.postTranslate(centerX * 3.0f / 2.0f, centerY);
            } else {
                matrix.preTranslate(-(2.0f * centerX / 3.0f), -centerY);
                matrix.postTranslate(centerX * 2.0f / 3.0f, centerY);
            }

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }

    }

    /**
     * Same rotation and alpha for the revealed neighbour, with pivot multiples 5/4 when mainfront
     * is false and 2/5 when true; centerX 720 gives 900 or 288.
     */
    private void drawDepthChildRight(Canvas canvas, int position,
            long drawingTime, boolean mainfront) {
        if (position < 0 || position >= getViewsCount())
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX + width)
                && (offsetLeft + width >= scrollX) ? true : false;

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child,
                position);
        mAlpha = 1.0f - Math.abs(fraction);
        Logger.d("dex", "" + (90.0f * fraction));

        float deviationx = scaledScrollX - position * 80;
        if (deviationx > 90.0f || deviationx < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);

            skipNextDraw = false;
        }

        else {

            canvas.save();
            camera.save();

            camera.rotateY(deviationx);
            camera.getMatrix(matrix);

            camera.restore();

            if (!mainfront) {
                matrix.preTranslate(-(5.0f * centerX / 4.0f), -centerY);
                matrix.postTranslate(centerX * 5.0f / 4.0f, centerY);
            } else {
                matrix.preTranslate(-(2.0f * centerX / 5.0f), -centerY);
                matrix.postTranslate(centerX * 2.0f / 5.0f, centerY);
            }

            canvas.concat(matrix);

            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }

    }

    // scrollX multiplied by scrollScale, updated in scrollTo
    private int scaledScrollX;
    /**
     * Ratio set in onMeasure as itemSpacing divided by the measured width; scrollTo multiplies the
     * offset by it to get scaledScrollX.
     */
    private float scrollScale;

    private float dragDeltaX, dragDeltaY;
    private int mScrollX = -1;

    /**
     * Unchanged positions return early and keep scaledScrollX; otherwise x is rescaled before
     * scrolling so scaledScrollX is current for the redraw. scrollBy and computeScroll both reach
     * this method.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (getScrollX() == x && getScrollY() == y) {
            return;
        }
        this.scaledScrollX = (int) (x * scrollScale);
        super.scrollTo(x, y);
    }

    private OnViewSwitchListener switchListener;

    /**
     * Scales the child uniformly about its seam point by a factor taken from the signed fraction;
     * drawShrinkPairChild is the same computation, and shrinkEffect uses it for the current child.
     */
    private void drawShrinkChild(Canvas canvas, int position,
            long drawingTime, boolean scal) {
        if (position < 0 || position >= getViewsCount())// 转屏时会调用该函数
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX
                + width)
                && (offsetLeft + width >= scrollX) ? true : false;

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child,
                position);
        float fractionLeft = fraction;
        // scale is signed: fraction 0.5 gives 2/3, fraction -0.5 gives 4/3.
        float scale = 1.0f - fractionLeft * 2.0f / 3.0f;
        float deviationx = scaledScrollX - (itemSpacing) * position;
        if (deviationx > 90.0f || deviationx < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();

            camera.getMatrix(matrix);
            camera.restore();

            // scal chooses between preScale by scale and postScale by its reciprocal. At fraction
            // 0.5 that means 0.667 or 1.5.
            if (!scal)
                matrix.preScale(scale, scale);
            else
                matrix.postScale(1.0f / scale, 1.0f / scale);

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Same computation as drawShrinkChild, used by shrinkEffect for the current child.
     */
    private void drawShrinkPairChild(Canvas canvas, int position,
            long drawingTime, boolean scal) {
        if (position < 0 || position >= getViewsCount())// 转屏时会调用该函数
            return;

        final int width = getWidth();
        final int offsetLeft = position * width;
        final int scrollX = getScrollX();
        final int centerOfScreen = getMeasuredWidth() / 2 + scrollX;

        final boolean condition = (offsetLeft <= scrollX
                + width)
                && (offsetLeft + width >= scrollX) ? true : false;

        if (!condition)
            return;

        final View child = getChildAt(position);
        float fraction = computeScrollFraction(centerOfScreen, child,
                position);
        float fractionLeft = fraction;
        float scale = 1.0f - fractionLeft * 2.0f / 3.0f;
        float deviationx = scaledScrollX - (itemSpacing) * position;
        if (deviationx > 90.0f || deviationx < -90.0f)
            return;
        float centerX = 0f;
        if (offsetLeft < scrollX) {
            centerX = width + offsetLeft;
        } else {
            centerX = offsetLeft;
        }
        final float centerY = getHeight() / 2;
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipNextDraw) {
            drawChild(canvas, child, drawingTime);
            skipNextDraw = false;
        }

        else {
            canvas.save();
            camera.save();

            camera.getMatrix(matrix);
            camera.restore();

            if (!scal)
                matrix.preScale(scale, scale);
            else
                matrix.postScale(1.0f / scale, 1.0f / scale);

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * The scal flags are swapped between the two sides of the aligned offset, so the current child
     * and the neighbour switch between the direct and the reciprocal scale.
     */
    public void shrinkEffect(Canvas canvas, int sx, int curPos, int w,
            long drawingTime) {

        if (sx > curPos * w) {// Right
            this.drawShrinkPairChild(canvas, curPos, getDrawingTime(), false); // 当前图
            this.drawShrinkChild(canvas, curPos + 1, getDrawingTime(), true);
        } else {
            this.drawShrinkPairChild(canvas, curPos, getDrawingTime(), true); // 当前图
            this.drawShrinkChild(canvas, curPos - 1, getDrawingTime(), false);
        }
    }

    /**
     * Signed distance, in child steps, from the view's center to the center of the child at index,
     * clamped to [-1, 1]: 0 when aligned, positive when the child lies left of the center. With
     * full-width children, no padding or gap and density 1 it reduces to scrollX / width - index.
     * Example: width 720, scrollX 900: index 1 gives (1260 - 1080) / 720 = 0.25, index 2 gives
     * -540 / 720 = -0.75.
     */
    public float computeScrollFraction(int centerOfScreen, View child,
            int index) {
        final int screenWidth = getMeasuredWidth();
        final int actWidth = screenWidth / 2;
        final int scaledChildStep = (getScaledChildWidth(child) + childGap);
        int offset = (this.getChildOffsetBefore(index) - this.getChildLeft(index));
        final int centerOfViewCenDis = (centerOfScreen - (actWidth + offset));

        float mi = scaledChildStep * 1.0f;
        float fraction = (centerOfViewCenDis) / mi;

        fraction = Math.max(Math.min(fraction, 1.0f), -1.0f);

        return fraction;
    }

    View getChildAtIndex(int index) {
        return getChildAt(index);
    }

    /**
     * Returns the width of the child at the given index.
     * 
     * @param index The index of the child to get the width of.
     * @return The width of the child at the given index.
     */
    protected int getChildWidth(final int index) {
        // A negative measured width counts as 0.
        final int measuredWidth = this.getChildAtIndex(index).getMeasuredWidth();
        return measuredWidth < 0 ? 0 : measuredWidth;
    }

    /**
     * Returns the x coordinate of the left edge of the child at the given index.
     * 
     * @param index The index of the child to position.
     * @return The x value of the left child edge.
     */
    protected int getChildLeft(final int index) {
        // Left edge that centers the child within the padded width. Example: width 720, no padding
        // and a 600-wide child give 60; a full-width child gives 0.
        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int paddingLeft = getPaddingLeft();
        return (getMeasuredWidth() - horizontalPadding - getChildWidth(index)) / 2 + paddingLeft;
    }

    // left edge of the first child plus the scaled widths and gaps of the children before index
    protected int getChildOffsetBefore(final int index) {
        // Example with 720-wide children, no gap, no padding and density 1: index 2 gives 0 + 720
        // + 720 = 1440.
        if (getChildCount() == 0)
            return 0;
        int sum = getChildLeft(0);
        for (int i = 0; i < index; i++) {
            final int childWidth = getScaledChildWidth(getChildAtIndex(i));
            sum += childWidth + childGap;
        }
        return sum;
    }

    /**
     * Returns the width of the child multiplied by densityScale.
     * 
     * @param child The child to measure.
     * @return The width of the child in scaled pixels.
     */
    public int getScaledChildWidth(final View child) {
        // Rounds to nearest by adding 0.5 before truncation. Example: width 601 at density 1.5
        // gives 901.5 + 0.5, truncated to 902.
        final int measuredWidth = child.getMeasuredWidth();
        return (int) ((measuredWidth < 0 ? 0 : measuredWidth) * densityScale + 0.5f);
    }

    /**
     * Set on first use to 90 divided by the measured width at that moment and not recomputed
     * afterwards; -1 means not yet set.
     */
    private float anglePerPixel = -1;
    /**
     * Degrees per page for drawRotatedChild.
     */
    private float spreadAngle = 90.0f;// 展开角度

    /**
     * Public gap added to each child's step in computeScrollFraction and getChildOffsetBefore;
     * onLayout places children without it, and a negative value asks onLayout to compute it.
     */
    public int childGap;
    /**
     * Scaled units per page: scrollScale makes one full width of scroll equal this, and helpers
     * subtract it per position so an aligned child has deviation 0.
     */
    private int itemSpacing = 80;

    /**
     * Takes effect on the next draw; no redraw is requested here, and the codes are those
     * dispatched in dispatchDraw.
     */
    public void setEffect(int effect) {
        this.effect = effect;
    }

    /**
     * Removes every child's background, but only when the finger has been lifted (scrollState 2)
     * and the fraction is exactly 0, meaning a child is exactly aligned.
     */
    private void clearBackgroundsWhenIdle(float fraction) {
        if (scrollState == 2
                && fraction == 0.0f) {
            for (int i = 0; i < getChildCount(); i++) {
                Logger.d("dex", "for" + i);
                if (getChildAt(i).getBackground() != null) {
                    Logger.d("dex", "background");
                    getChildAt(i).setBackgroundDrawable(null);
                }
            }
        }
    }

    private void resetTouchState() {

    }

    /**
     * Returns true here. An override returning false makes ACTION_DOWN intercept the gesture and
     * leaves snapToPosition without effect.
     */
    public boolean isScrollEnabled() {
        return true;
    }

    /**
     * Multiplier on child widths in the fraction math; at 1 measured widths are used as they are.
     */
    protected float densityScale = 1.0f;

    /**
     * When the width changes, a zero-duration scroll from 0 to selectedPosition times the new
     * width is started, and the next computeScroll moves the content there so the same child stays
     * in view. Example: selectedPosition 1 and a new width of 1280 target scrollX 1280.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.d("", "onSizeChange:"+w+","+oldw);
        if(w!=oldw)
        {
            mScroller.startScroll(0, 0, selectedPosition*w, 0, 0);
        }
        
    }
}
