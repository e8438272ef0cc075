/*
 * A ListView that measures itself to the full height of all its rows instead of a bounded,
 * scrolling height.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WrapContentListView extends ListView {
    public WrapContentListView(Context context) {
        super(context);
    }

    public WrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large height limit so every item is laid out
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Shifting Integer.MAX_VALUE right by 2 fits the size into the bits a MeasureSpec leaves
        // beside its mode. AT_MOST then lets ListView sum every row's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
