/*
 * TextView that draws its text rotated 45 degrees counterclockwise.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView {
	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Shifts left by an eighth of the width and down by half the height before rotating about
		// the new origin.
		canvas.translate(-getMeasuredWidth() / 8, getMeasuredHeight() / 2);
		canvas.rotate(-45);
		super.onDraw(canvas);
	}
}
