package com.velrodex.sms.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup that shows its content next to an anchor view and closes on an outside touch.
 */
public class AnchorPopup extends PopupWindow {
    /** Below the anchor, or above it when the content does not fit under it on screen. */
    public static final int DEFAULT_POSITION = 0;
    public static final int POSITION_BELOW = 1;
    public static final int POSITION_ABOVE = 2;

    private final Context context;

    public AnchorPopup(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View anchor, int position) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        boolean above = position == POSITION_ABOVE
                || (position == DEFAULT_POSITION && location[1] + anchor.getHeight() + height > screenHeight);
        if (above) {
            showAsDropDown(anchor, 0, -anchor.getHeight() - height);
        } else {
            showAsDropDown(anchor);
        }
    }
}
