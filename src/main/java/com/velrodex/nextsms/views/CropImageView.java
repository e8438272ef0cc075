/*
 * Shows an image that ImageViewTouchBase can zoom and pan, and draws crop rectangles over it. Each
 * rectangle keeps its own copy of the image matrix, and every zoom, pan and layout step applies
 * the same change to each rectangle so the rectangles stay on the image. A touch picks the first
 * rectangle hit and moves or resizes it as the finger moves. On release the view zooms so the
 * rectangle fills about 60% of it and pans to keep it visible. mContext must be a MessageActivity
 * before touches arrive, since onTouchEvent casts it to read its busy flag.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.ui.MessageActivity;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
	public ArrayList<CropRectView> cropRects = new ArrayList<CropRectView>();
	CropRectView activeRect = null;
	/**
	 * The getHit() code saved on touch-down and passed to handleMotion() on each move.
	 */
	int hitMode;
	float touchStartX;
	float touchStartY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppUtils.prepareView(this);

	}

	/**
	 * After layout the image matrix may have changed, so each rectangle copies it. A focused
	 * rectangle is also zoomed to fit.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Bitmap bitmap = displayBitmap.getBitmap();
		if (bitmap != null) {
			for (CropRectView cropRect : cropRects) {
				cropRect.mMatrix.set(getImageMatrix());
				cropRect.invalidate();

				if (cropRect.focused) {
					fitToCrop(cropRect);
				}
			}
		}

	}

	@Override
	protected void zoomTo(float scale, float centerX, float centerY) {
		super.zoomTo(scale, centerX, centerY);
		for (CropRectView cropRect : cropRects) {
			cropRect.mMatrix.set(getImageMatrix());
			cropRect.invalidate();
		}
	}

	@Override
	protected void zoomIn() {
		super.zoomIn();
		for (CropRectView cropRect : cropRects) {
			cropRect.mMatrix.set(getImageMatrix());
			cropRect.invalidate();
		}
	}

	@Override
	protected void zoomOut() {
		super.zoomOut();
		for (CropRectView cropRect : cropRects) {
			cropRect.mMatrix.set(getImageMatrix());
			cropRect.invalidate();
		}
	}

	/**
	 * Applies the same delta to each rectangle's matrix instead of copying the image matrix.
	 */
	@Override
	protected void postTranslate(float deltaX, float deltaY) {
		super.postTranslate(deltaX, deltaY);
		for (int i = 0; i < cropRects.size(); i++) {
			CropRectView cropRect = cropRects.get(i);
			cropRect.mMatrix.postTranslate(deltaX, deltaY);
			cropRect.invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (((MessageActivity) mContext).busy) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The loop breaks at the first rectangle hit, so earlier rectangles in the list take
			// the touch over later ones.
			for (int i = 0; i < cropRects.size(); i++) {
				CropRectView cropRect = cropRects.get(i);

				int edge = cropRect.getHit(event.getX(),
						event.getY());
				// 1: nothing hit, 32: inside the rectangle (move)
				if (edge != 1) {
					hitMode = edge;
					activeRect = cropRect;
					touchStartX = event.getX();
					touchStartY = event.getY();
					activeRect
							.setMode(edge == 32 ? CropMode.Move
									: CropMode.Grow);
					break;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (activeRect != null) {
				fitToCrop(activeRect);
				activeRect.setMode(CropMode.None);
			}

			activeRect = null;
			break;

		case MotionEvent.ACTION_MOVE:
			if (activeRect != null) {
				// Moves by the delta since the last event and then makes the current point the new
				// start, so each step is incremental.
				activeRect.handleMotion(hitMode, event.getX() - touchStartX, event
						.getY()
						- touchStartY);
				touchStartX = event.getX();
				touchStartY = event.getY();
				clampToBounds(activeRect);
			}
			break;

		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			center(true, true);
			break;

		case MotionEvent.ACTION_MOVE:
			// while the image is not zoomed, put it back to the centered location
			if (getScale() == 1F) {
				center(true, true);
			}
			break;
		}

		return true;
	}

	/**
	 * Works out pan offsets from the gaps between the view's edges and the rectangle's drawn
	 * bounds. The first term of each pair is used when it is nonzero, otherwise the second. panBy
	 * runs only when an offset is nonzero.
	 */
	private void clampToBounds(CropRectView cropRect) {
		Rect drawRect = cropRect.drawRect;
		int top = Math.max(0, getLeft() - drawRect.left);
		int bottom = Math.min(0, getRight() - drawRect.right);
		int left = Math.max(0, getTop() - drawRect.top);
		int right = Math.min(0, getBottom() - drawRect.bottom);
		if (top == 0)
			top = bottom;
		if (left == 0)
			left = right;
		if (top != 0 || left != 0) {
			panBy(top, left);
		}
	}

	/**
	 * Example: a 1000x800 view and a 300x200 rect at scale 1 give widths 2.0 and heights 2.4, so
	 * the target is 2.0. That is a 50% change, over 10%, so it animates for 300 ms toward the crop
	 * centre mapped to screen. The target never drops below 1, and changes of 10% or less leave
	 * the scale as is.
	 */
	private void fitToCrop(CropRectView cropRect) {
		Rect drawRect = cropRect.drawRect;
		float width = drawRect.width();
		float height = drawRect.height();
		float widthScale = getWidth() / width * .6F;
		float heightScale = getHeight() / height * .6F;
		float targetScale = Math.min(widthScale, heightScale);
		targetScale = Math.max(1F, targetScale * getScale());
		if ((Math.abs(targetScale - getScale()) / targetScale) > .1) {
			float[] coordinates = new float[] { cropRect.cropBounds.centerX(),
					cropRect.cropBounds.centerY() };
			this.getImageMatrix().mapPoints(coordinates);
			animateZoom(targetScale, coordinates[0], coordinates[1], 300F);
		}

		clampToBounds(cropRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < cropRects.size(); i++) {
			cropRects.get(i).draw(canvas);
		}
	}

	/**
	 * Invalidates so the new rectangle is drawn over the image on the next onDraw.
	 */
	public void addCropRect(CropRectView cropRect) {
		cropRects.add(cropRect);
		invalidate();
	}

	public Context mContext;
}
