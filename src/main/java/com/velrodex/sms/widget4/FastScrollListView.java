/*
 * A ListView that draws and drives its own FastScroller in place of the platform's fast-scroll
 * thumb. While present, the scroller draws over the list after normal drawing and gets the first
 * chance at each touch event. It is also told of size changes and scroll positions. Every hook
 * skips it when it is null, which is the disabled state.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import com.velrodex.sms.ui2.FastScroller;

public class FastScrollListView extends ListView {
    private boolean fastScrollEnabled;
    private FastScroller fastScroller;

    public FastScrollListView(Context context) {
        super(context);
    }

    public FastScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.fastScroller != null) {
            this.fastScroller.draw(canvas);
        }
    }

    /**
     * The scroller sees each event first; ListView intercepts only when the scroller declines, so
     * a drag on the thumb is not taken as list scrolling.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean consumed = false;
        if (this.fastScroller != null) {
            consumed = this.fastScroller.handleDown(event);
        }
        if (!consumed) {
            consumed = super.onInterceptTouchEvent(event);
        }
        return consumed;
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        if (this.fastScroller != null) {
            this.fastScroller.onSizeChanged(w, h, oldW, oldH);
        }
        super.onSizeChanged(w, h, oldW, oldH);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        if (this.fastScroller != null) {
            consumed = this.fastScroller.handleTouch(event);
        }
        if (!consumed) {
            consumed = super.onTouchEvent(event);
        }
        return consumed;
    }

    public void setFastScrollEnabled(boolean enabled) {
        if (enabled) {
            if (this.fastScroller == null) {
                // Created only once; enabling again while a scroller exists keeps the current one.
                this.fastScroller = new FastScroller(getContext(), this);
                // Replaces any scroll listener set earlier, since the list keeps only one. It
                // reads the field on every call, so it stops forwarding once the scroller is set
                // to null.
                setOnScrollListener(new OnScrollListener() {
                    public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (fastScroller != null) {
                            fastScroller.onScroll(v, firstVisibleItem, visibleItemCount, totalItemCount);
                        }
                    }

                    public void onScrollStateChanged(AbsListView v, int scrollState) {
                    }
                });
            }
        } else if (this.fastScroller != null) {
            this.fastScroller.hide();
            this.fastScroller = null;
        }
        // The built-in fast scroller is turned off on both paths, so only the custom one is shown.
        super.setFastScrollEnabled(false);
    }
}
