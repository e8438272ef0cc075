/*
 * Watches the touch events that pass through an app bar's intercept check and snaps the bar open
 * or closed at the end of a gesture. On down it records the start Y. Moves update the last
 * direction. On up or cancel, a travel beyond 80% of the touch slop expands or collapses the bar
 * based on that direction. The superclass still decides interception, so the snapping is a side
 * effect.
 */
package com.velrodex.nextsms.mainframe;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;

import com.google.android.material.appbar.AppBarLayout;

public  class QuickBehaviorHelper extends AppBarLayout.Behavior {
    public int touchSlop;
    public float lastRawY;
    public boolean movingDown;
    /**
     * May be null, which lets every touch be tracked; when present, canDrag gates tracking.
     */
    private final AppBarLayout.Behavior.DragCallback headerCallback;
    boolean tracking = false;
    float downRawY = 0f;

    public QuickBehaviorHelper(@Nullable AppBarLayout.Behavior.DragCallback headerCallback) {
        this.headerCallback = headerCallback;
        setDragCallback(headerCallback);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (headerCallback == null || headerCallback.canDrag(child)) {
            final int action = MotionEventCompat.getActionMasked(ev);
            if (action == MotionEvent.ACTION_DOWN) {
                downRawY = ev.getRawY();
                lastRawY = ev.getRawY();
                tracking = true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (lastRawY != ev.getRawY()) {
                    // True when raw Y decreased, i.e. the finger moved toward the top of the
                    // screen. Equal Y values keep the previous direction.
                    movingDown = (lastRawY - ev.getRawY()) > 0;
                    lastRawY = ev.getRawY();
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ViewConfiguration config = ViewConfiguration.get(parent.getContext());
                // Recomputed on every up or cancel from the parent's context.
                touchSlop = (int) (config.getScaledTouchSlop() * 0.8);
                boolean dragging = (Math.abs(downRawY - ev.getRawY()) > touchSlop);
                if (tracking && dragging) {
                    tracking = false;
                    // Example: down at 600, last move to 560 sets movingDown, and up at 560 has
                    // travel 40; if that exceeds the slop, setExpanded(false) collapses the bar.
                    child.setExpanded(!movingDown);
                    // Clearing tracking means only one snap happens per down event.
                    downRawY = ev.getRawY();
                }
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }
}
