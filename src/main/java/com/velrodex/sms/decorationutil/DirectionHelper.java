package com.velrodex.sms.decorationutil;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells the layout direction (ViewCompat.LAYOUT_DIRECTION_LTR or _RTL) of a list.
 */
public class DirectionHelper {

    public int getLayoutDirection(RecyclerView parent) {
        return ViewCompat.getLayoutDirection(parent);
    }
}
