package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.velrodex.sms.ui.FastScroller;

/**
 * ListView that hands touch, size changes and drawing to a FastScroller it owns. The scroller
 * exists only while fast scroll is enabled.
 */
public class HcFastScrollerListView extends ListView {

    FastScroller fastScroller;
    private boolean mFastScrollEnabled;

    public HcFastScrollerListView(Context context) {
        super(context);
    }

    public HcFastScrollerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HcFastScrollerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller sees touches first. When it consumes one, the list does not scroll for it.
        if (fastScroller != null) {
            boolean intercepted = fastScroller.onTouchEvent(ev);
            if (intercepted) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        if (enabled) {
            // The scroller is created only once. Enabling again neither builds another nor
            // re-registers the scroll listener. Setting that listener replaces any set earlier
            // through setOnScrollListener.
            if (fastScroller == null) {
                fastScroller = new FastScroller(getContext(), this);
                setOnScrollListener(new FastScrollScrollListener(this));
            }
        } else {
            if (fastScroller != null) {
                // The scroller is stopped before its reference is dropped, so it stops acting on
                // this list.
                fastScroller.stop();
                fastScroller = null;
            }
        }

        super.setFastScrollEnabled(enabled);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (fastScroller != null) {
            boolean intercepted = fastScroller.onInterceptTouchEvent(ev);
            if (intercepted) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The scroller gets the new size before the list handles it.
        if (fastScroller != null) {
            fastScroller.onSizeChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after the list content so the scroller appears on top.
        if (fastScroller != null) {
            fastScroller.draw(canvas);
        }
    }
}
