/*
 * Turns horizontal touches into LetterChangeListener callbacks, with action codes 0, 1 and 2. A
 * down reports the column under the finger. A move beyond the slop threshold reports the signed
 * fraction of the width travelled. An up reports a final event, but only if a move was reported.
 * The column count is static, so every instance shares it.
 */
package com.velrodex.sms.newemoji.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.velrodex.sms.util.AppUtils;

public class ScrollLinelayout extends LinearLayout {

    /**
     * Shared by all instances; the int constructor and setData overwrite it for everyone. Defaults
     * to 7.
     */
    public static int number = 7;
    private boolean moved = false;
    private int lastIndex = -1;
    private int letterIndex;
    LetterChangeListener letterListener;
    private float touchX;
    private float moveX;
    private float lastX;
    private float slopThreshold;
    Context context;

    public ScrollLinelayout(Context context,int gridItem) {
        super(context);
        this.context=context;
        number = gridItem;

        // Four density units of slop. The AttributeSet constructor leaves it at 0, so any nonzero
        // move passes the check there.
        slopThreshold = 4 * AppUtils.getDensity();
    }

	public ScrollLinelayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
		this.context = context;
    }
    public void setData(int ScenesType) {
    	// Only types 3 and 4 change the column count; any other value leaves it as it was.
    	if (ScenesType == 3) {
    		number=7;
    	}else if (ScenesType==4) {
    		number = 8;
    	}


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
                LetterChangeListener listener = letterListener;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                lastX = touchX;
                // Float division, then truncation. With width 700, number 7 and touchX 250, the
                // result is 250/700*7 = 2.5, which becomes column 2.
                letterIndex= (int) (touchX /getWidth()*number);// column under the touch
                    if (listener != null) {
                        // The up handler resets lastIndex to -1, so the first down after an up
                        // always reports.
                        if (letterIndex != lastIndex) {
                            lastIndex = letterIndex;
                            listener.onLetterChanged((int) touchX, 0, letterIndex, 0);
                        }
                    }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                float xDistance = moveX - lastX;
                // lastX advances only when a move is reported, so small moves add up until they
                // pass the slop. With width 700, a reported 70 px move to the right gives a scale
                // of 0.1, while letterIndex stays the column from the down.
                if (listener != null && lastX != moveX && Math.abs(moveX - lastX) > slopThreshold) {
                    lastX = moveX;
                    lastX = moveX;
                    float scale = xDistance / getWidth();

                        listener.onLetterChanged((int) moveX, scale, letterIndex, 1);
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clears the position state so the next gesture starts fresh.
                touchX=0;
                lastIndex=-1;
                lastX=0;

                if (listener != null) {
                    if (moved) {
                        // The final event repeats the last move position and the column from the
                        // down.
                        listener.onLetterChanged((int) moveX, 0, letterIndex, 2);
                    }
                }
                moved = false;
                break;
        }
        // Every event is consumed without calling super.dispatchTouchEvent, so child views never
        // receive touches.
        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * set listener
     *
     * @param listener
     */
    public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
        this.letterListener = listener;
    }

}
