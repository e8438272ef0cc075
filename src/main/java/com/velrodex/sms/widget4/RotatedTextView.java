/*
 * Draws its text rotated 45 degrees counterclockwise, after shifting the canvas left by an eighth
 * of its width and down by half its height.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotatedTextView extends TextView {

	public RotatedTextView(Context context, AttributeSet aSet) {
		super(context, aSet);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(-getMeasuredWidth() / 8, getMeasuredHeight() / 2);
		canvas.rotate(-45);
		super.onDraw(canvas);
	}

}
