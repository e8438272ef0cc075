package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A layout that hands the touches nobody inside it takes to one default view (the pattern grid), so
 * a pattern can be started beside the grid.
 */
public class TouchRecipientLayout extends LinearLayout {
    private View defaultTouchRecipient;
    private final Rect tempRect = new Rect();

    public TouchRecipientLayout(Context context) {
        super(context);
    }

    public TouchRecipientLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultTouchRecepient(View defaultTouchRecipient) {
        this.defaultTouchRecipient = defaultTouchRecipient;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (defaultTouchRecipient == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (super.dispatchTouchEvent(ev)) {
            return true;
        }
        tempRect.set(0, 0, 0, 0);
        offsetRectIntoDescendantCoords(defaultTouchRecipient, tempRect);
        ev.setLocation(ev.getX() + tempRect.left, ev.getY() + tempRect.top);
        return defaultTouchRecipient.dispatchTouchEvent(ev);
    }
}
