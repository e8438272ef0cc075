/*
 * Forces a RelativeLayout to be square by measuring it, and laying out its children, with a height
 * spec copied from its width.
 */
package com.velrodex.sms.localmedia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }
    
    // Measures the children with the measured width as both width and height, keeping the layout square.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a minimum of 0 returns the spec size for AT_MOST or EXACTLY and 0
        // for UNSPECIFIED, so an unspecified width makes the layout 0 by 0.
        int parentWidth = getDefaultSize(0, widthMeasureSpec);
        int parentHeight = getDefaultSize(0, heightMeasureSpec);
        // This provisional size lets getMeasuredWidth below return the parent width;
        // super.onMeasure then overwrites it. For example, a 480 AT_MOST width becomes EXACTLY 480
        // for both dimensions.
        this.setMeasuredDimension(parentWidth, parentHeight);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
