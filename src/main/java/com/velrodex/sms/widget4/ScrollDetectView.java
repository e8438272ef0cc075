package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Vertical scroll view that reports its scroll offsets, the finger moving or lifting, and reaching
 * its top or bottom.
 */
public class ScrollDetectView extends ScrollView {

    public interface ScrollStateListener {
        void onTouchRelease();

        void onTouchMove();

        void onScrolling();

        void onReachTop();

        void onReachBottom();
    }

    public interface ScrollChangeListener {
        void onScrollPositionChanged(int offsetX, int offsetY, int oldOffsetX, int oldOffsetY);
    }

    private ScrollStateListener stateListener;
    private ScrollChangeListener changeListener;

    public ScrollDetectView(Context context) {
        super(context);
    }

    public ScrollDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDetectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(ScrollStateListener listener) {
        this.stateListener = listener;
    }

    public void setOnScrollChange(ScrollChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * The scrolled content (the single child), or null while there is none.
     */
    public View getView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (changeListener != null) {
            changeListener.onScrollPositionChanged(l, t, oldl, oldt);
        }
        if (stateListener == null) {
            return;
        }
        stateListener.onScrolling();
        View content = getView();
        if (t <= 0) {
            stateListener.onReachTop();
        } else if (content != null && t + getHeight() >= content.getMeasuredHeight()) {
            stateListener.onReachBottom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (stateListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    stateListener.onTouchMove();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stateListener.onTouchRelease();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
