/*
 * Draws a hue ring around a filled knob and picks a color by touch. Moving a finger that did not
 * start on the knob sets the knob color from the ring at the touch angle. A tap that starts and
 * ends on the knob sends that color to the callback set through setColorCallback. Touch handling
 * and onDraw share the pressed and highlighted flags and the knob paint's color.
 */
package com.velrodex.sms.widget4;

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

public class ColorWheelView extends View {

	/**
	 * Seven stops running from red back to red, so the ring and colorAt meet without a seam at the
	 * start angle.
	 */
	private final int[] gradientColors;

	/**
	 * 67 dp in pixels. onMeasure doubles it for the fixed square size, and touch and drawing use
	 * it as the offset to the center.
	 */
	private static final int halfWidth = (int) (67 * AppUtils
			.getDisplayDensity());

	private static final int halfHeight = (int) (67 * AppUtils
			.getDisplayDensity());

	private static final float PI_VALUE = 3.1415925F;

	/**
	 * A touch within this distance of the center counts as being on the knob.
	 */
	private static final int knobRadius = (int) (11 * AppUtils
			.getDisplayDensity());

	/**
	 * True while a gesture that began on the knob is in progress; moves during such a gesture
	 * never change the color.
	 */
	private boolean pressed;

	private boolean highlighted;

	private Paint ringPaint;

	private Paint knobPaint;
	DrawView colorListener;
	PopupWindow popupWindow;
	/**
	 * 0 or 1 chooses which callback gets a confirmed tap; any other value only ends the press and
	 * redraws.
	 */
	int mode = 0;

	public ColorWheelView(Context context, int mColor) {
		super(context);
		gradientColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
				0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
		knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		knobPaint.setColor(mColor);
		knobPaint.setStrokeWidth(5);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(new SweepGradient(0, 0, gradientColors, null));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(21 * AppUtils.getDisplayDensity());

	}

	public ColorWheelView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		gradientColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
				0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

		final SweepGradient ringShader = new SweepGradient(0, 0, gradientColors, null);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(ringShader);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(21 * AppUtils.getDisplayDensity());

		knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		knobPaint.setColor(0xFFFF0000);
		knobPaint.setStrokeWidth(5);
	}

	/**
	 * Rounded integer interpolation. For example, a 255, b 0 and t 0.5 give 255 +
	 * Math.round(-127.5) = 128.
	 */
	private int lerp(final int a, final int b, final float t) {
		return a + round(t * (b - a));
	}

	private int round(final float value) {
		return Math.round(value);
	}

	/**
	 * Offsets outside (0, 1) return the end stops. With the seven stops, offset 0.25 gives
	 * position 1.5, index 1 and t 0.5, which blends magenta into blue per channel to give
	 * argb(255, 128, 0, 255).
	 */
	private int colorAt(final int[] colors, final float offset) {
		if (offset <= 0) {
			return colors[0];
		} else if (offset >= 1) {
			return colors[colors.length - 1];
		}

		final float position = offset * (colors.length - 1);
		final int index = (int) position;
		final float t = position - index;
		final int c0 = colors[index];
		final int c1 = colors[index + 1];

		final int a = lerp(Color.alpha(c0), Color.alpha(c1), t);
		final int r = lerp(Color.red(c0), Color.red(c1), t);
		final int g = lerp(Color.green(c0), Color.green(c1), t);
		final int b = lerp(Color.blue(c0), Color.blue(c1), t);

		return Color.argb(a, r, g, b);
	}

	private int clamp(int c) {
		if (c < 0) {
			return 0;
		} else if (c > 255) {
			c = 255;
		}
		return c;
	}

	/**
	 * Rotates the hue by converting RGB to YUV, rotating around the Y axis by the hue in radians
	 * converted to degrees, and converting back. Only the matrix's RGB coefficients are applied,
	 * and alpha is kept.
	 */
	private int shiftHue(final int color, final float hue) {
		final int r = Color.red(color);
		final int g = Color.green(color);
		final int b = Color.blue(color);

		final ColorMatrix colorMatrix = new ColorMatrix();
		final ColorMatrix tmpMatrix = new ColorMatrix();

		colorMatrix.setRGB2YUV();
		tmpMatrix.setRotate(0, hue * 180 / (float) Math.PI);
		colorMatrix.postConcat(tmpMatrix);
		tmpMatrix.setYUV2RGB();
		colorMatrix.postConcat(tmpMatrix);

		final float[] a = colorMatrix.getArray();

		int ir = round(a[0] * r + a[1] * g + a[2] * b);
		int ig = round(a[5] * r + a[6] * g + a[7] * b);
		int ib = round(a[10] * r + a[11] * g + a[12] * b);

		return Color.argb(Color.alpha(color), clamp(ir), clamp(ig), clamp(ib));
	}

	public void setColorCallback(DrawView colorListener, int mode) {
		this.mode = mode;
		this.colorListener = colorListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final float ringWidth = ringPaint.getStrokeWidth();

		final int translation = halfWidth;
		// Half the stroke width is subtracted so the stroke stays inside the bounds, and the 23 dp
		// inset below shrinks the ring further.
		float size = translation - (ringWidth * 0.5f);

		canvas.translate(translation, translation);

		canvas.drawOval(
				new RectF(-size + (int) (23 * AppUtils.getDisplayDensity()),
						-size + (int) (23 * AppUtils.getDisplayDensity()),
						size - (int) (23 * AppUtils.getDisplayDensity()), size
								- (int) (23 * AppUtils.getDisplayDensity())),
				ringPaint);

		canvas.drawCircle(0, 0, knobRadius, knobPaint);

		if (pressed) {

			// Saved because setAlpha changes the paint color. Restoring it afterwards puts the
			// original alpha back for the next fill.
			int color = knobPaint.getColor();
			knobPaint.setStyle(Paint.Style.STROKE);

			if (highlighted) {
				knobPaint.setAlpha(0xFF);
			} else {
				knobPaint.setAlpha(0x80);
			}

			canvas.drawCircle(0, 0, knobRadius + knobPaint.getStrokeWidth(),
					knobPaint);

			knobPaint.setStyle(Paint.Style.FILL);
			knobPaint.setColor(color);

		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// Ignores both measure specs and always measures 134 dp square (2 × 67 dp).
		setMeasuredDimension(halfWidth * 2, halfHeight * 2);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final float x = event.getX() - halfWidth;
		final float y = event.getY() - halfHeight;

		final boolean inCenter = Math.sqrt(x * x + y * y) <= knobRadius;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down off the knob has no break and falls through to ACTION_MOVE, so the color
			// under the finger is picked at once.
			pressed = inCenter;
			if (inCenter) {
				highlighted = true;
				invalidate();
				break;
			}

		case MotionEvent.ACTION_MOVE:

			if (pressed) {
				if (highlighted != inCenter) {
					highlighted = inCenter;
					invalidate();
				}
			} else {
				// Example: a touch straight below the center gives PI/2 and a unit of 0.25. A
				// touch straight above gives -0.25, which is shifted to 0.75.
				float angle = (float) Math.atan2(y, x);
				// need to turn angle [-PI ; PI] into unit [0, 1]
				float unit = angle / (2 * PI_VALUE);
				if (unit < 0) {
					unit += 1;
				}
				knobPaint.setColor(colorAt(gradientColors, unit));
				invalidate();
			}
			break;

		case MotionEvent.ACTION_UP:
			if (pressed) {

				// Only a press that both started and ends on the knob confirms the color.
				if (inCenter) {
					// Mode 0 needs both setColorCallback and setpopupwindow to have been called
					// before this tap, since it uses the listener and the popup.
					if (mode == 0) {
						colorListener.setPaintColor(knobPaint.getColor());
						popupWindow.dismiss();
					} else if (mode == 1) {
						colorListener.setBgColor(knobPaint.getColor());
					}
				}
				pressed = false;
				invalidate();
			}
			break;

		default:
			break;
		}

		return true;
	}

	public void setpopupwindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

}
