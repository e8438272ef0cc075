package com.velrodex.sms.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row whose top view (the surface, its last child) slides sideways over the views under
 * it. Sliding left opens the row on the views at its right end (call, delete ...); sliding right
 * is a quick gesture that springs back, and listeners learn how far it went (onRelease).
 */
public class ShowModeConfig extends FrameLayout {
    public enum ShowMode {
        /** The views under the surface stay put while it slides. */
        LayDown,
        /** The views under the surface move in with it. */
        PullOut
    }

    public enum OpenStatus {
        Open, Close, Middle
    }

    /**
     * Callbacks of one row; every method has an empty default.
     */
    public interface SwipeItemListener {
        default void onStartOpen(ShowModeConfig layout) {
        }

        default void onOpen(ShowModeConfig layout) {
        }

        default void onStartClose(ShowModeConfig layout) {
        }

        default void onClose(ShowModeConfig layout) {
        }

        /** The surface moved to left, top. */
        default void onUpdate(ShowModeConfig layout, int left, int top) {
        }

        /** The finger left the surface with these velocities. */
        default void onHandRelease(ShowModeConfig layout, float xVelocity, float yVelocity) {
        }

        /** The finger left the surface this far from its closed place (positive: slid right). */
        default void onRelease(ShowModeConfig layout, float left) {
        }

        /** How far the row is open, from 0 (closed) to 1 (open). */
        default void onSwipeProgress(ShowModeConfig layout, float fraction) {
        }
    }

    private final List<SwipeItemListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private boolean rightSwipeEnabled = true;
    private OpenStatus lastStatus = OpenStatus.Close;

    public ShowModeConfig(Context context) {
        this(context, null);
    }

    public ShowModeConfig(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowModeConfig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * The widest of the views under the surface: how far the row opens.
     */
    private int getOpenWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != GONE) {
                width = Math.max(width, v.getMeasuredWidth());
            }
        }
        return width;
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        requestLayout();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * Whether the row opens on the views at its right end (by sliding left).
     */
    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeItemListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeItemListener listener) {
        listeners.remove(listener);
    }

    public OpenStatus getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null || surface.getLeft() == getPaddingLeft()) {
            return OpenStatus.Close;
        }
        if (surface.getLeft() == getPaddingLeft() - getOpenWidth()) {
            return OpenStatus.Open;
        }
        return OpenStatus.Middle;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveSurfaceTo(getPaddingLeft() - getOpenWidth(), smooth);
    }

    public void close() {
        close(true);
    }

    /** Closes the row when it is open, else opens it. */
    public void toggleSwipe() {
        if (getOpenStatus() == OpenStatus.Open) {
            close();
        } else {
            open();
        }
    }

    public void close(boolean smooth) {
        moveSurfaceTo(getPaddingLeft(), smooth);
    }

    private void moveSurfaceTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            surface.offsetLeftAndRight(left - surface.getLeft());
            placeBottomViews();
            dispatchStatus();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        int surfaceLeft = surface == null ? 0 : surface.getLeft();
        super.onLayout(changed, left, top, right, bottom);
        if (surface != null && surfaceLeft != surface.getLeft() && lastStatus != OpenStatus.Close) {
            // keep the open row open across layouts
            surface.offsetLeftAndRight(surfaceLeft - surface.getLeft());
        }
        placeBottomViews();
    }

    /**
     * The views under the surface sit at the row's right end; in PullOut mode they follow the
     * surface in.
     */
    private void placeBottomViews() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int right = getWidth() - getPaddingRight();
        for (int i = 0; i < getChildCount() - 1; i++) {
            View v = getChildAt(i);
            int w = v.getMeasuredWidth();
            int left = showMode == ShowMode.PullOut ? Math.max(surface.getRight(), right - w) : right - w;
            if (surface.getLeft() >= getPaddingLeft()) {
                left = right - w;
            }
            v.layout(left, v.getTop(), left + w, v.getTop() + v.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void dispatchStatus() {
        OpenStatus status = getOpenStatus();
        if (status == lastStatus) {
            return;
        }
        OpenStatus before = lastStatus;
        lastStatus = status;
        for (SwipeItemListener listener : new ArrayList<>(listeners)) {
            if (status == OpenStatus.Open) {
                listener.onOpen(this);
            } else if (status == OpenStatus.Close) {
                listener.onClose(this);
            } else if (before == OpenStatus.Close) {
                listener.onStartOpen(this);
            } else {
                listener.onStartClose(this);
            }
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int min = rightSwipeEnabled ? getPaddingLeft() - getOpenWidth() : getPaddingLeft();
            int max = getPaddingLeft() + getWidth();
            return Math.max(min, Math.min(max, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            placeBottomViews();
            int openWidth = getOpenWidth();
            float fraction = openWidth == 0 ? 0 : Math.max(0f, Math.min(1f, (getPaddingLeft() - left) / (float) openWidth));
            for (SwipeItemListener listener : new ArrayList<>(listeners)) {
                listener.onUpdate(ShowModeConfig.this, left - getPaddingLeft(), top);
                listener.onSwipeProgress(ShowModeConfig.this, fraction);
            }
            dispatchStatus();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int offset = releasedChild.getLeft() - getPaddingLeft();
            for (SwipeItemListener listener : new ArrayList<>(listeners)) {
                listener.onHandRelease(ShowModeConfig.this, xvel, yvel);
                listener.onRelease(ShowModeConfig.this, offset);
            }
            int openWidth = getOpenWidth();
            boolean open = offset < 0 && (xvel < 0 || -offset > openWidth / 2);
            int target = open ? getPaddingLeft() - openWidth : getPaddingLeft();
            if (dragHelper.settleCapturedViewAt(target, releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(ShowModeConfig.this);
            }
        }
    };
}
