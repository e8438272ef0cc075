/*
 * Shows one bitmap, held in a TemplateParams object and drawn unscaled at the top-left corner;
 * applyTemplate swaps it and requests a redraw, and a null bitmap draws nothing.
 */
package com.velrodex.sms.widget6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.List;

public class TemplateView extends View {

	Bitmap mobanBitmap;
	Bitmap secondaryBitmap;
	TemplateParams params = new TemplateParams();

	public TemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TemplateView(Context context) {
		super(context);
	}

	public void applyTemplate(Bitmap bitmap, List<HashMap<String, Object>> data) {
		params.setBitmap(bitmap);
		this.invalidate();
	}

	public Bitmap getMoban_bitmap() {
		return mobanBitmap;
	}

	public TemplateParams getMyParams() {
		return params;
	}

	/**
	 * Holder for the drawn bitmap, reachable through getMyParams; setting it there does not redraw
	 * until the next invalidate.
	 */
	public class TemplateParams {
		Bitmap bitmap;

		public Bitmap getBitmap() {
			return this.bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		if (params.getBitmap() != null) {
			canvas.drawBitmap(params.getBitmap(), 0, 0, paint);
		}
	}
}
