/*
 * An ExpandableListView that measures its height as the total height of its rows instead of the
 * height its parent offers.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class WrapContentExpandableListView extends ExpandableListView {
    public WrapContentExpandableListView(Context context) {
        super(context);
    }

    public WrapContentExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The size is shifted right by two because a MeasureSpec keeps its mode in the top two bits,
     * so a larger size would corrupt the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure all rows so the list takes its full content height
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
