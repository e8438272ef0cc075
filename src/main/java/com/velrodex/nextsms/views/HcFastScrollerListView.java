/*
 * A ListView that drives its own FastScroller alongside the platform fast-scroll flag. Enabling
 * creates the scroller and a scroll listener that feeds it positions, and disabling hides and
 * drops it. In both cases the flag is also passed to super. While a scroller exists, it gets the
 * first look at intercepted touches and touch events, receives size changes, and draws after the
 * list.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velrodex.sms.ui2.FastScroller;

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
        if (fastScroller != null) {
            // When the scroller reports the event as handled, it is consumed here and the list
            // itself does not react to it.
            boolean intercepted = fastScroller.handleTouch(ev);
            if (intercepted) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        if (enabled) {
            // The scroller is created only once, so enabling again keeps the existing scroller and
            // listener.
            if (fastScroller == null) {
                fastScroller = new FastScroller(getContext(), this);
                // ListView keeps a single scroll listener, so this replaces any listener set
                // earlier.
                setOnScrollListener(new FastScrollScrollListener(this));
            }
        } else {
            if (fastScroller != null) {
                fastScroller.hide();
                fastScroller = null;
            }
        }

        super.setFastScrollEnabled(enabled);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (fastScroller != null) {
            // Claiming the touch here sends the rest of the gesture to onTouchEvent, where the
            // scroller again gets the first look.
            boolean intercepted = fastScroller.handleDown(ev);
            if (intercepted) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (fastScroller != null) {
            // Forwarded before super, so the scroller has the new size before the list reacts to
            // it.
            fastScroller.onSizeChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn after the list so that the scroller appears over the rows.
        super.onDraw(canvas);

        if (fastScroller != null) {
            fastScroller.draw(canvas);
        }
    }

    /**
     * Passes scroll positions on to the list's scroller while there is one.
     */
    private static class FastScrollScrollListener implements OnScrollListener {
        private final HcFastScrollerListView listView;

        FastScrollScrollListener(HcFastScrollerListView listView) {
            this.listView = listView;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Disabling drops the scroller but leaves this listener installed, hence the null
            // check.
            if (listView.fastScroller != null) {
                listView.fastScroller.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }
}
