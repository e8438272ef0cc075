/*
 * Draws a row of page dots for a SuperTabScrollView and marks currentPosition with the selected
 * bitmap. onSwitched moves the mark, while setViewFlow and reset change the attached view and
 * request a new layout. Measuring ties the size to the attached view's child count and collapses
 * to zero height when it has fewer than two children.
 */
package com.velrodex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.sms.util.AppUtils;

public class StabCircleFlowIndicator extends View implements
		StabViewFlowIndicator {

	private SuperTabScrollView viewFlow;

	private int currentPosition = 0;
	private int viewFlowWidth = 0;

	private int mWidth = 0;
	private int mHeight = 0;
	private Bitmap selectedBitmap;
	private Bitmap normalBitmap;
	private int selectedDrawableRes = R.drawable.emoji_point_selected;
	private int normalDrawableRes = R.drawable.emoji_point_normal;

	public StabCircleFlowIndicator(Context context) {

		super(context);
		initBitmaps();
	}

	public StabCircleFlowIndicator(Context context, AttributeSet attrs) {

		super(context, attrs);

		initBitmaps();
	}

	/**
	 * Swaps both bitmaps without resizing: cell width and height stay as computed from the
	 * resource bitmaps in initBitmaps.
	 */
	public void setCricleIndicator(Bitmap btA, Bitmap btB) {
		selectedBitmap = btA;
		normalBitmap = btB;
		invalidate();
	}

	private void initBitmaps() {
		normalBitmap = BitmapFactory.decodeResource(getResources(),
				normalDrawableRes);
		selectedBitmap = BitmapFactory.decodeResource(getResources(),
				selectedDrawableRes);
		mWidth = normalBitmap.getWidth();
		mHeight = normalBitmap.getHeight();
		// Dot pitch is the normal bitmap width plus 14 dp of spacing: an 8 pixel dot at density 2
		// gives 8 + 28 = 36 pixels.
		mWidth += (int) (14 * AppUtils.getDensity());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Exactly three dots are drawn whatever the child count, each one pitch to the right of
		// the previous one, starting at x 0, so left padding is not applied.
		int count = 3;
		int translateX = 0;
		for (int j = 0; j < count; j++) {

			float a = 0 + 0;;
			if (j != currentPosition)
				canvas.drawBitmap(normalBitmap, 0 + mWidth * j + a,
						getPaddingTop(), null);
			else {
				canvas.drawBitmap(selectedBitmap, 0 + mWidth * j + a,
						getPaddingTop(), null);
			}
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		setCurrentPosition(position);
	}

	public void setViewFlow(SuperTabScrollView view) {
		viewFlow = view;
		if (viewFlow != null) {
			viewFlowWidth = view.getWidth();
			currentPosition = 0;
		}
		// The measured size depends on the attached view, so a new layout pass is requested even
		// when null is passed.
		requestLayout();
	}

	@Override
	// onMeasure(int widthMeasureSpec, int heightMeasureSpec),
	// 一定会调用setMeasuredDimension(...),而它是用来存储测量的宽度与高度。
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));

	}

	private int measureWidth(int measureSpec) {

		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// With no attached view, the width is 0 unless the spec is exact.
			if (viewFlow == null) {
				return 0;
			}
			int count = viewFlow.getChildCount();
			int padp = getPaddingLeft() + getPaddingRight();

			result = padp + count * mWidth + 1;

			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		Logger.d("", "width:" + result);
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		// Fewer than two pages, or no attached view, gives zero height even for an exact spec,
		// which hides the dots.
		if (viewFlow == null || viewFlow.getChildCount() < 2) {
			result = 0;
			return result;
		}
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// Otherwise the height is the bitmap height plus vertical padding plus 2 dp: 8 pixels with
		// no padding at density 2 gives 12.
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the height
			result = (int) (mHeight + getPaddingTop() + getPaddingBottom() + 2
					* AppUtils.getDensity());
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		Logger.d("", "height:" + result);
		return result;
	}

	private void setCurrentPosition(int current) {

		currentPosition = current;
		invalidate();
	}

	public void reset() {
		viewFlow = null;
		currentPosition = 0;
		requestLayout();

	}

}
