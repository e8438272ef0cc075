package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * MAX_VALUE >> 2 is 536870911, which fits the 30-bit size field of a MeasureSpec. The top two bits
 * carry the mode.
 */
public class ExpandedGridView extends GridView {
	public ExpandedGridView(Context context) {
		super(context);
	}

	public ExpandedGridView(Context cxt, AttributeSet attrs) {
		super(cxt, attrs);
	}

	public ExpandedGridView(Context cxt, AttributeSet attrs, int defStyle) {
		super(cxt, attrs, defStyle);
	}

	/** {@inheritDoc} */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Very large AT_MOST height so the grid lays out all of its rows
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		
	}
	
	
	
}
