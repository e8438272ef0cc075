package com.velrodex.sms.decorationoffsets;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads the offsets an item view keeps around itself: its layout margins.
 */
public class ItemOffsets {

    /**
     * Puts the view's margins into r; a view without margin layout params gives all zeros.
     */
    public void applyOffsets(Rect r, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            r.set(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
        } else {
            r.set(0, 0, 0, 0);
        }
    }
}
