/*
 * A fixed-size circular color picker draws a hue ring from a sweep gradient around a central knob
 * filled with the current color. Dragging anywhere off the knob maps the touch angle to a color
 * along the same gradient and repaints the knob. Pressing the knob and releasing on it applies
 * that color to the linked ScrawlView. With target 0 it becomes the pen color and the popup is
 * dismissed; with target 1 it becomes the background. setMyView, and setpopupwindow for target 0,
 * must be called before such a release.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.velrodex.sms.util.AppUtils;

public class ColorPickerDiscView extends View
{
	private Paint mPaint;
	private Paint knobPaint;
	/**
	 * These sizes are scaled by density once, when the class loads, so the view is always 134 dp
	 * square.
	 */
	private static final int centerX = (int) (67 * AppUtils.getDensity());
	private static final int centerY = (int) (67 * AppUtils.getDensity());
	private final static int knobRadius = (int) (11 * AppUtils.getDensity());
	private boolean touchStarted;
	private boolean touchInside;
	int target = 0;
	PopupWindow popupWindow;
	ScrawlView scrawlView;

	private final static float PI = 3.1415925f;

	public void setMyView(ScrawlView scrawlView, int target)
	{
		this.target = target;
		this.scrawlView = scrawlView;

	}

	public void setpopupwindow(PopupWindow popupWindow)
	{
		this.popupWindow = popupWindow;
	}

	private final int[] mColors;

	public ColorPickerDiscView(Context context, int color)
	{
		super(context);
		// The first and last stops are both red so the hue wraps without a seam at angle zero.
		mColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setShader(new SweepGradient(0, 0, mColors, null));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(21 * AppUtils.getDensity());
		knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		knobPaint.setColor(color);
		knobPaint.setStrokeWidth(5);
	}

	public ColorPickerDiscView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

		SweepGradient s = new SweepGradient(0, 0, mColors, null);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setShader(s);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(21 * AppUtils.getDensity());

		knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		knobPaint.setColor(0xFFFF0000);
		knobPaint.setStrokeWidth(5);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// At density 1, r = 67 - 10.5 = 56.5, and the 23 inset gives a path radius of 33.5 whose
		// 21-wide stroke covers radii 23 to 44.
		float r = centerX - mPaint.getStrokeWidth() * 0.5f;

		canvas.translate(centerX, centerX);

		int px = (int) (23 * AppUtils.getDensity());
		int py = px;

		canvas.drawOval(new RectF(-r + px, -r + py, r - px, r - py), mPaint);
		canvas.drawCircle(0, 0, knobRadius, knobPaint);

		// While the knob is pressed, a halo is drawn around it, solid if the finger is still on
		// the knob and half transparent if it has slid off.
		if (touchStarted)
		{
			int cKnob = knobPaint.getColor();

			knobPaint.setStyle(Paint.Style.STROKE);

			if (touchInside)
			{
				knobPaint.setAlpha(0xFF);
			} else
			{
				knobPaint.setAlpha(0x80);
			}

			canvas.drawCircle(0, 0, (knobRadius + knobPaint.getStrokeWidth()), knobPaint);
			// Restores the fill style and the saved color, which also undoes the alpha change, so
			// the next frame fills the knob normally.
			knobPaint.setStyle(Paint.Style.FILL);
			knobPaint.setColor(cKnob);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(centerX * 2, centerY * 2);
	}

	private int roundToInt(final float f)
	{
		return Math.round(f);
	}

	private int clampColor(int c)
	{
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}

	private int lerp(int s, int e, float p)
	{
		// Rounds the scaled difference before adding the start; e.g. lerp(255, 0, 0.5) =
		// round(-127.5) + 255 = 128.
		return ((int) Math.round(((float) (e - s)) * p)) + s;
	}

	/*
	 * Linear interpolation along the gradient, taking care of the color elements;
	 * ratio 0.0 yields the first color, 1.0 the last
	 */
	private int interpolateColor(int[] gradient, float ratio)
	{
		if (ratio <= 0f)
		{
			return gradient[0];
		}

		if (ratio >= 1f)
		{
			return gradient[gradient.length - 1];
		}

		// Spreads the ratio over length - 1 segments; with seven stops, 0.25 gives scaled 1.5,
		// blending stops 1 and 2 halfway to 0xFF8000FF.
		final float scaled = ratio * (gradient.length - 1);
		final int index = (int) scaled;

		final float partial = scaled - index;

		int a = gradient[index];
		int b = gradient[index + 1];

		return interpolateColor(a, b, partial);
	}

	private int interpolateColor(int a, int b, float p)
	{
		final int alpha = lerp(Color.alpha(a), Color.alpha(b), p);
		final int red = lerp(Color.red(a), Color.red(b), p);
		final int green = lerp(Color.green(a), Color.green(b), p);
		final int blue = lerp(Color.blue(a), Color.blue(b), p);
		return Color.argb(alpha, red, green, blue);
	}

	/*
	 * Rotates the hue of the color by the given angle in radians.
	 */
	private int rotateHue(int c, float angle)
	{
		int r = Color.red(c);
		int g = Color.green(c);
		int b = Color.blue(c);

		ColorMatrix m1 = new ColorMatrix();
		ColorMatrix m2 = new ColorMatrix();

		m1.setRGB2YUV();

		m2.setRotate(0, 180.0f * angle / 3.1415927f);

		m1.postConcat(m2);

		m2.setYUV2RGB();

		m1.postConcat(m2);

		final float[] matrix = m1.getArray();

		// Each row of the 4x5 array holds five entries, so indices 0, 5 and 10 start the red,
		// green and blue rows.
		final int nr = roundToInt(matrix[0] * r + matrix[1] * g + matrix[2] * b);
		final int ng = roundToInt(matrix[5] * r + matrix[6] * g + matrix[7] * b);
		final int nb = roundToInt(matrix[10] * r + matrix[11] * g + matrix[12] * b);

		return Color.argb(Color.alpha(c), clampColor(nr), clampColor(ng), clampColor(nb));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX() - centerX;
		float y = event.getY() - centerY;
		boolean isInside = Math.sqrt(x * x + y * y) <= knobRadius;

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Records whether this gesture began on the knob, which decides whether later moves
			// pick colors or only track the halo.
			touchStarted = isInside;

			if (isInside)
			{
				touchInside = true;
				invalidate();
				break;
			}
			// a press outside the knob picks a color just like a move

		case MotionEvent.ACTION_MOVE:
			if (touchStarted)
			{
				if (touchInside != isInside)
				{
					touchInside = isInside;
					invalidate();
				}
			} else
			{
				// atan2 on screen coordinates grows clockwise, the same direction as the sweep
				// gradient.
				float angle = (float) Math.atan2(y, x);
				// need to turn angle [-PI ... PI] into unit [0....1]
				float unit = angle / 6.283185f;
				// Angles in the upper half are negative; e.g. straight above the centre gives
				// -PI/2, unit -0.25, wrapped to 0.75.
				if (unit < 0)
				{
					unit += 1;
				}
				knobPaint.setColor(interpolateColor(mColors, unit));
				invalidate();

			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchStarted)
			{
				// Releasing off the knob cancels without applying the color.
				if (isInside)
				{
					if (target == 0)
					{
						scrawlView.setPaintColor(knobPaint.getColor());
						popupWindow.dismiss();
					} else if (target == 1)
					{
						scrawlView.setBgColor(knobPaint.getColor());
					}
				}

				touchStarted = false;

				invalidate();
			}
			break;
		}

		// Consuming every event keeps the following moves and the release coming to this view.
		return true;
	}
}
