/*
 * Replaces the height spec so the grid's own measurement includes every row.
 */
package com.velrodex.sms.newemoji.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that measures its full height instead of scrolling.
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NoScrollGridView extends GridView{


    public NoScrollGridView(Context context) {
        super(context,null);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 fits MeasureSpec's 30 size bits as a very large bound, and
        // AT_MOST lets GridView report the total height of all its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
