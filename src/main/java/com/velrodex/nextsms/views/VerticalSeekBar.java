/*
 * Turns the horizontal AbsSeekBar into a vertical one by swapping width and height for the
 * superclass, drawing on a canvas rotated a quarter turn, mapping touch y to progress and
 * remapping D-pad keys. It always measures itself at a fixed 12 by 100 density units, whatever the
 * parent asks. Touch tracking and progress changes go out through its own
 * OnVerticalSeekBarChangeListener.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

import com.velrodex.sms.util.AppUtils;

public class VerticalSeekBar extends AbsSeekBar {
	private int width;
	private int height;
	private Drawable thumbDrawable;
	private OnVerticalSeekBarChangeListener changeListener;

	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);
	}

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarChangeListener(
			OnVerticalSeekBarChangeListener listener) {
		changeListener = listener;
	}

	void onStartTrackingTouch() {
		if (changeListener != null) {
			changeListener.onStartTrackingTouch(this);
		}
	}

	void onStopTrackingTouch() {
		if (changeListener != null) {
			changeListener.onStopTrackingTouch(this);
		}
	}

	/**
	 * Uses the view height as the track length because the bar's long axis is vertical on screen;
	 * passing Integer.MIN_VALUE as gap keeps the thumb's current top and bottom.
	 */
	void onProgressRefresh(float scale, boolean fromUser) {
		if (thumbDrawable != null) {
			setThumbPosition(getHeight(), thumbDrawable, scale,
					Integer.MIN_VALUE);
			invalidate();
		}

		if (changeListener != null) {
			changeListener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	/**
	 * Moves the thumb along the unrotated x axis only: thumbPos is scale times the track length,
	 * less the thumb width, plus twice the thumb offset.
	 */
	private void setThumbPosition(int w, Drawable thumb, float scale, int gap) {
		int available = w + getPaddingLeft() - getPaddingRight();
		int thumbWidth = thumb.getIntrinsicWidth();
		int thumbHeight = thumb.getIntrinsicHeight();
		available -= thumbWidth;
		available += getThumbOffset() * 2;
		int thumbPos = (int) (scale * available);
		int top, bottom;
		if (gap == Integer.MIN_VALUE) {
			Rect oldBounds = thumb.getBounds();
			top = oldBounds.top;
			bottom = oldBounds.bottom;
		} else {
			top = gap;
			bottom = gap + thumbHeight;
		}
		thumb.setBounds(thumbPos, top, thumbPos + thumbWidth, bottom);
	}

	// Drawn rotated so the horizontal bar appears vertical.
	@Override
	protected void onDraw(Canvas c) {
		// Rotating by −90 degrees puts the drawing above the view; translating by −height along
		// the rotated x axis brings it back, with the bar's start at the bottom.
		c.rotate(-90);
		c.translate(-height, 0);
		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Both measure specs are ignored.
		width = (int) (12 * AppUtils.getDensity());
		height = (int) (100 * AppUtils.getDensity());
		setMeasuredDimension(width, height);
	}

	@Override
	public void setThumb(Drawable thumb) {
		thumbDrawable = thumb;
		super.setThumb(thumb);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are passed swapped so the superclass sizes its track along the view's
		// height.
		super.onSizeChanged(h, w, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar handles no touches; when enabled, every touch is reported as handled.
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			onStartTrackingTouch();
			setProgressFromTouch(event);
			break;

		case MotionEvent.ACTION_MOVE:
			setProgressFromTouch(event);
			// During a drag the parent is asked not to intercept, so a scrolling container does
			// not take the gesture.
			disallowParentIntercept();
			break;

		case MotionEvent.ACTION_UP:
			setProgressFromTouch(event);
			onStopTrackingTouch();
			setPressed(false);
			break;

		case MotionEvent.ACTION_CANCEL:
			onStopTrackingTouch();
			setPressed(false);
			break;
		}
		return true;
	}

	// Rotates D-pad keys to match the vertical orientation.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// KeyEvent.dispatch hands the rebuilt event to this view's onKeyDown, so the swapped codes
		// reach AbsSeekBar's horizontal key handling, with down acting as left and up as right.
		// Key releases are not passed on.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			KeyEvent tmpEvent;
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				tmpEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DPAD_LEFT);
				return tmpEvent.dispatch(this);
			case KeyEvent.KEYCODE_DPAD_LEFT:
				tmpEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DPAD_DOWN);
				return tmpEvent.dispatch(this);
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				tmpEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DPAD_UP);
				return tmpEvent.dispatch(this);
			case KeyEvent.KEYCODE_DPAD_UP:
				tmpEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DPAD_RIGHT);
				return tmpEvent.dispatch(this);
			default:
				tmpEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						event.getKeyCode());
				return tmpEvent.dispatch(this);
			}
		}
		return false;
	}

	/**
	 * Maps touch y to progress, with the bottom padding edge as 0 and the top padding edge as max,
	 * clamped outside them. Example: height 200 with paddings of 10 gives a usable 180 px; a touch
	 * at y 100 gives (200 − 10 − 100) / 180 = 0.5, so progress 50 when max is 100.
	 */
	private void setProgressFromTouch(MotionEvent event) {
		int i;
		float scale;
		float progress = 0;

		i = getHeight();
		int paddingBottom = getPaddingBottom();
		final int height = i - paddingBottom - getPaddingTop();
		i = (int) event.getY();
		if (i > getHeight() - paddingBottom) {
			scale = 0;
		} else if (i < getPaddingTop()) {
			scale = 1;
		} else {
			scale = (float) (getHeight() - paddingBottom - i) / height;
		}

		int max = this.getMax();
		progress = (scale * max);
		setProgress((int) progress);
	}

	private void disallowParentIntercept() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Callbacks fired by this bar's touch handling and progress refresh.
	 */
	public interface OnVerticalSeekBarChangeListener {
		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);

		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);
	}
}
