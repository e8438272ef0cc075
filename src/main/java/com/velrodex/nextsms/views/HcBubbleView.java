/*
 * A LinearLayout chat bubble. When oldHcStyle is set, it paints its own background before its
 * children: a rounded rectangle with a top-to-bottom gradient from currentStyle, and a curved tail
 * at the bottom left or bottom right as currentShape selects. Otherwise it draws as a plain
 * LinearLayout. setStyleColors fills two static color pairs that every instance shares, and the
 * tail takes the second color of its side's pair. So both setStyleColors and setCurrentStyle must
 * be called before an old-style bubble draws.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HcBubbleView extends LinearLayout {
	public static final int SHAPE_LEFT = 0;
	public static final int SHAPE_RIGHT = 1;
	/**
	 * Static, so a later setStyleColors call changes the tail colors of every bubble.
	 */
	public static  int[] leftStyleColors = null;
	public static  int[] rightStyleColors = null;
	private Path bubblePath;
	private Rect bodyRect;
	private Path bodyPath;
	private Path tailPath;
	public int[] currentStyle;
	private int currentShape;
	private GradientDrawable backgroundDrawable;
	private boolean oldHcStyle = false;
	private Paint mPaint;
	private String oldStyleName;

	public boolean isOldHcStyle() {
		return oldHcStyle;
	}

	public void setOldHcStyle(boolean oldHcStyle, String oldStyleName) {
		this.oldHcStyle = oldHcStyle;
		this.oldStyleName = oldStyleName;
	}

	public void setStyleColors(Context context, boolean leftIsGradientColor,
			int leftMinColor, int leftMaxColor, boolean rightIsGradientColor,
			int rightMinColor, int rightMaxColor) {
		if (leftIsGradientColor) {// 0普通 1渐变
			leftStyleColors = new int[]{leftMinColor, leftMaxColor};

		} else {
			// Both entries get the first color, giving a flat fill in the same two-entry form.
			leftStyleColors = new int[]{leftMinColor, leftMinColor};

		}
		if (rightIsGradientColor) {
			rightStyleColors = new int[]{rightMinColor,	rightMaxColor};

		} else {
			rightStyleColors = new int[]{rightMinColor,
					rightMinColor};

		}

	}

	public HcBubbleView(Context context) {
		super(context);
	}

	public HcBubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (!oldHcStyle) {
			super.onDraw(canvas);
		} else {
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

			if (currentShape == SHAPE_LEFT) {
				// The left edge sits 5 px inside the left padding, and the body stops at the
				// bottom padding where the tail hangs. With padding 10 this covers x 5 to the
				// width and ends 10 px above the bottom.
				bodyRect = new Rect(getPaddingLeft() - 5, 0, getWidth(),
						getHeight() - getPaddingBottom());

			} else {
				// With right padding 10, the body ends 8 px from the right edge.
				bodyRect = new Rect(0, 0, getWidth() - getPaddingRight() + 2,
						getHeight() - getPaddingBottom());

			}

			bubblePath = new Path();
			backgroundDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,
					currentStyle);

			backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
			backgroundDrawable.setDither(true);
			// The radius applies only to radial gradients; the type set below is linear.
			backgroundDrawable.setGradientRadius((float) (Math.sqrt(5) * 200));
			backgroundDrawable.setBounds(bodyRect);

			backgroundDrawable
					.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			if (currentShape == SHAPE_LEFT) {
				// Both shapes get the same 12 px corners.
				applyCornerRadii(backgroundDrawable, 12, 12, 12, 12);

			} else {
				applyCornerRadii(backgroundDrawable, 12, 12, 12, 12);

			}

			backgroundDrawable.draw(canvas);
			Paint mTailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

			if (currentShape == SHAPE_LEFT) {

				// The tail takes the bottom gradient color, so it matches the body's bottom edge
				// when currentStyle is this side's pair.
				mTailPaint.setColor(leftStyleColors[1]);

			} else {

				mTailPaint.setColor(rightStyleColors[1]);
			}

			canvas.drawPath(buildTailPath(currentStyle), mTailPaint);

			super.onDraw(canvas);
		}

	}

	/**
	 * Builds the tail as two cubic curves starting 3 px above the body's bottom. The first dips to
	 * a tip 10 px lower near the outer edge, and the second returns to the body further in. For
	 * example, with left padding 10 and height 100 the path starts at (25, 87), tips at (13, 97)
	 * and ends at (45, 87); the right tail mirrors this from the right padding.
	 */
	private Path buildTailPath(int[] colors) {
		Path path = new Path();
		int bottomy = getHeight() - getPaddingBottom() - 3;
		if (currentShape == SHAPE_LEFT) {
			path.moveTo(0 + getPaddingLeft() + 15, bottomy);
			path.cubicTo(0 + getPaddingLeft() + 16, bottomy + 3, 0
					+ getPaddingLeft() + 7, bottomy + 6, 0 + getPaddingLeft()
					+ 3, bottomy + 10);

			path.cubicTo(0 + getPaddingLeft() + 7 + 13, bottomy + 8,
					0 + getPaddingLeft() + 13 + 12, bottomy - 2 + 6, 0
							+ getPaddingLeft() + 11 + 24, bottomy);

		} else {
			path.moveTo(getWidth() - getPaddingRight() - 15, bottomy);

			path.cubicTo(getWidth() - getPaddingRight() - 16, bottomy + 3,
					getWidth() - getPaddingRight() - 7, bottomy + 6,
					getWidth() - getPaddingRight() - 3, bottomy + 10);
			path.cubicTo(getWidth() - getPaddingRight() - 22 + 2, bottomy
					+ 8, getWidth() - getPaddingRight() - 25, bottomy + 4,
					getWidth() - getPaddingRight() - 35, bottomy);

		}
		return path;
	}

	/**
	 * setCornerRadii takes x and y radius pairs clockwise from the top-left corner, so each radius
	 * is repeated for both axes.
	 */
	static void applyCornerRadii(GradientDrawable layer,
			float topLeftRadius, float topRightRadius,
			float bottomRightRadius, float bottomLeftRadius) {
		layer.setCornerRadii(new float[] { topLeftRadius, topLeftRadius,
				topRightRadius, topRightRadius, bottomRightRadius,
				bottomRightRadius, bottomLeftRadius, bottomLeftRadius });
	}

	public int[] getCurrentStyle() {
		return currentStyle;
	}

	public void setCurrentStyle(int[] currentStyle) {
		this.currentStyle = currentStyle;
	}

	public int getCurrentShapeAng() {
		return currentShape;
	}

	public void setCurrentShapeAng(int currentShape) {
		this.currentShape = currentShape;
		if (currentShape == SHAPE_LEFT) {

			// The padding is the same for both shapes; the bottom 10 px leaves room for the tail.
			setPadding(10, 2, 10, 10);
		} else {
			setPadding(10, 2, 10, 10);

		}

	}

	private boolean isSameStyle(int[] colors1,
			int[] colors2) {
		// Compares only the first two entries, so both arrays need at least two.
		return colors1[0] == colors2[0] && colors1[1] == colors2[1];
	}

}
