/*
 * Horizontal strip that turns touch gestures into SwipeListener callbacks whose last argument is 0
 * for press, 1 for move and 2 for release. A press reports which of letterCount equal-width slots
 * was hit. A move reports its travel as a fraction of the width once that travel exceeds a
 * density-scaled threshold. A release is reported only after a move.
 */
package com.velrodex.sms.gifview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.velrodex.sms.util.AppUtils;

public class LetterIndexView extends LinearLayout {
    SwipeListener listener;
    /**
     * Static, so a value set through any instance's constructor or setStabCount applies to every
     * instance.
     */
    public static int letterCount = 8;
    Context context;
    private int lastIndex = -1;
    private boolean moved=false;

    /**
     * Minimum travel in pixels before a move is reported; the count constructor raises it to four
     * times the density.
     */
    private float threshold = 3f * AppUtils.getDisplayDensity();

    public LetterIndexView(Context context, int stabCount) {
        super(context);
        this.context = context;
        letterCount = stabCount;
        threshold = AppUtils.getDisplayDensity() * 4f;
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private float downX, moveX, startX;

    private int touchIndex;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        SwipeListener listener = this.listener;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startX = downX;
                // At width 400 with 8 slots, x=130 gives 130/400*8=2.6, truncated to slot 2.
                touchIndex = (int) (downX / getWidth() * letterCount);
                if (listener != null) {
                    if (touchIndex != lastIndex) {
                        lastIndex = touchIndex;

                        listener.onSwipe((int) downX, 0, touchIndex, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                float offSx = moveX - startX;
                if (listener != null) {
                    if (startX != moveX) {
                        float curThreshold = Math.abs(moveX - startX);
                        if (curThreshold > threshold) {
                            // Resetting the start makes each report measure travel since the
                            // previous report; with a 9-pixel threshold, a move from 100 to 110
                            // reports 10/width and rebases at 110.
                            startX = moveX;
                            float offSet = offSx / getWidth();
                            listener.onSwipe((int) moveX, offSet, touchIndex, 1);
                            moved=true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                downX = 0;
                lastIndex=-1;
                startX = 0;
                // Uses the last reported move position; a tap without a reported move sends no
                // release.
                if (listener != null&&moved) {
                    listener.onSwipe((int) moveX, 0, touchIndex, 2);
                }
                moved=false;
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    /**
     * 向外公开的方式
     *
     * @param onTouchingLetterChangedLisenter
     */
    public void setOnTouchingLetterChangedListener(
            SwipeListener onTouchingLetterChangedLisenter) {
        this.listener = onTouchingLetterChangedLisenter;
    }

    /**
     * 事件回调
     *
     */
    public interface SwipeListener {

        void onSwipe(int location, float ratio, int index, int action);
    }

    public void setStabCount(int count) {
        letterCount = count;
    }
}
