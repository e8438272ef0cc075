/*
 * ScrollView whose measured height is capped at a maximum. The maximum is read from the
 * android:maxHeight attribute in XML or set later through setMaxHeight. The view measures as a
 * normal ScrollView first and then lowers only the height, leaving the width as measured.
 */
package com.velrodex.sms.recipient;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.velrodex.sms.res.ResourceIds;

public class MaxHeightScrollView extends ScrollView {
    /**
     * Sentinel meaning no cap; it is also the default when the XML attribute is absent.
     */
    private static final int NO_MAX_HEIGHT = -1;
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styled = context.obtainStyledAttributes(
                attrs,
                ResourceIds.CircleFlowStyleable.MaxHeightScrollView,
                0,
                0);
        maxHeight = styled.getDimensionPixelSize(ResourceIds.CircleFlowStyleable.MaxHeightScrollView_android_maxHeight, NO_MAX_HEIGHT);
        // The styled attributes are recycled once the value has been read.
        styled.recycle();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, content measuring 900px with a maxHeight of 600 yields a measured height of
        // 600, while content of 400px stays at 400.
        if (maxHeight != NO_MAX_HEIGHT) {
            setMeasuredDimension(getMeasuredWidth(), Math.min(getMeasuredHeight(),
                    maxHeight));
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
