package com.velrodex.sms.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that does not intercept horizontal moves beyond the touch slop,
 * so horizontally scrolling children keep receiving them.
 */
public class SwipeRefreshTouchLayout extends SwipeRefreshLayout {
    private float downX;
    private int touchSlop;

    /**
     * Constructor
     *
     * @param context see {@link Context}
     * @param attrs   see {@link AttributeSet}
     */
    public SwipeRefreshTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled to the screen density, in pixels.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                MotionEvent currentMotionEvent = MotionEvent.obtain(ev);
                // Reference point for horizontal drift until the next ACTION_DOWN.
                downX = currentMotionEvent.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float eventX = ev.getX();
                float slop = eventX - downX;
                // With touchSlop 8, a down at x=100 and a move to x=109 give drift 9 > 8, so this
                // returns false and the child keeps the gesture. Drift within the slop, and all
                // other actions, go to normal handling.
                if (Math.abs(slop) > touchSlop)
                    return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
