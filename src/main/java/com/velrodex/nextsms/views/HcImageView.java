/*
 * An ImageView that also carries an integer state, 0 until set, which callers store with setState
 * and read back with getState; drawing is left entirely to ImageView.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HcImageView extends ImageView {
	private int mState = 0;
	private byte[] imageData;

	public HcImageView(Context context) {
		super(context);
	}

	public HcImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HcImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		this.mState = state;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
