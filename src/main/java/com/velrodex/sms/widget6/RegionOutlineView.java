/*
 * Draws a dashed white outline through four points given to setPoints, or nothing after hide. The
 * path joins points in the order 1, 2, 4, 3, and a rectangle from point 1 to point 4 is kept for
 * touch logging.
 */
package com.velrodex.sms.widget6;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.velrodex.sms.ui.base.AppLog;

public class RegionOutlineView extends View {

	Activity activity;
	float x1;
	float y1;
	float x2;
	float y2;
	float x3;
	float y3;
	float x4;
	float y4;
	/**
	 * Starts false, so before setPoints the outline is drawn with every point at 0.
	 */
	boolean hidden;
	/**
	 * Spans point 1 to point 4 after truncation to int; it contains nothing unless x1 < x4 and y1
	 * < y4.
	 */
	Rect bounds = new Rect();

	public RegionOutlineView(Activity activity) {
		super(activity);
		this.activity = activity;

	}

	public void hide() {
		hidden = true;
		this.invalidate();
	}

	public void setPoints(float x1, float y1, float x2, float y2,
			float x3, float y3, float x4, float y4) {
		hidden = false;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.x3 = x3;
		this.y3 = y3;
		this.x4 = x4;
		this.y4 = y4;
		bounds = new Rect((int) x1, (int) y1, (int) x4, (int) y4);
		this.invalidate();
		AppLog.logMessage("point", "###" + x1 + "#####" + x2 + "####" + x3
				+ "####" + x4);
		AppLog.logMessage("point", "@@@" + y1 + "#####" + y2 + "####" + y3
				+ "####" + y4);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (!hidden) {
			Paint paint = new Paint();
			// Dashes 5 px on and 5 px off, offset by 1.
			PathEffect effect = new DashPathEffect(new float[] { 5, 5, 5, 5 },
					1);
			paint.setPathEffect(effect);
			paint.setAntiAlias(true);
			paint.setTextSize(1f);
			paint.setColor(Color.WHITE);
			paint.setStyle(Style.STROKE);

			Path path = new Path();
			path.moveTo(x1, y1);
			path.lineTo(x2, y2);
			path.lineTo(x4, y4);
			path.lineTo(x3, y3);
			path.close();

			canvas.drawPath(path, paint);
		}
	}

	/**
	 * Tests the raw screen coordinates against bounds and logs the result; returning false leaves
	 * the touch unconsumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		AppLog.logMessage("point", "x:" + x + "|y:" + y);
		if (bounds.contains(x, y)) {
			AppLog.logMessage("point", "inside");
		} else {
			AppLog.logMessage("point", "noinside");
		}

		return false;
	}

}
