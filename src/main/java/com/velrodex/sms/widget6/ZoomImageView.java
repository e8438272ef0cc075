/*
 * Draws a bitmap through a matrix that the user drags with one finger or pinch-zooms and rotates
 * with two, with a camera icon that can be drawn centered over it. Each gesture starts from a
 * snapshot in savedMatrix; every move builds a candidate in workMatrix. The candidate is copied
 * into the drawn imageMatrix only while the mapped top edge stays between a tenth of the screen
 * width and ten times it. Each candidate's corners go to the listener. Lifting a finger ends the
 * gesture, reports a view click, and also reports a camera click when the press was a tap.
 */
package com.velrodex.sms.widget6;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.AppResources;

import java.util.ArrayList;
import java.util.List;

public class ZoomImageView extends AppCompatImageView {
    /**
     * First-finger position at ACTION_DOWN; drags translate by the offset from here.
     */
    float downX = 0.0f;
    float downY = 0.0f;
    int currentRawY;
    /**
     * Screen-space Y at ACTION_DOWN, compared with currentRawY to cancel a tap.
     */
    int downRawY;
    Bitmap bitmap;
    /**
     * While true, move events leave the matrix unchanged.
     */
    boolean canMove;
    /**
     * The bitmap last given to setBitmap; replaceBitmap leaves it alone, and it is what
     * onCameraClick receives.
     */
    Bitmap originalBitmap;
    /**
     * Set once a non-null bitmap is passed to setBitmap and never cleared here; gestures are
     * ignored until then.
     */
    boolean hasBitmap;

    public static class ViewParams {
        int width;
        int height;
        /**
         * True from ACTION_DOWN until a second finger lands or the finger moves more than 10 px
         * vertically; a lift while still true counts as a tap.
         */
        boolean touching;
        boolean moved;
        Bitmap bitmap;

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public boolean isTouching() {
            return this.touching;
        }

        public boolean isMoved() {
            return this.moved;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setTouching(boolean touching) {
            this.touching = touching;
        }

        public void setMoved(boolean moved) {
            this.moved = moved;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    ViewParams params;
    /**
     * Corner positions from the latest candidate matrix, including candidates that were rejected.
     */
    EcardUtil.Point2 topLeft;
    EcardUtil.Point2 topRight;
    EcardUtil.Point2 bottomLeft;
    EcardUtil.Point2 bottomRight;

    private List<Bitmap> bitmapFilterList;

    PointF startPoint = new PointF();
    PointF midPoint = new PointF();

    float oldDistance = 1.0f;
    float oldDegree = 0.0f;
    /**
     * imageMatrix is what onDraw uses, savedMatrix is its snapshot at gesture start, and
     * workMatrix holds the candidate being tested.
     */
    Matrix imageMatrix = new Matrix();
    Matrix workMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    int touchMode = MODE_NONE;
    boolean outOfRange = false;
    Bitmap camera;
    boolean noCamera = false;

    Activity activity;
    int viewWidth;
    int viewHeight;

    int screenWidth;
    int screenHeight;


    public ZoomImageView(Activity activity) {
        super(activity);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.activity = activity;
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        imageMatrix = new Matrix();
        params = new ViewParams();
        bitmapFilterList = new ArrayList<Bitmap>();
        // Drawn centered on viewWidth and viewHeight, which stay zero until setBitmapWithSize
        // supplies them.
        camera = BitmapFactory.decodeResource(getResources(), AppResources.DrawableIds.camera_icon_edit);

    }


    /**
     * Runs on every ACTION_UP and ACTION_POINTER_UP.
     */
    private void notifyViewClick() {
        if (listener != null) {
            listener.onViewClick();
        }
    }


    // Maps the bitmap corners through the working matrix and reports whether
    // the top edge became too short or too long compared to the screen width.
    private boolean isScaleOutOfRange() {
        // Uses the affine part of the matrix: x' = v0*x + v1*y + v2 and y' = v3*x + v4*y + v5. The
        // perspective row is ignored.
        float values[] = new float[9];
        workMatrix.getValues(values);
        float p0X = values[0] * 0 + values[1] * 0 + values[2];
        float p0Y = values[3] * 0 + values[4] * 0 + values[5];

        topLeft = new EcardUtil.Point2((int) p0X, (int) p0Y);

        float p1X = values[0] * bitmap.getWidth() + values[1] * 0 + values[2];
        float p1Y = values[3] * bitmap.getWidth() + values[4] * 0 + values[5];
        topRight = new EcardUtil.Point2((int) p1X, (int) p1Y);

        float p2X = values[0] * 0 + values[1] * bitmap.getHeight() + values[2];
        float p2Y = values[3] * 0 + values[4] * bitmap.getHeight() + values[5];

        bottomLeft = new EcardUtil.Point2((int) p2X, (int) p2Y);

        float p3X = values[0] * bitmap.getWidth() + values[1] * bitmap.getHeight() + values[2];
        float p3Y = values[3] * bitmap.getWidth() + values[4] * bitmap.getHeight() + values[5];
        bottomRight = new EcardUtil.Point2((int) p3X, (int) p3Y);
        // Fires for every candidate, accepted or not.
        notifyMatrixChanged(p0X, p0Y, p1X, p1Y, p2X, p2Y, p3X, p3Y, getTag());
        double distance = Math.sqrt((p0X - p1X) * (p0X - p1X) + (p0Y - p1Y) * (p0Y - p1Y));
        // With screenWidth 1080 the allowed top-edge length is 108 to 10800 px. A 500 px wide
        // bitmap scaled to 0.2 gives 100 px, so it is out of range.
        return (distance < screenWidth / 10 || distance > screenWidth * 10);
    }

    /**
     * Called once at ACTION_POINTER_DOWN; the stored point stays the pivot for the whole zoom
     * gesture.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = (ImageUtils.invokeGetX(event, 0) + ImageUtils.invokeGetX(event, 1)) / 2;
        float y = (ImageUtils.invokeGetY(event, 0) + ImageUtils.invokeGetY(event, 1)) / 2;
        point.set(x, y);
    }


    /**
     * Returns the angle, in degrees from -180 to 180, of the vector between the index-1 and
     * index-0 coordinates given by ImageUtils. A difference that crosses the ±180 boundary is off
     * by 360, which gives the same rotation.
     */
    private float computeRotation(MotionEvent event) {
        double deltaX = (ImageUtils.invokeGetX(event, 0) - ImageUtils.invokeGetX(event, 1));
        double deltaY = (ImageUtils.invokeGetY(event, 0) - ImageUtils.invokeGetY(event, 1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }


    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            hasBitmap = true;
        }
        // The camera icon is dropped even when bitmap is null; the current imageMatrix is kept, so
        // the new bitmap keeps the old transform.
        camera = null;
        noCamera = true;

        originalBitmap = bitmap;


        this.bitmap = bitmap;
        bitmapFilterList.clear();
        invalidate();
    }

    private void notifyMatrixChanged(float p0X, float p0Y, float p1X, float p1Y, float p2X, float p2Y, float p3X, float p3Y, Object data) {
        if (listener != null) {
            listener.onMatrixChanged(p0X, p0Y, p1X, p1Y, p2X, p2Y, p3X, p3Y, data);
        }
    }

    /**
     * The zoom factor is current spacing over spacing at pointer-down; 200 px growing to 300 px
     * gives 1.5.
     */
    private float computeSpacing(MotionEvent event) {
        float x = ImageUtils.invokeGetX(event, 0) - ImageUtils.invokeGetX(event, 1);
        float y = ImageUtils.invokeGetY(event, 0) - ImageUtils.invokeGetY(event, 1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void refresh() {
        invalidate();
    }

    public void replaceBitmap(Bitmap bitmap) {
        // Unlike setBitmap, this keeps originalBitmap, hasBitmap, noCamera and the filter list.
        camera = null;
        this.bitmap = bitmap;
        invalidate();
    }

    public boolean isCanMove() {
        return canMove;
    }

    public List<Bitmap> getBitmapFilterList() {
        return bitmapFilterList;
    }


    public Bitmap getCamera() {
        return camera;
    }

    public ViewParams getMyParams() {
        return params;
    }

    public boolean isNoCamera() {
        return noCamera;
    }

    /**
     * Leaves the camera, hasBitmap and originalBitmap untouched. The view size only positions the
     * camera icon, and the bitmap size is stored in params.
     */
    public void setBitmapWithSize(Bitmap bitmap, int viewWidth, int viewHeight, int bitmapWidth, int bitmapHeight) {
        this.bitmap = bitmap;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        params.width = bitmapWidth;
        params.height = bitmapHeight;
        invalidate();
    }


    public void notifyCameraClick(Object data) {
        if (listener != null) {
            listener.onCameraClick(data, hasBitmap, originalBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Anti-aliasing and bitmap filtering smooth the scaled and rotated drawing.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        canvas.save();

        canvas.drawBitmap(bitmap, imageMatrix, null);
        if (camera != null) {
            canvas.drawBitmap(camera, viewWidth / 2 - camera.getWidth() / 2, viewHeight / 2 - camera.getHeight() / 2,
                    new Paint());
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Ends true, marking the press as a possible tap until move or pointer-down clears
                // it.
                params.setTouching(false);
                touchMode = MODE_DRAG;
                this.downX = event.getX();
                this.downY = event.getY();

                // Snapshot so move offsets apply from the gesture's start instead of piling up
                // each event.
                savedMatrix.set(imageMatrix);
                params.setTouching(true);
                this.downRawY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                touchMode = MODE_ZOOM;
                // A two-finger press is never treated as a tap.
                params.setTouching(false);
                this.oldDistance = computeSpacing(event);
                this.oldDegree = computeRotation(event);
                // Snapshot again, so a zoom begins from any drag already applied.
                savedMatrix.set(imageMatrix);
                computeMidPoint(midPoint, event);

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.currentRawY = (int) event.getRawY();
                // Uses screen coordinates, and only vertical travel over 10 px is measured.
                if (Math.abs(this.currentRawY - this.downRawY) > 10) {
                    params.setTouching(false);
                }
                if (!this.canMove && this.hasBitmap) {
                    if (touchMode == MODE_ZOOM) {
                        // Scales then rotates about the midpoint saved at pointer-down.
                        workMatrix.set(savedMatrix);

                        float degree = computeRotation(event) - oldDegree;
                        float scale = computeSpacing(event) / oldDistance;
                        workMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        workMatrix.postRotate(degree, midPoint.x, midPoint.y);
                        outOfRange = isScaleOutOfRange();

                        // A rejected candidate leaves imageMatrix at the last accepted state, so
                        // the image stops at the limit.
                        if (!outOfRange) {
                            imageMatrix.set(workMatrix);
                            invalidate();
                        }

                        return true;
                    }
                    if (touchMode == MODE_DRAG) {
                        workMatrix.set(savedMatrix);
                        // The offset is measured from the first finger's down position, not from
                        // the previous move.
                        workMatrix.postTranslate(event.getX() - downX, event.getY() - downY);

                        outOfRange = isScaleOutOfRange();
                        AppLog.logMessage("drg", "drg===");
                        if (!outOfRange) {
                            imageMatrix.set(workMatrix);
                            invalidate();
                        }
                        return true;
                    }

                }
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:

                // Any finger lift ends the gesture, so a finger left after a pinch does not drag
                // until a new ACTION_DOWN.
                touchMode = MODE_NONE;
                if (params.isTouching()) {
                    notifyCameraClick(getTag());
                }
                notifyViewClick();
                break;
        }
        // Consuming every event keeps later MOVE and UP events coming to this view.
        return true;
    }

    /**
     * The single receiver for all three callbacks; when null, notifications are skipped.
     */
    private OnViewClickListener listener;

    public void setBitmapFilterList(List<Bitmap> list) {
        if (list == null) {
            return;
        }
        this.bitmapFilterList = list;
    }

    public void setCamera(Bitmap camera) {
        this.camera = camera;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setMyParams(ViewParams params) {
        this.params = params;
    }

    public void setNoCamera(boolean noCamera) {
        this.noCamera = noCamera;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnViewClickListener {
        void onCameraClick(Object data, boolean hasBitmap, Bitmap bitmap);

        void onViewClick();

        /**
         * Corners are top-left, top-right, bottom-left and bottom-right in view coordinates,
         * followed by the view's tag.
         */
        void onMatrixChanged(float p0X, float p0Y, float p1X, float p1Y, float p2X, float p2Y, float p3X, float p3Y, Object data);
    }
}
