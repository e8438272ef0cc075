/*
 * GridView that measures itself as tall as its content needs instead of the height its parent
 * offers.
 */
package com.velrodex.sms.gifview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ExpandedGridView extends GridView {

    public ExpandedGridView(Context context) {
        super(context, null);
    }

    public ExpandedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every row is laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // A MeasureSpec keeps its mode in the top two bits, hence the shift by two; the width spec
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
