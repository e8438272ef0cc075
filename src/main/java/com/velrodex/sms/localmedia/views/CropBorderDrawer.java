package com.velrodex.sms.localmedia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The crop rectangle of CropImageView1: a thin frame with a corner handle at each corner. A corner
 * handle is getBorderWidth() x getBorderHeight() pixels; CropImageView1 uses that size as the touch
 * area for resizing from a corner.
 */
public class CropBorderDrawer extends Drawable {

	private static final int HANDLE_DP = 20;
	private static final int HANDLE_STROKE_DP = 3;

	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int handleSize;
	private final int handleStroke;

	public CropBorderDrawer(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		handleSize = (int) (HANDLE_DP * density + 0.5f);
		handleStroke = Math.max(1, (int) (HANDLE_STROKE_DP * density + 0.5f));
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(Math.max(1, density));
		handlePaint.setStyle(Paint.Style.FILL);
		handlePaint.setColor(Color.WHITE);
	}

	public int getBorderWidth() {
		return handleSize;
	}

	public int getBorderHeight() {
		return handleSize;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		if (b.isEmpty()) {
			return;
		}
		canvas.drawRect(b, framePaint);
		int w = Math.min(handleSize, b.width());
		int h = Math.min(handleSize, b.height());
		int s = handleStroke;
		// each corner: a horizontal and a vertical bar along the frame
		canvas.drawRect(b.left, b.top, b.left + w, b.top + s, handlePaint);
		canvas.drawRect(b.left, b.top, b.left + s, b.top + h, handlePaint);
		canvas.drawRect(b.right - w, b.top, b.right, b.top + s, handlePaint);
		canvas.drawRect(b.right - s, b.top, b.right, b.top + h, handlePaint);
		canvas.drawRect(b.left, b.bottom - s, b.left + w, b.bottom, handlePaint);
		canvas.drawRect(b.left, b.bottom - h, b.left + s, b.bottom, handlePaint);
		canvas.drawRect(b.right - w, b.bottom - s, b.right, b.bottom, handlePaint);
		canvas.drawRect(b.right - s, b.bottom - h, b.right, b.bottom, handlePaint);
	}

	@Override
	public void setAlpha(int alpha) {
		framePaint.setAlpha(alpha);
		handlePaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		framePaint.setColorFilter(colorFilter);
		handlePaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
