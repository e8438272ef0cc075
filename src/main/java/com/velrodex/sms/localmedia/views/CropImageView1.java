/*
 * Shows a drawable scaled to fit and centred in the view, dims everything outside a crop
 * rectangle, and lets one finger drag a corner to resize that rectangle or drag its inside to move
 * it. setDrawable only records sizes and sets layoutDirty; the next onDraw calls updateCropLayout,
 * which rebuilds displayRect, imageBounds and cropRect once per dirty flag and then passes the
 * bounds to the drawable and to CropBorderDrawer. getTouchRegion hit-tests against the border
 * drawer's bounds, so touches only resolve after a draw has run. On finger lift the rectangle is
 * pulled back inside imageBounds, and getCropImage copies the pixels under cropRect.
 */
package com.velrodex.sms.localmedia.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velrodex.common.Logger;

public class CropImageView1 extends ImageView {

	/**
	 * In free mode corners move independently; in fixed-ratio mode every corner drag keeps
	 * width/height equal to aspectRatio.
	 */
	public static final int MODE_FREE = 1;
	public static final int MODE_FIXED_RATIO = 2;

	protected Context mContext;
	protected Drawable mDrawable;
	private int drawableWidth;
	private int drawableHeight;
	private int imageWidth;
	private int imageHeight;

	private int cropMode; // MODE_FREE MODE_FIXED_RATIO
	protected CropBorderDrawer cropBorderDrawer;
	/**
	 * Set only by updateCropLayout in fixed-ratio mode, as crop width divided by crop height;
	 * applyDrag divides by it.
	 */
	private double aspectRatio;

	private static final int LEFT = 1;
	private static final int RIGHT = 2;
	private static final int TOP = 3;
	private static final int BOTTOM = 4;

	private float lastX = 0;
	private float lastY = 0;
	private float downX = 0;
	private float downY = 0;
	private int cropLeftOffset = 0;
	private int cropTopOffset = 0;
	private int cropRightOffset = 0;
	private int cropBottomOffset = 0;
	private final int edgeLeft = 1;
	private final int edgeRight = 2;
	private final int edgeTop = 3;
	// 1 = single pointer, 2 and 3 = multi-touch in progress
	private int touchMode = 1;

	// touch regions for resizing
	private final int regionTopLeft = 1;
	private final int regionTopRight = 2;
	private final int regionBottomLeft = 3;
	private final int regionBottomRight = 4;
	private final int regionInside = 5;
	private final int regionOutside = 6;
	private final int regionNone = 7;
	/**
	 * Chosen once on ACTION_DOWN and used by every following move, so a drag stays on the same
	 * corner even after the finger leaves it.
	 */
	public int touchRegion = regionNone;
	protected float cropOffset = 0;

	protected final float edgeMargin = 5f;
	protected final float scaleThreshold = 0.333333f;

	protected Rect displayRect = new Rect();
	protected Rect imageBounds = new Rect();
	protected Rect cropRect = new Rect();
	/**
	 * Forces updateCropLayout to recompute the rectangles on the next draw; cleared there so a
	 * drag is not undone by later redraws.
	 */
	protected boolean layoutDirty = true;
	/**
	 * Whether the finger went down inside cropRect; a move of the whole rectangle is allowed only
	 * then.
	 */
	private boolean touchInsideCrop = true;

	public CropImageView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CropImageView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CropImageView1(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("NewApi")
	private void init(Context context) {
		mContext = context;

		// Forces software rendering for this view; any exception from setLayerType is printed and
		// ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		cropBorderDrawer = new CropBorderDrawer(context);
	}

	/**
	 * imageWidth and imageHeight are in dp and set the on-screen size; the pixel sizes of the
	 * drawable only decide the shape of the fixed-ratio crop.
	 */
	public void setDrawable(Drawable drawable, int imageWidth, int imageHeight,
			int imagePixerwidth, int imagePixerheight, int cropMode) {
		this.cropMode = cropMode;
		mDrawable = drawable;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.drawableWidth = imagePixerwidth;
		this.drawableHeight = imagePixerheight;
		layoutDirty = true;
		invalidate();
	}

	/**
	 * Leaves drawableWidth and drawableHeight at their previous values and always selects free
	 * mode.
	 */
	public void setDrawable(Drawable drawable, int imageWidth, int imageHeight) {
		this.cropMode = MODE_FREE;
		mDrawable = drawable;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		layoutDirty = true;
		invalidate();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touchMode counts how many events in a row had more than one pointer, capped at 3.
		if (event.getPointerCount() > 1) {
			if (touchMode == 1) {
				touchMode = 2;
			} else if (touchMode == 2) {
				touchMode = 3;
			}
		} else {
			// When fingers drop back to one, lastX/lastY are reset to the remaining pointer so the
			// next move is measured from there instead of jumping.
			if (touchMode == 2 || touchMode == 3) {
				lastX = event.getX();
				lastY = event.getY();
			}
			touchMode = 1;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			downX = event.getX();
			downY = event.getY();
			// Region is taken from the current cropRect position, which was set on the border
			// drawer during the last draw.
			touchRegion = getTouchRegion((int) lastX, (int) lastY);
			touchInsideCrop = cropRect.contains((int) event.getX(),
					(int) event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// Clamping happens only on lift, so the rectangle may overrun the image while a finger
			// is still down.
			adjustCropToBounds();
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				int m_x = (int) (event.getX() - lastX);
				int m_y = (int) (event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();

				if (m_x != 0 || m_y != 0) {
					applyDrag(m_x, m_y);
					// sort swaps edges if a corner is dragged past the opposite one, keeping left
					// <= right and top <= bottom for clipping and contains().
					cropRect.sort();
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			touchRegion = regionNone;
			break;
		}

		// Consumes every event so this view receives the whole gesture.
		return true;
	}

	/**
	 * Turns one move delta into a change of cropRect according to touchRegion and cropMode;
	 * outside and none regions do nothing.
	 */
	private void applyDrag(int m_x, int m_y) {
		if (cropMode == MODE_FREE) {
			switch (touchRegion) {
			case regionTopLeft:
				cropRect.set(cropRect.left + m_x, cropRect.top + m_y,
						cropRect.right, cropRect.bottom);
				break;
			case regionTopRight:
				cropRect.set(cropRect.left, cropRect.top + m_y, cropRect.right
						+ m_x, cropRect.bottom);
				break;
			case regionBottomLeft:
				cropRect.set(cropRect.left + m_x, cropRect.top, cropRect.right,
						cropRect.bottom + m_y);
				break;
			case regionBottomRight:
				cropRect.set(cropRect.left, cropRect.top, cropRect.right + m_x,
						cropRect.bottom + m_y);
				break;
			case regionInside:
				if (touchInsideCrop) {
					cropRect.offset(m_x, m_y);
				}
				break;
			case regionOutside:
				break;
			case regionNone:
				break;
			}
		} else if (cropMode == MODE_FIXED_RATIO) {
			int a_abs = Math.abs(m_x);
			int b_abs = Math.abs(m_y);

			switch (touchRegion) {
			// Example with aspectRatio 2.0 and delta (-10, -3): |10| > |3|, so m_y becomes -5 and
			// the top-left corner moves by (-10, -5).
			case regionTopLeft:
				if (a_abs > b_abs) {
					m_y = (int) (m_x / aspectRatio);
				} else {
					m_x = (int) (m_y * aspectRatio);
				}
				int t_l_x = cropRect.left + m_x;
				int t_l_y = Math.abs(cropRect.top + m_y);
				// A step that would push the corner outside imageBounds is dropped whole rather
				// than shortened.
				if (t_l_x < imageBounds.left || t_l_y < imageBounds.top) {
					break;
				}
				cropRect.set(cropRect.left + m_x, cropRect.top + m_y,
						cropRect.right, cropRect.bottom);
				break;
			case regionTopRight:
				// Here m_x ends up holding the top change and m_y the right change. Example with
				// aspectRatio 2.0 and delta (10, -2): m_y = 20, m_x = -10, so top rises 10 and
				// right grows 20.
				if (a_abs > b_abs) {
					m_y = (int) (m_x * aspectRatio);
					m_x = -m_x;
				} else {
					m_x = (int) (m_y / aspectRatio);
					m_y = -m_y;
				}
				int t_r_x = cropRect.right + m_y;
				int t_r_y = Math.abs(cropRect.top + m_x);
				if (t_r_x > imageBounds.right || t_r_y < imageBounds.top) {
					break;
				}
				cropRect.set(cropRect.left, cropRect.top + m_x, cropRect.right
						+ m_y, cropRect.bottom);
				break;
			case regionBottomLeft:
				Logger.i("cropdebug", "a_abs:" + a_abs + "  b_abs:" + b_abs);
				// Example with aspectRatio 2.0 and delta (-10, 1): m_y = -5 then negated to 5, so
				// left moves out 10 and bottom moves down 5.
				if (a_abs > b_abs) {
					m_y = (int) (m_x / aspectRatio);
					m_y = -m_y;
				} else {
					m_x = (int) (m_y * aspectRatio);
					m_x = -m_x;
				}
				Logger.i("cropdebug1", "m_x:" + m_x + "  m_y:" + m_y);
				int b_l_x = cropRect.left + m_x;
				int b_l_y = Math.abs(cropRect.bottom + m_y);
				if (b_l_x < imageBounds.left || b_l_y > imageBounds.bottom) {
					break;
				}
				cropRect.set(cropRect.left + m_x, cropRect.top, cropRect.right,
						cropRect.bottom + m_y);
				break;
			case regionBottomRight:
				if (a_abs > b_abs) {
					m_y = (int) (m_x / aspectRatio);
				} else {
					m_x = (int) (m_y * aspectRatio);
				}
				int b_r_x = cropRect.right + m_x;
				int b_r_y = Math.abs(cropRect.bottom + m_y);
				if (b_r_x > imageBounds.right || b_r_y > imageBounds.bottom) {
					break;
				}
				cropRect.set(cropRect.left, cropRect.top, cropRect.right + m_x,
						cropRect.bottom + m_y);
				break;
			case regionInside:
				if (touchInsideCrop)
					cropRect.offset(m_x, m_y);
				break;
			case regionOutside:
				break;
			case regionNone:
				break;
			}
		}
	}

	/**
	 * Corner squares are getBorderWidth by getBorderHeight inside the border bounds, with
	 * half-open edges; they are tested top-left, top-right, bottom-left, bottom-right, so on a
	 * rectangle smaller than two squares the earlier corner wins.
	 */
	public int getTouchRegion(int x, int y) {
		if (cropBorderDrawer.getBounds().left <= x
				&& x < cropBorderDrawer.getBounds().left
						+ cropBorderDrawer.getBorderWidth()
				&& cropBorderDrawer.getBounds().top <= y
				&& y < cropBorderDrawer.getBounds().top
						+ cropBorderDrawer.getBorderHeight()) {
			return regionTopLeft;
		} else if (cropBorderDrawer.getBounds().right
				- cropBorderDrawer.getBorderWidth() <= x
				&& x < cropBorderDrawer.getBounds().right
				&& cropBorderDrawer.getBounds().top <= y
				&& y < cropBorderDrawer.getBounds().top
						+ cropBorderDrawer.getBorderHeight()) {
			return regionTopRight;
		} else if (cropBorderDrawer.getBounds().left <= x
				&& x < cropBorderDrawer.getBounds().left
						+ cropBorderDrawer.getBorderWidth()
				&& cropBorderDrawer.getBounds().bottom
						- cropBorderDrawer.getBorderHeight() <= y
				&& y < cropBorderDrawer.getBounds().bottom) {
			return regionBottomLeft;
		} else if (cropBorderDrawer.getBounds().right
				- cropBorderDrawer.getBorderWidth() <= x
				&& x < cropBorderDrawer.getBounds().right
				&& cropBorderDrawer.getBounds().bottom
						- cropBorderDrawer.getBorderHeight() <= y
				&& y < cropBorderDrawer.getBounds().bottom) {
			return regionBottomRight;
		} else if (cropBorderDrawer.getBounds().contains(x, y)) {
			return regionInside;
		} else {
			return regionOutside;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no drawable, or one with zero intrinsic size, nothing is drawn at all.
		if (mDrawable == null || mDrawable.getIntrinsicWidth() == 0
				|| mDrawable.getIntrinsicHeight() == 0) {
			return;
		}
		// Layout must run before drawing because it sets the drawable's bounds used by draw.
		updateCropLayout();
		mDrawable.draw(canvas);

		canvas.save();
		// The DIFFERENCE clip limits the following fill to the area outside cropRect, leaving the
		// crop area undimmed.
		canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
		canvas.drawColor(Color.parseColor("#a0000000"));
		canvas.restore();
		// The border is drawn last so it sits above both the image and the dimming.
		cropBorderDrawer.draw(canvas);
	}

	protected void updateCropLayout() {
		if (layoutDirty) {

			int cropWidth;
			int cropHeight;
			// Example: 400 x 300 dp at density 2 gives 800 x 600 px; in a 600 x 900 view, width is
			// capped to 600 and height becomes 600 * 300 / 400 = 450.
			int imgW = dpToPx(mContext, imageWidth);
			int imgH = dpToPx(mContext, imageHeight);
			if (imgW > getWidth()) {
				imgW = getWidth();
				// The aspect ratio is taken from the dp sizes, so the fitted image keeps their
				// proportions.
				imgH = imgW * imageHeight / imageWidth;
			}

			if (imgH > getHeight()) {
				imgH = getHeight();
				imgW = imgH * imageWidth / imageHeight;
			}
			int left = (getWidth() - imgW) / 2;
			int top = (getHeight() - imgH) / 2;

			if (cropMode == MODE_FREE) {
				cropRect.set(left, top, left + imgW, top + imgH);
			} else if (cropMode == MODE_FIXED_RATIO) {
				// Crop starts as four fifths of the shorter fitted side, then is shaped to the
				// drawable's pixel ratio. Example: 600 x 450 fitted image gives 360; a 1000 x 500
				// drawable then gives a 360 x 180 crop and aspectRatio 2.0.
				cropWidth = 4 * Math.min(imgW, imgH) / 5;
				cropHeight = cropWidth;
				if (drawableWidth != 0 && drawableHeight != 0) {
					if (drawableWidth > drawableHeight) {
						cropHeight = cropWidth * drawableHeight / drawableWidth;
					} else {
						cropWidth = cropHeight * drawableWidth / drawableHeight;
					}
				}

				// Centred in the view, which is also the centre of the fitted image.
				int c_left = (getWidth() - cropWidth) / 2;
				int c_top = (getHeight() - cropHeight) / 2;
				cropRect.set(c_left, c_top, c_left + cropWidth, c_top
						+ cropHeight);
				aspectRatio = (double) cropWidth / cropHeight;

				Logger.i("mscale", aspectRatio + "");
			}

			displayRect.set(left, top, imgW + left, imgH + top);
			imageBounds.set(displayRect);
			layoutDirty = false;
		}

		// Bounds are reapplied on every draw, so the border drawer always follows the current
		// cropRect.
		mDrawable.setBounds(imageBounds);
		cropBorderDrawer.setBounds(cropRect);

	}

	/**
	 * Outside an inside-drag each overrunning edge is clamped to the image edge, shrinking the
	 * rectangle; after an inside-drag the rectangle keeps its size and is shifted back so the
	 * overrun side touches the image edge.
	 */
	protected void adjustCropToBounds() {

		boolean changed = false;
		int set_x = cropRect.left;
		int set_y = cropRect.top;
		int left = cropRect.left;
		int right = cropRect.right;
		int top = cropRect.top;
		int bottom = cropRect.bottom;

		if (cropRect.left < imageBounds.left) {
			set_x = imageBounds.left;
			left = set_x - left;
			left = imageBounds.left;
			changed = true;
		}

		if (cropRect.top < imageBounds.top) {
			top = imageBounds.top - cropRect.top;
			set_y = imageBounds.top;
			top = imageBounds.top;
			changed = true;
		}

		if (cropRect.right > imageBounds.right) {
			right = cropRect.right - imageBounds.right;
			set_x = imageBounds.right - cropRect.width();
			right = imageBounds.right;
			changed = true;
		}

		if (cropRect.bottom > imageBounds.bottom) {
			set_y = imageBounds.bottom - cropRect.height();
			bottom = cropRect.bottom - imageBounds.bottom;
			bottom = imageBounds.bottom;
			changed = true;
		}
		// After ACTION_POINTER_UP touchRegion is regionNone, so that case takes the edge-clamping
		// branch.
		if (touchRegion != regionInside) {
			cropRect.set(left, top, right, bottom);
		} else {
			cropRect.offsetTo(set_x, set_y);
		}
		if (changed) {
			invalidate();
		}
	}

	/**
	 * Renders the drawable at its current bounds into a view-sized RGB_565 bitmap (no alpha), then
	 * cuts out cropRect in view coordinates. cropRect must lie inside the view or
	 * Bitmap.createBitmap throws.
	 */
	public Bitmap getCropImage() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		mDrawable.draw(canvas);
		Matrix matrix = new Matrix();
		// displayRect and imageBounds are set to the same rectangle in updateCropLayout, so this
		// scale is 1 while they stay equal.
		float scale = (float) displayRect.width() / (float) imageBounds.width();
		matrix.postScale(scale, scale);

		Bitmap bmp = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top,
				cropRect.width(), cropRect.height(), matrix, true);

		// The full-view bitmap is freed because the cropped copy no longer needs it.
		bitmap.recycle();
		return bmp;

	}

	public int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to nearest. Example: 70 dp at
		// density 2.75 gives 192.5 + 0.5 = 193.
		return (int) (dpValue * scale + 0.5f);
	}

	public Drawable getmDrawable() {

		return mDrawable;
	}

}
