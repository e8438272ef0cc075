/*
 * Watches every touch passing through this layout with a GestureDetector, without consuming any of
 * them, to manage swipeable rows in one descendant list. initGesture must run first; it clears the
 * cached list and creates the detector. On a single tap, or a fling that is not a mainly rightward
 * horizontal one, the layout finds the first descendant RefreshListView or RecyclerView tagged
 * "swipe" and closes its open ShowModeConfig rows. A rightward horizontal fling instead reports a
 * swipe to the SwipeListener. The listener's canSwipe can disable both paths.
 */
package com.velrodex.sms.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.sms.widget2.RefreshListView;

public class SwipeLayout extends LinearLayout {
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * Cache filled by findSwipeView. Once set, further searches return immediately until
     * initGesture clears it.
     */
    View swipeView;
    GestureDetector gestureDetector;

    private MotionEvent lastEvent;
    /**
     * initGesture passes this to the GestureDetector, but only the constructors that take an
     * AttributeSet assign it.
     */
    Context context;
    SwipeListener listener;

    public static final String SWIPE_TAG = "swipe";

    public SwipeLayout(Context context) {
        super(context, null);

    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    // Searches the descendants for the first list tagged with SWIPE_TAG and remembers it.
    public void findSwipeView(ViewGroup viewGroup) {
        // Because of this early return, the first matching list wins and every pending recursive
        // call stops as soon as one is found.
        if (swipeView != null)
            return;
        // Each ViewPager child is cast straight to ViewGroup, so every page must be a ViewGroup.
        if (viewGroup instanceof ViewPager) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                findSwipeView((ViewGroup) child);
            }

        } else {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // The tag is compared through toString, so any tag object whose string form is
                // "swipe" matches.
                if (child instanceof RefreshListView && child.getTag() != null && child.getTag().toString().equals(SWIPE_TAG)) {
                    swipeView = child;
                    break;
                } else if (child instanceof RecyclerView && child.getTag() != null && child.getTag().toString().equals(SWIPE_TAG)) {
                    swipeView = child;
                    break;
                }
                // Depth-first: a child's whole subtree is searched before its later siblings, so a
                // tagged list nested in the first child beats one in the second child.
                if (child instanceof ViewGroup)
                    findSwipeView((ViewGroup) child);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before normal dispatch, and its return value is ignored, so
        // gestures never stop children from receiving the touch.
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);


    }

    /**
     * Must be called before any gesture handling happens. It also resets the cached list so a
     * rebuilt view hierarchy is searched again.
     */
    public void initGesture() {
        swipeView = null;
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean canSwipe = true;
            // With no listener set, swiping is allowed by default.
            if (listener != null)
                canSwipe = listener.canSwipe();
            if (!canSwipe)
                return super.onDown(e);
            findSwipeView(SwipeLayout.this);
            // The listener is told swiping is off on every allowed tap, before any row is closed.
            if (listener != null)
                listener.onSwipeStateChanged(false);
            if (swipeView != null) {

                if (swipeView instanceof RefreshListView) {
                    // The layout manager is assumed to be a LinearLayoutManager. Its getChildCount
                    // covers only attached rows, so open rows scrolled off screen stay open.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) ((RefreshListView) swipeView).getLayoutManager();
                    for (int i = 0; i < layoutManager.getChildCount(); i++) {
                        if (layoutManager.getChildAt(i) instanceof ShowModeConfig) {
                            ShowModeConfig config = (ShowModeConfig) layoutManager.getChildAt(i);
                            // Unlike the fling path, this loop keeps going and closes every open
                            // attached row.
                            if (config.getOpenStatus().equals(ShowModeConfig.OpenStatus.Open)) {
                                config.close();
                                int[] location = new int[2];
                                config.getLocationOnScreen(location);
                            }
                        }
                    }
                } else if (swipeView instanceof RecyclerView) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) ((RecyclerView) swipeView).getLayoutManager();
                    for (int i = 0; i < layoutManager.getChildCount(); i++) {
                        if (layoutManager.getChildAt(i) instanceof ShowModeConfig) {
                            ShowModeConfig config = (ShowModeConfig) layoutManager.getChildAt(i);
                            if (config.getOpenStatus().equals(ShowModeConfig.OpenStatus.Open)) {
                                config.close();
                                int[] location = new int[2];
                                config.getLocationOnScreen(location);
                            }
                        }
                    }
                }
            }
            // Returns the base onDown result, but dispatchTouchEvent ignores it anyway.
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean canSwipe = true;
            if (listener != null)
                canSwipe = listener.canSwipe();
            if (!canSwipe)
                return super.onFling(e1, e2, velocityX, velocityY);
            findSwipeView(SwipeLayout.this);
            // Both events are checked only after the list search, because the detector may deliver
            // a fling without a start event.
            if (e2 == null || e1 == null)
                return super.onFling(e1, e2, velocityX, velocityY);
            // x1 and y1 come from the end event, and x2 and y2 from the start event, so xDiff is
            // end minus start. For example, a move from (100,200) to (400,250) gives xDiff 300 and
            // yDiff 50, which counts as a swipe. The reverse move gives xDiff −300.
            int x1 = (int) e2.getX();
            int x2 = (int) e1.getX();
            int y1 = (int) e2.getY();
            int y2 = (int) e1.getY();
            int xDiff = x1 - x2;
            int yDiff = y1 - y2;
            int x = Math.abs(xDiff);
            int y = Math.abs(yDiff);
            // A mostly horizontal fling to the right counts as a swipe; anything else closes the first open item.
            if (xDiff > 0 && x > y) {
                if (listener != null)
                    listener.onSwipeStateChanged(true);
            } else {
                if (listener != null)
                    listener.onSwipeStateChanged(false);
                if (swipeView != null) {

                    if (swipeView instanceof RefreshListView) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) ((RefreshListView) swipeView).getLayoutManager();
                        for (int i = 0; i < layoutManager.getChildCount(); i++) {
                            if (layoutManager.getChildAt(i) instanceof ShowModeConfig) {
                                ShowModeConfig config = (ShowModeConfig) layoutManager.getChildAt(i);
                                if (config.getOpenStatus().equals(ShowModeConfig.OpenStatus.Open)) {
                                    config.close();
                                    // Returns right after the first open row is closed, so each
                                    // fling closes at most one row.
                                    return true;
                                }
                            }
                        }
                    } else if (swipeView instanceof RecyclerView) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) ((RecyclerView) swipeView).getLayoutManager();
                        for (int i = 0; i < layoutManager.getChildCount(); i++) {
                            if (layoutManager.getChildAt(i) instanceof ShowModeConfig) {
                                ShowModeConfig config = (ShowModeConfig) layoutManager.getChildAt(i);
                                if (config.getOpenStatus().equals(ShowModeConfig.OpenStatus.Open)) {
                                    config.close();
                                    return true;
                                }
                            }
                        }
                    }
                }

            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }



    }

    /**
     * canSwipe gates both the tap and the fling handling. onSwipeStateChanged receives true only
     * for a mainly rightward horizontal fling, and false otherwise.
     */
    public interface SwipeListener {
        boolean canSwipe();

        void onSwipeStateChanged(boolean isUnderSwipe);
    }

}
