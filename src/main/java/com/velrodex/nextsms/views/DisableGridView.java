/*
 * A GridView that drops every ACTION_MOVE touch before the grid sees it, so it does not scroll,
 * while taps and other events are handled normally.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DisableGridView extends GridView {

    public DisableGridView(Context context) {
        super(context);
    }

    public DisableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Swallow move events so the grid never scrolls
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true reports the move as handled, so it reaches neither the grid nor its
            // children.
            return true;

        }
        return super.dispatchTouchEvent(event);
    }
}
