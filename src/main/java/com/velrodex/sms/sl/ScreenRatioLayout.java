/*
 * A LinearLayout that turns any non-exact width request into an exact width tied to the screen
 * width before measuring its children. widthRatio is 0.85 in both constructors.
 */
package com.velrodex.sms.sl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ScreenRatioLayout extends LinearLayout {
    private float widthRatio;

    public ScreenRatioLayout(Context context) {
        super(context);
        this.widthRatio = 0.85f;
    }

    public ScreenRatioLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.widthRatio = 0.85f;
    }

    @Override // android.widget.LinearLayout, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        // An exact width from the parent is kept as given.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
            int size = View.MeasureSpec.getSize(widthMeasureSpec);
            // The upper bound is 85% of the display width, truncated to an int.
            int maxWidth = (int) (this.widthRatio * widthPixels);
            // Keep the width between 40% of the screen and the configured ratio
            if (size > maxWidth || size < widthPixels * 0.4f) {
                // Sizes outside the range are replaced by the maximum, not clamped. On a
                // 1080-pixel screen the bounds are 432 and 918, so 1000 and 300 both become 918
                // while 600 stays 600.
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY);
            } else {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
