package com.velrodex.sms.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup that holds a small panel (the reaction picker) just above the view it belongs to, or
 * below it when there is no room above. A touch outside closes it.
 */
public class StatusPopup extends PopupWindow {
    public static final String TAG = "StatusPopup";

    private final View content;

    public StatusPopup(Context context, View content) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.content = content;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View anchor, String tag) {
        Log.d(tag, "show popup");
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int height = content.getMeasuredHeight();
        if (location[1] >= height) {
            showAsDropDown(anchor, 0, -(anchor.getHeight() + height));
        } else {
            showAsDropDown(anchor);
        }
    }
}
