/*
 * Crops a bitmap, or one rendered from an optional drawable, to a centered square and paints it as
 * an anti-aliased circle. Glide calls transform, which hands off to cropCircle. The key built from
 * width and height feeds equals, hashCode and the disk cache digest alike.
 */
package com.velrodex.sms.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Util;
import com.velrodex.sms.ui.base.BitmapUtil;

import java.security.MessageDigest;

public class CircleCropTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

	/**
	 * When set, the bitmap rendered from it replaces the one Glide passes in.
	 */
	private Drawable drawable;
	
	private int hash;

	/**
	 * Zero means the size is taken from the source bitmap instead.
	 */
	private int width;
	private int height;

	public CircleCropTransform(Context context) {
		super();
	}

	public CircleCropTransform(Context context, int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}

	public CircleCropTransform(Context context, Drawable drawable, int width, int height) {
		super();
		this.drawable = drawable;
		this.width = width;
		this.height = height;
	}

	@Override
	protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return cropCircle(pool, toTransform);
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		messageDigest.update(getKey().getBytes(com.bumptech.glide.load.Key.CHARSET));
	}

	/**
	 * Returns null when the drawable renders to null, or when no drawable is set and the given
	 * bitmap is null.
	 */
	public Bitmap cropCircle(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap bitmap) {
		Bitmap ori = bitmap;

		if (drawable != null) {
			if (width != 0 && height != 0) {
				ori = BitmapUtil.createBitmap(drawable, width, height);
			} else {
				ori = BitmapUtil.createBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
		}

		if (ori == null) {
			return null;
		}

		int w = width;
		int h = height;
		if (w == 0) {
			w = ori.getWidth();
		}

		if (h == 0) {
			h = ori.getHeight();
		}

		// Centered square cut out of the source
		int min = Math.min(w, h);
		// Example: w=100, h=60 gives min=60, left=20, top=0, so the square covers columns 20 to
		// 79.
		int left = (w - min) / 2;
		int top = (h - min) / 2;

		Bitmap result = null;
		if (pool != null) {
			result = pool.get(min, min, Bitmap.Config.ARGB_8888);
		}

		if (result == null) {
			result = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		BitmapShader shader =
				new BitmapShader(ori, BitmapShader.TileMode.CLAMP,
						BitmapShader.TileMode.CLAMP);
		// The translation maps the square's corner to (0,0); with left=20, source x=20 lands at
		// x=0.
		if (left != 0 || top != 0) {
			Matrix matrix = new Matrix();
			matrix.setTranslate(-left, -top);
			shader.setLocalMatrix(matrix);
		}
		paint.setShader(shader);
		paint.setAntiAlias(true);
		// For min=60 the circle sits at (30,30) with radius 30, touching all four edges.
		float r = min / 2f;
		canvas.drawCircle(r, r, r, paint);
		return result;
	}

	public int getHash() {
		return hash;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CircleCropTransform) {
			return this.getKey().equals(((CircleCropTransform) o).getKey());
		}

		return super.equals(o);
	}

	/**
	 * The drawable is not part of the key, so instances with equal sizes but different drawables
	 * compare equal.
	 */
	public String getKey() {
		return getClass().getName() + "width:" + width + ";" + "height:" + height;
	}

	@Override
	public int hashCode() {
		if (getHash() == 0) {
			hash = Util.hashCode(getKey().hashCode());
		}

		return hash;
	}
}
