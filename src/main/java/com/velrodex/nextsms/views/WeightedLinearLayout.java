/*
 * Linear layout whose width, unless the parent fixes it exactly, is forced to an exact value
 * between 40% and 85% of the screen width.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class WeightedLinearLayout extends LinearLayout {
	private float maxWidthRatio = 0.85f;

	public WeightedLinearLayout(Context context) {
		super(context);
	}

	public WeightedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;

		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		if (specMode != MeasureSpec.EXACTLY) {
			// We need to set the maximum width for adaptive mode.
			int specSize = MeasureSpec.getSize(widthMeasureSpec);
			int maxSize = (int) (screenWidth * maxWidthRatio);

			// Example on a 1080 px screen: the limit is 918 px; a requested 600 stays 600, while
			// 1080 or 300 both become 918, since anything below 432 falls back to the maximum.
			if (specSize > maxSize || specSize < screenWidth * 0.4f) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY);
			} else {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.EXACTLY);
			}

		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
