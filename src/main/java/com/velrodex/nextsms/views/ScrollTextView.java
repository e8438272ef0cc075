/*
 * Scrolls one line of text sideways as a looping marquee driven by a linear Scroller. restart
 * places the text just off the right edge, and startScroll moves it until it has left past the
 * left edge. stopScroll saves the position so that the next startScroll resumes from there.
 * computeScroll starts a new run each time one finishes.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class ScrollTextView extends TextView {

	private Scroller scroller;
	private int duration = 250;
	private int scrollX = 0;

	private boolean paused = true;

	public ScrollTextView(Context context) {
		this(context, null);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine();
		setEllipsize(null);

		// Stays hidden until the first startScroll.
		setVisibility(View.INVISIBLE);
	}

	public void restart() {
		scrollX = this.getWidth() * -1;
		paused = true;
		startScroll();
	}

	public void startScroll() {
		if (paused) {
			this.setHorizontallyScrolling(true);
			scroller = new Scroller(getContext(), new LinearInterpolator());
			this.setScroller(scroller);
			int scrollingLen = measureTextWidth();
			int distance = scrollingLen
					- (getWidth() + scrollX);
			// The time scales with the share of the span still to cover. A width of 200 and text
			// of 300 give a span of 500; resumed at x 100, the distance is 500 - 300 = 200 and the
			// time is 250 * 200 / 500 = 100 ms.
			int duration =new Double(this.duration * distance * 1.00
					/ scrollingLen).intValue();
			setVisibility(View.VISIBLE);
			scroller.startScroll(scrollX, 0, distance, 0, duration);
			paused = false;
		}
	}

	/**
	 * Text width plus view width: the whole span from entering at the right edge to leaving at the
	 * left.
	 */
	private int measureTextWidth() {
		TextPaint textPaint = this.getPaint();
		Rect bounds = new Rect();
		String text = this.getText().toString();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.width() + this.getWidth();
	}

	public void stopScroll() {
		if (scroller != null && !paused) {
			paused = true;
			scrollX = scroller.getCurrX();
			scroller.abortAnimation();
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if ((null != scroller) && scroller.isFinished() && !paused) {
			this.restart();
		}
	}

	public int getRndDuration() {

		return duration;
	}

	public void setRndDuration(int duration) {

		this.duration = duration;
	}

	public boolean isPaused() {
		return paused;
	}

}
