/*
 * Draws one dot per page of a ViewFlow in a row, using the selected bitmap for the current page
 * and the normal bitmap for the rest. The ViewFlow reports scrolling through onScrolled, which
 * turns the horizontal offset into a page index, redraws, makes the indicator visible and, in
 * alternate mode, starts or cancels a ScrollTask; onAnimationEnd hides the view again. Cell size
 * comes from the larger of the two dot bitmaps, which initBitmaps loads in both constructors
 * before any measuring or drawing.
 */
package com.velrodex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.velrodex.res.attr.StyleableAttrs;
import com.velrodex.sms.util.AppUtils;

/**
 * 水平展现的循环标识符,显示viewFlow当前所在的位置.
 */
public class CircleFlowIndicator extends View implements Animation.AnimationListener,
		FlowIndicator {
	private Bitmap selectedBitmap;// 表示当前选择的圈的图片
	private Bitmap normalBitmap;// 表示未选择的圈的图片
	private ViewFlow viewFlow;// 实现循环显示的滚动view

	private static final int MODE_DEFAULT = 0;
	private static final int MODE_ALTERNATE = 1;
	/**
	 * Read from XML index 3; only a value above 0, such as MODE_ALTERNATE, lets startAutoScroll
	 * act.
	 */
	int autoScrollMode = MODE_DEFAULT;
	private ScrollTask scrollTask;// 自动滚动动画
	/**
	 * Public so other code can attach this indicator as the listener of an animation; its end
	 * callback hides the view.
	 */
	public Animation.AnimationListener animationListener = this;// 当自动滚动的时候,动画状态监听器,循环指示器本身实现接口Animation.AnimationListener
	private boolean fadeOut = false;// 表示循环指示器不需要其他效果,缺省是false
	Animation animation;
	private int viewFlowWidth = 0;// view滚动范围宽度
	private int mWidth = 0;// 圆点宽度
	private int mHeight = 0;// 圆点高度
	private int currentPosition = 1;// 当前选择的循环标识的下标

	public CircleFlowIndicator(Context context) {
		super(context);
		initBitmaps();
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs)// 构造方法
	{
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				StyleableAttrs.CircleFlowIndicator);
		autoScrollMode = typedArray.getInt(3,
				MODE_DEFAULT);

		fadeOut = typedArray.getBoolean(2,
				false);
		initBitmaps();

	}

	public void initBitmaps()// 初始化圆点的图片
	{
		selectedBitmap = ((BitmapDrawable)AppUtils.getSkinDrawable("progress_selected")).getBitmap();
		normalBitmap = ((BitmapDrawable)AppUtils.getSkinDrawable("progress_normal")).getBitmap();
		// Each dot cell is the bitmap size plus 5 pixels, taking the larger of the two bitmaps: a
		// 10x10 normal dot and a 12x12 selected dot give a 17x17 cell.
		mWidth = normalBitmap.getWidth() + 5;
		mHeight = normalBitmap.getHeight() + 5;
		int selWidth = selectedBitmap.getWidth() + 5;
		int selHeight = selectedBitmap.getHeight() + 5;

		if (mWidth < selWidth)
			mWidth = selWidth;
		if (mHeight < selHeight)
			mHeight = selHeight;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewFlow == null)
			return;
		int count = viewFlow.getViewsCount();
		float normal;
		int leftPadding = getPaddingLeft();
		// Dot i is drawn at the left padding plus i cell widths, with its top at the top padding.
		for (int i = 0; i < count; i++) {
			normal = 0 + 0;
			if (i != currentPosition) {
				canvas.drawBitmap(normalBitmap, leftPadding + mWidth * i+ normal, getPaddingTop(), null);

			} else {
				canvas.drawBitmap(selectedBitmap, leftPadding + mWidth * i+ normal, getPaddingTop(), null);
			}

		}
	}

	public void onSwitched(View view, int position) {
	}

	public void setViewFlow(ViewFlow view)// 添加圆点的view
	{
		startAutoScroll();
		viewFlow = view;
		viewFlowWidth = view.getWidth();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv)// 被view滚动动作回调
	{
		if (viewFlow != null) {
			setVisibility(View.VISIBLE);
			startAutoScroll();
			viewFlowWidth = viewFlow.getViewFlowWidth();
			// A zero width would divide by zero, so the position is kept and only a redraw
			// happens.
			if (viewFlowWidth != 0) {
				int count = viewFlow.getViewsCount();
				// Adding half a page width rounds to the nearest page: with a 480 pixel width and
				// 3 pages, h of 700 gives 940 / 480 = 1, and h of -200 gives 40, which is page 0.
				int position = (int) (h + 0.5 * viewFlowWidth);
				// A result that is still negative, such as h of -300 giving -60, selects the last
				// page.
				if (position < 0) {

					position = count - 1;
				} else {
					position = position / viewFlowWidth % count;
				}
				currentPosition = position;
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)// 测量
	{
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));

	}

	private int measureWidth(int measureSpec)// 测量宽度 为所有圆点的数量*宽度
	{

		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;

		} else {
			// Measure the width
			int count = 3;
			if (viewFlow != null) {
				count = viewFlow.getViewsCount();
			}
			int padp = getPaddingLeft() + getPaddingRight();

			// Unless the spec is exact, the width is the padding plus one cell per page plus 1: 4
			// pages of 17 pixels with 10 pixels of padding give 79, clamped to the spec size under
			// AT_MOST. Without a ViewFlow, 3 pages are assumed.
			result = padp + count * mWidth + 1;

			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	private int measureHeight(int measureSpec)// 测量高度直接获得图片的高度
	{

		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the height
			result = mHeight + getPaddingTop() + getPaddingBottom() + 1;
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	private void startAutoScroll() {// 开始自动滚动动作
		// If a task is still running, this call cancels it and starts nothing; a later call that
		// finds no running task creates and executes a fresh ScrollTask.
		if (autoScrollMode > 0) {
			if ((scrollTask != null) && scrollTask.running) {
				scrollTask.cancel();
			} else {
				scrollTask = new ScrollTask(this);
				scrollTask.execute(new Void[] {});
			}
		}
	}

	public void onAnimationEnd(Animation paramAnimation) {
		setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation paramAnimation) {
	}

	public void onAnimationStart(Animation paramAnimation) {
	}

	@Override
	public int getCurrentSelectedPosition() {
		return currentPosition;
	}

}
