package com.velrodex.sms.widget4;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.velrodex.sms.res.hcResR;

/**
 * Draws and edits a crop rectangle over an image. cropRectF is in image coordinates, and cropRect
 * is its screen mapping through imageMatrix. cropRect must be recomputed whenever cropRectF
 * changes.
 */
public class CropHighlightView {
  @SuppressWarnings("unused")
  private static final String TAG = "HighlightView";
  View view;

  /** The Constant MOVE. */
  public static final int MOVE = 1 << 0;
  /** The Constant GROW_LEFT. */
  public static final int GROW_LEFT = 1 << 1;

  /** The Constant GROW_RIGHT. */
  public static final int GROW_RIGHT = 1 << 2;

  /** The Constant GROW_TOP. */
  public static final int GROW_TOP = 1 << 3;

  /** The Constant GROW_BOTTOM. */
  public static final int GROW_BOTTOM = 1 << 4;

  /** The Constant MOVE_ALL. */
  public static final int MOVE_ALL = 1 << 5;

  /** The is focused. */
  public boolean focused;

  /** The is hidden. */
  boolean hidden;

  /**
   * The Enum DragMode.
   */
  public enum DragMode {

    None, Move, Grow
  };

  /** The crop rect. */
  public Rect cropRect;

  /** The crop F. */
  public RectF cropRectF;

  /** The image matrix. */
  public Matrix imageMatrix;

  /** The aspect ratio. */
  private float aspectRatio;

  /** The Image bounds. */
  private RectF imageBounds;

  /** The drag mode. */
  private DragMode mode = DragMode.None;

  /** The Maintain aspect ratio. */
  private boolean preserveRatio = false;

  /** The circle crop. */
  private boolean circleCrop = false;

  /** The Width handle. */
  private Drawable widthHandle;

  /** The Height handle. */
  private Drawable heightHandle;

  /** The Auto crop indicator. */
  private Drawable autoCropIndicator;

  /** The Inside paint. */
  private final Paint insidePaint = new Paint();

  /** The Outside paint. */
  private final Paint outsidePaint = new Paint();

  /** The Border paint. */
  private final Paint borderPaint = new Paint();

  public CropHighlightView(View view) {
    super();
    this.view = view;
  }

  /**
   * Update display rect.
   */
  public void updateDisplayRect() {
    cropRect = getScreenRect();
  }

  /**
   * Gets the screen rect.
   * 
   * @return the screen rect
   */
  private Rect getScreenRect() {
    // mapRect uses floating point numbers, so we might get a rectangle
    // that is 539.999988 instead of 540
    RectF mappedRectangle =
        new RectF(cropRectF.left, cropRectF.top, cropRectF.right, cropRectF.bottom);
    imageMatrix.mapRect(mappedRectangle);
    return new Rect(Math.round(mappedRectangle.left), Math.round(mappedRectangle.top),
        Math.round(mappedRectangle.right), Math.round(mappedRectangle.bottom));
  }

  /**
   * Load handles.
   */
  private void loadHandles() {
    Resources resources = view.getResources();
    widthHandle = resources.getDrawable(hcResR.drawable.ic_camera_crop_width);
    heightHandle = resources.getDrawable(hcResR.drawable.ic_camera_crop_height);
    autoCropIndicator = resources.getDrawable(hcResR.drawable.ic_indicator_autocrop);
  }

  /**
   * Draw.
   * 
   * @param canvas the canvas
   */
  public void draw(Canvas canvas) {
    if (hidden) {
      return;
    }

    canvas.save();

    Path path = new Path();
    if (!isFocused()) {
      borderPaint.setColor(Color.BLACK);
      canvas.drawRect(cropRect, borderPaint);
    } else {
      Rect viewDrawingRect = new Rect();
      view.getDrawingRect(viewDrawingRect);

      if (circleCrop) {
        float width = cropRect.width();
        float height = cropRect.height();

        path.addCircle(cropRect.left + (width / 2), cropRect.top + (height / 2), width / 2,
            android.graphics.Path.Direction.CW);
        borderPaint.setColor(0xFFEF04D6);
      } else {
        path.addRect(new RectF(cropRect), Path.Direction.CW);
        borderPaint.setColor(0xFFFF8A00);
      }

      // Clipping out the crop shape and then filling the whole view darkens only the area outside
      // the crop. Restoring before drawing the border keeps the border from being clipped away.
      canvas.clipPath(path, Region.Op.DIFFERENCE);
      canvas.drawRect(viewDrawingRect, isFocused() ? insidePaint : outsidePaint);

      canvas.restore();
      canvas.drawPath(path, borderPaint);

      if (mode == DragMode.Grow) {
        if (circleCrop) {
          int width = autoCropIndicator.getIntrinsicWidth();
          int height = autoCropIndicator.getIntrinsicHeight();

          // d is the x and y offset of the point at 45 degrees on the circle: radius times
          // cos(pi/4). For a crop 200 px wide, d = round(100 * 0.7071) = 71, which places the
          // indicator at the upper right of the circle.
          int d =
              (int) Math.round((cropRect.width() / 2D) * Math.cos(Math.PI / 4));

          int x = cropRect.left + (cropRect.width() / 2) + d - width / 2;
          int y = cropRect.top + (cropRect.height() / 2) - d - height / 2;

          autoCropIndicator.setBounds(x, y, x + autoCropIndicator.getIntrinsicWidth(),
              y + autoCropIndicator.getIntrinsicHeight());
          autoCropIndicator.draw(canvas);

        } else {
          int left = cropRect.left + 1;
          int right = cropRect.right + 1;
          int top = cropRect.top + 4;
          int bottom = cropRect.bottom + 3;

          int widthWidth = widthHandle.getIntrinsicWidth() / 2;
          int widthHeight = widthHandle.getIntrinsicHeight() / 2;
          int heightHeight = heightHandle.getIntrinsicHeight() / 2;
          int heightWidth = heightHandle.getIntrinsicWidth() / 2;

          int centerX = cropRect.left + (cropRect.right - cropRect.left) / 2;
          int centerY = cropRect.top + (cropRect.bottom - cropRect.top) / 2;

          // Width handles sit vertically centered on the left and right edges. Height handles sit
          // horizontally centered on the top and bottom edges.
          widthHandle.setBounds(left - widthWidth, centerY - widthHeight, left + widthWidth,
              centerY + widthHeight);
          widthHandle.draw(canvas);

          widthHandle.setBounds(right - widthWidth, centerY - widthHeight, right + widthWidth,
              centerY + widthHeight);
          widthHandle.draw(canvas);

          heightHandle.setBounds(centerX - heightWidth, top - heightHeight, centerX + heightWidth,
              top + heightHeight);
          heightHandle.draw(canvas);

          heightHandle.setBounds(centerX - heightWidth, bottom - heightHeight, centerX + heightWidth,
              bottom + heightHeight);
          heightHandle.draw(canvas);
        }
      }
    }
  }

  /**
   * Gets the crop rect.
   * 
   * @return the crop rect
   */
  public Rect getCropRect() {
    // This truncates in image coordinates, whereas the screen rect is rounded.
    return new Rect((int) cropRectF.left, (int) cropRectF.top, (int) cropRectF.right,
        (int) cropRectF.bottom);
  }

  /**
   * Gets the hit edges.
   * 
   * @param x the x
   * @param y the y
   * @return the hit edges
   */
  public int getHitEdges(float x, float y) {
    Rect r = getScreenRect();

    if (circleCrop) {
      float xd = x - r.centerX();
      float yd = y - r.centerY();

      int distance = (int) Math.sqrt((xd * xd) + (yd * yd));
      int radius = cropRect.width() / 2;

      int e = 0;
      // A touch within 20 screen px of the circle counts as an edge, and the dominant axis picks
      // one edge. Beyond that band, a touch inside the circle moves the crop. A touch outside
      // returns MOVE, which handleDrag ignores.
      if (Math.abs(distance - radius) <= 20) {
        if (Math.abs(yd) > Math.abs(xd)) {
          // Top/bottom half
          if (yd < 0) {
            e |= GROW_TOP;
          } else {
            e |= GROW_BOTTOM;
          }
        } else {
          // Left/right half
          if (xd < 0) {
            e |= GROW_LEFT;
          } else {
            e |= GROW_RIGHT;
          }
        }
      } else {
        if (distance < radius) {
          e = MOVE_ALL;
        } else {
          e = MOVE;
        }
      }

      return e;

    } else {
      int left = r.left - 20;
      int right = r.right + 20;
      int top = r.top - 20;
      int bottom = r.bottom + 20;

      // Edge bands reach 20 px past the rectangle, so a touch near a corner sets two grow flags.
      boolean verticalCheck = y >= top && y < bottom;
      boolean horizontalCheck = x >= left && x < right;

      int e = MOVE;
      if ((Math.abs(r.left - x) < 20) && verticalCheck) {
        e |= GROW_LEFT;
      }

      if ((Math.abs(r.right - x) < 20) && verticalCheck) {
        e |= GROW_RIGHT;
      }

      if ((Math.abs(r.top - y) < 20) && horizontalCheck) {
        e |= GROW_TOP;
      }

      if ((Math.abs(r.bottom - y) < 20) && horizontalCheck) {
        e |= GROW_BOTTOM;
      }

      // A touch inside the rectangle away from any edge moves the whole crop
      if (e == MOVE && r.contains((int) x, (int) y)) {
        e = MOVE_ALL;
      }

      return e;
    }
  }

  /**
   * Grow crop.
   * 
   * @param deltaX the delta x
   * @param deltaY the delta y
   */
  void growCrop(float deltaX, float deltaY) {
    // With the ratio kept, the non-zero delta drives the other one. With ratio 2 and deltaX 10,
    // deltaY becomes 5.
    if (preserveRatio) {
      if (deltaX != 0) {
        deltaY = deltaX / aspectRatio;
      } else if (deltaY != 0) {
        deltaX = deltaY * aspectRatio;
      }
    }

    // Don't let the cropping rectangle grow beyond the image bounds
    RectF r = new RectF(cropRectF);

    // inset grows both sides, so the growth counts twice against the image size. With an image 100
    // wide, a crop 80 wide and deltaX 15, deltaX is clamped to 10.
    if (deltaX > 0 && r.width() + 2 * deltaX > imageBounds.width()) {
      deltaX = (imageBounds.width() - r.width()) / 2F;
      if (preserveRatio) {
        deltaY = deltaX / aspectRatio;
      }
    }

    if (deltaY > 0 && r.height() + 2 * deltaY > imageBounds.height()) {
      deltaY = (imageBounds.height() - r.height()) / 2F;
      if (preserveRatio) {
        deltaX = deltaY * aspectRatio;
      }
    }

    r.inset(-deltaX, -deltaY);

    // Keep the cropping rectangle at a minimum size
    final float widthCap = 25F;
    if (r.width() < widthCap) {
      r.inset(-(widthCap - r.width()) / 2F, 0F);
    }
    float heightCap = preserveRatio ? widthCap / aspectRatio : widthCap;
    if (r.height() < heightCap) {
      r.inset(0F, -(heightCap - r.height()) / 2F);
    }

    // Put the cropping rectangle inside the image bounds
    if (r.left < imageBounds.left) {
      r.offset(imageBounds.left - r.left, 0F);
    } else if (r.right > imageBounds.right) {
      r.offset(-(r.right - imageBounds.right), 0);
    }
    if (r.top < imageBounds.top) {
      r.offset(0F, imageBounds.top - r.top);
    } else if (r.bottom > imageBounds.bottom) {
      r.offset(0F, -(r.bottom - imageBounds.bottom));
    }

    cropRectF.set(r);
    cropRect = getScreenRect();

    view.invalidate();
  }

  /**
   * Handle drag.
   * 
   * @param edge the edge
   * @param dX the d x
   * @param dY the d y
   */
  public void handleDrag(int edge, float dX, float dY) {
    Rect r = getScreenRect();
    // MOVE means the touch was outside the crop, so the drag does nothing.
    if (edge == MOVE) {
      return;
    } else if (edge == MOVE_ALL) {
      // Screen deltas are scaled into image units. A crop 400 image px wide shown as 200 screen px
      // doubles the drag.
      moveCrop(dX * (cropRectF.width() / r.width()),
          dY * (cropRectF.height() / r.height()));
    } else {
      // Axes that were not hit are zeroed. Left and top drags are negated so that dragging outward
      // grows the crop.
      dY = ((edge & (GROW_TOP | GROW_BOTTOM)) == 0) ? 0 : dY;
      dX = ((edge & (GROW_LEFT | GROW_RIGHT)) == 0) ? 0 : dX;

      int xDelta = ((edge & (GROW_LEFT)) != 0) ? -1 : 1;
      dX *= xDelta;
      int yDelta = ((edge & (GROW_TOP)) != 0) ? -1 : 1;
      dY *= yDelta;
      growCrop(dX * (cropRectF.width() / r.width()), dY * (cropRectF.height() / r.height()));
    }
  }

  /**
   * Checks if is focused.
   * 
   * @return true, if is focused
   */
  public boolean isFocused() {
    return focused;
  }

  /**
   * Move crop.
   * 
   * @param deltaX the delta x
   * @param deltaY the delta y
   */
  void moveCrop(float deltaX, float deltaY) {
    // The old screen rect is unioned with the new one so both areas get redrawn. The 10 px padding
    // covers the border stroke.
    Rect invalRect = new Rect(cropRect);

    cropRectF.offset(deltaX, deltaY);

    // Put the cropping rectangle inside image rectangle
    cropRectF.offset(Math.max(0, imageBounds.left - cropRectF.left),
        Math.max(0, imageBounds.top - cropRectF.top));

    cropRectF.offset(Math.min(0, imageBounds.right - cropRectF.right),
        Math.min(0, imageBounds.bottom - cropRectF.bottom));

    cropRect = getScreenRect();
    invalRect.union(cropRect);
    invalRect.inset(-10, -10);
    view.invalidate(invalRect);
  }

  /**
   * Sets the focused.
   * 
   * @param isFocused the new focused
   */
  public void setFocused(boolean isFocused) {
    this.focused = isFocused;
  }

  /**
   * Sets the hidden.
   * 
   * @param hidden the new hidden
   */
  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  /**
   * Sets the mode.
   * 
   * @param newMode the new mode
   */
  public void setMode(DragMode newMode) {
    if (newMode != mode) {
      mode = newMode;
      view.invalidate();
    }
  }

  /**
   * Sets up the highlight.
   * 
   * @param matrix the matrix
   * @param imageRect the image rect
   * @param cropRect the crop rect
   * @param circleCrop the circle crop
   * @param maintainAspectRatio the maintain aspect ratio
   */
  public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean circleCrop,
      boolean maintainAspectRatio) {
    // Circle crops always keep their aspect ratio.
    if (circleCrop) {
      maintainAspectRatio = true;
    }

    imageMatrix = new Matrix(matrix);

    // The caller's RectF is kept, not copied, so later edits are visible to the caller.
    cropRectF = cropRect;
    imageBounds = new RectF(imageRect);

    this.preserveRatio = maintainAspectRatio;
    this.circleCrop = circleCrop;

    // The ratio is fixed from the initial crop and needs a non-zero height.
    aspectRatio = cropRectF.width() / cropRectF.height();

    this.cropRect = getScreenRect();

    insidePaint.setARGB(125, 50, 50, 50);

    outsidePaint.setARGB(125, 50, 50, 50);

    borderPaint.setStrokeWidth(3F);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);

    mode = DragMode.None;

    loadHandles();
  }
}
