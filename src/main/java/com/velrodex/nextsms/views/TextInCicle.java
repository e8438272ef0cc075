/*
 * Draws a filled circle, orange by default, with a short text centered on it, and sizes itself to
 * a square just large enough for that text. The size is set only when layout params pass through
 * setLayoutParams, and each setter posts one shared runnable that invalidates the view on the UI
 * thread.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velrodex.sms.util.AppUtils;

public class TextInCicle extends View {
	private Paint textPaint;
	private Paint circlePaint;
	private final int defaultColor = Color.WHITE;
	private final int defaultPadding = 4;
	private int mTextColor=defaultColor;
	private String mText = "";
	/**
	 * One instance is reused for every post, so repeated setter calls queue the same redraw.
	 */
	private Runnable invalidateRunnable=new InvalidateRunnable(this);
	private static final int circleColor=0xFFFD5502;

	public TextInCicle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TextInCicle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TextInCicle(Context context) {
		super(context);
		initView(context);
	}

	void initView(Context context) {
		initTextPaint();
		initCirclePaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Radius is half the layout params width, so the circle fills the square that adjustSize
		// produced, centered at (radius, radius).
		int radius=getLayoutParams().width/2;
		canvas.drawCircle(radius, radius, radius, circlePaint);
		if (!TextUtils.isEmpty(mText)) {
			Rect rect = new Rect();
			textPaint.getTextBounds(mText, 0, mText.length(), rect);
			// Text bounds are relative to the drawing origin, so subtracting their center from the
			// view's center centers the glyph box both ways, with dy used as the baseline.
			int dx = (getWidth() / 2 - rect.centerX());
			int dy = (getHeight() / 2 - rect.centerY());
			canvas.drawText(mText, dx, dy, textPaint);
		}
	}



	private void initTextPaint() {
		textPaint = new Paint();
		textPaint.setColor(mTextColor);
		// Initial text size is 4 times the display density from AppUtils, e.g. 8 px at density 2.
		float sp=4;
		sp*=AppUtils.getDensity();
		textPaint.setTextSize(sp);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

	}

	private void initCirclePaint() {
		circlePaint = new Paint();
		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);

	}

	private int getTextWidth() {
		return (int) textPaint.measureText(mText);
	}

	private float getTextHeight() {
		return textPaint.getTextSize();
	}

	@Override
	public void setLayoutParams(final ViewGroup.LayoutParams params) {
		adjustSize(params);
		super.setLayoutParams(params);
	}


	/**
	 * Side length is the larger of text size and measured text width, plus 5 density units; with
	 * density 2, size 8 px and a text 9 px wide, width and height both become 9 + 10 = 19 px.
	 * Later text or size changes do not resize the view until setLayoutParams runs again.
	 */
	final void adjustSize(ViewGroup.LayoutParams params) {
		int size = (int) (getTextHeight() > getTextWidth() ? getTextHeight()
				: getTextWidth());
		params.width = (int) (size+5*AppUtils.getDensity());
		params.height = params.width;
	}
	public void setText(String text){
		mText=text;
		post(invalidateRunnable);
	}
	public void setTextSize(int size){
		textPaint.setTextSize(size);
		post(invalidateRunnable);
	}
	public String getText(){
		return mText;

	}
	public void setTextColor(int color){
		textPaint.setColor(color);
		post(invalidateRunnable);
	}
	public void setCicleColor(int color){
		circlePaint.setColor(color);
		post(invalidateRunnable);
	}



	private static class InvalidateRunnable implements Runnable {
		private final View view;

		InvalidateRunnable(View view) {
			this.view = view;
		}

		@Override
		public void run() {
			view.invalidate();
		}
	}
}
