/*
 * Frame layout that tracks, for each gesture, whether the finger is still within a vertical slop
 * of its starting point, and reports the result through isVerticalMove. It only observes events in
 * dispatchTouchEvent and always passes them on to normal dispatch, so it consumes or blocks
 * nothing.
 */
package com.velrodex.sms.widget2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TouchSlopLayout extends FrameLayout{
    private int touchSlop;

    private float downY;

    private boolean verticalMove;

    public TouchSlopLayout(Context context) {
        super(context);
        initTouchSlop();
    }

    public TouchSlopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public TouchSlopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    private void initTouchSlop() {
        // Twice the platform's scaled touch slop; for example, a scaled slop of 8 px gives 16.
        this.touchSlop = 2 * ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public boolean isVerticalMove(){
        return verticalMove;
    }

    /**
     * Latches true once a move leaves the slop and stays true until the next ACTION_DOWN, so
     * verticalMove cannot become true again within that gesture.
     */
    boolean intercepted = false;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                this.downY = ev.getY();
                verticalMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceY = downY - ev.getY();
                if (intercepted) {
                    verticalMove = false;
                } else {
                    // True while the vertical distance from the down point is under the slop. With
                    // a slop of 16, a 10 px move keeps it true, and a 20 px move sets it false for
                    // the rest of the gesture. Other actions leave both flags unchanged.
                    verticalMove = Math.abs(distanceY) < touchSlop;
                    if(!verticalMove){
                        intercepted = true;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
