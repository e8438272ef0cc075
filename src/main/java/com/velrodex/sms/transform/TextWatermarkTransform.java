/*
 * Draws a text label in one color, centered and anti-aliased, over a copy of Glide's bitmap. Glide
 * calls transform, which passes the pool and bitmap to drawText. The key from text and color
 * drives equals, hashCode and the disk cache digest.
 */
package com.velrodex.sms.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

public class TextWatermarkTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

	private String text;

	private int color;

	private int hash;

	public TextWatermarkTransform(Context context, String text, int color) {
		super();
		setText(text);
		setColor(color);
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		messageDigest.update(getKey().getBytes(com.bumptech.glide.load.Key.CHARSET));
	}

	@Override
	protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return drawText(pool, toTransform);
	}

	public int getHash() {
		return hash;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof TextWatermarkTransform) {
			return this.getKey().equals(((TextWatermarkTransform) o).getKey());
		}

		return super.equals(o);
	}

	public String getKey() {
		return getClass().getName() + "txt:" + text + ";" + "txtColor:" + color;
	}

	public String getText() {
		return text;
	}

	public int getColor() {
		return color;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int hashCode() {
		// The hash is computed from the key on the first call and kept, so it reflects the text
		// and color at that moment.
		if (getHash() == 0) {
			hash = Util.hashCode(getKey().hashCode());
		}

		return hash;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public Bitmap drawText(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;

		Bitmap result = null;
		if (pool != null) {
			result = pool.get(w, h, config);
		}
		if (result == null) {
			result = Bitmap.createBitmap(w, h, config);
		}

		// Example: 200x100 gives max 200, and 200 divided by the square root of 2 is about 141.4,
		// truncated to a text size of 141.
		int size = (int) (Math.max(w, h) / Math.sqrt(2));

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTextSize(size);
		// The source is drawn first, without the text paint, so the text lands on top of it.
		canvas.drawBitmap(bitmap, 0, 0, null);
		if (!TextUtils.isEmpty(text)) {
			// Center the text on the bitmap
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			// Text bounds are measured from the baseline origin, so subtracting their center moves
			// the box's center to the bitmap's center. Example: w=200, bounds centerX=60 gives
			// x=40.
			int x = (w / 2) - bounds.centerX();
			int y = (h / 2) - bounds.centerY();
			canvas.drawText(text, x, y, paint);
		}

		return result;
	}
}
