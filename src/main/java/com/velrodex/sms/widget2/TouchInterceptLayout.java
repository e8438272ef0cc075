package com.velrodex.sms.widget2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container that lets a listener see every touch before its children do; the listener decides
 * whether the normal dispatch runs (through superDispatchTouchEvent).
 */
public class TouchInterceptLayout extends FrameLayout {

    public interface TouchListener {
        boolean dispatchTouchEvent(MotionEvent ev);
    }

    private TouchListener touchListener;

    public TouchInterceptLayout(Context context) {
        super(context);
    }

    public TouchInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchViewlst(TouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * The normal dispatch to this layout and its children.
     */
    public boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            return touchListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
