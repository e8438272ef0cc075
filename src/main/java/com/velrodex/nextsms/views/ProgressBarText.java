/*
 * Draws a progress bar with centred text that reads prefix, whole percent and suffix, rebuilt
 * whenever the progress changes. The suffix and the text colour and size can come from the
 * ProgressBarText styleable attributes, and the prefix and suffix can also be set in code.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.velrodex.resources.attrs.StyleableAttrs;

public class ProgressBarText extends ProgressBar {

	/**
	 * Used only to set up mPaint; later colour changes go straight to the paint.
	 */
	private int mTextColor;
	private float textSize;
	String mText;
	Paint mPaint;
	/**
	 * Used as pixels: the default text size with no attributes, and the fallback when the size
	 * attribute is absent.
	 */
	private final int defaultTextSize = 18;
	private String preNotifyText;
	private String notifyText;

	public String getNotifyText() {
		return notifyText;
	}

	public void setNotifyText(String notifyText) {
		this.notifyText = notifyText;
	}

	public String getPreNotifyText() {
		return preNotifyText;
	}

	public void setPreNotifyText(String preNotifyText) {
		this.preNotifyText = preNotifyText;
	}

	private final int defaultTextColor = Color.WHITE;

	public ProgressBarText(Context context) {
		super(context);
		mTextColor = defaultTextColor;
		textSize = defaultTextSize;
		notifyText = "";
		preNotifyText = "";
		initPaint();
	}

	public ProgressBarText(Context context, AttributeSet attrs) {
		super(context, attrs);
		notifyText = "";
		preNotifyText = "";
		System.out.println("3");
		readStyledAttributes(context, attrs);
		initPaint();
	}

	public ProgressBarText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		notifyText = "";
		preNotifyText = "";
		readStyledAttributes(context, attrs);
		initPaint();
	}

	/**
	 * The text is rebuilt before the base class stores the value and redraws, so the new
	 * percentage is drawn with the new bar.
	 */
	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		super.setProgress(progress);

	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(mText, 0, mText.length(), rect);
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();

		canvas.drawText(mText, x, y, mPaint);

	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setColor(mTextColor);
		mPaint.setTextSize(textSize);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

	}

	/**
	 * Integer division truncates: progress 45 with max 200 gives 4500 / 200 = 22, so with a prefix
	 * of "Loading " and an empty suffix the text is "Loading 22".
	 */
	private void setText(int progress) {
		int percent = (progress * 100) / getMax();
		mText = preNotifyText + String.valueOf(percent) + notifyText;

	}
	/**
	 * Index 0 is the colour, 1 the text size in pixels and 2 the suffix string; the prefix is
	 * never read from attributes, and the array is recycled after reading.
	 */
	private void readStyledAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleableAttrs.ProgressBarText);
		mTextColor = ta.getColor(0, defaultTextColor);

		textSize = ta.getDimension(1, defaultTextSize);
		notifyText = ta.hasValue(2) ? ta.getString(2) : "";
		ta.recycle();
	}

	public void setTextColor(int color) {
		mPaint.setColor(color);

	}
}
