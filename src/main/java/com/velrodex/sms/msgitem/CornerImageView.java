/*
 * Image view that draws itself into an offscreen ARGB bitmap, erases rounded corner wedges from
 * that bitmap, and then copies the result onto the real canvas. Every constructor calls
 * initPaints, which fixes the corner radii in pixels and builds the erasing paint before the first
 * draw. draw then calls the corner helpers. Each helper fills the small region between one corner
 * of the view and a quarter arc, using that paint. draw cuts only the two top corners.
 */
package com.velrodex.sms.msgitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.velrodex.sms.common2.CommonUtils;

@SuppressLint("AppCompatCustomView")
public class CornerImageView extends ImageView {

    /**
     * Holds pixels once initPaints has run. The 20 here is scaled by density only when the view is
     * built without attributes; for example, 20 at density 3 becomes 60.
     */
    private int cornerRadiusX = 20; // 自定义圆角半径
    private int cornerRadiusY = 20; // 自定义圆角半径
    /**
     * Erases whatever it fills. Under DST_OUT only its alpha matters, so the white colour never
     * shows.
     */
    private Paint cornerPaint;
    private Paint clearPaint;

    public CornerImageView(Context context) {
        super(context);
        // 初始化圆角画笔
        initPaints(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化圆角画笔
        initPaints(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化圆角画笔
        initPaints(context, attrs);
    }

    /**
     * Builds a closed wedge bounded by the left edge, the bottom edge and the arc of the ellipse
     * in the bottom-left 2rx by 2ry box, sweeping from 90 to 180 degrees. Filling the wedge leaves
     * a rounded corner.
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerRadiusY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerRadiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - 2 * cornerRadiusY, 2 * cornerRadiusX, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Same wedge for the top-left corner: lines run to the origin, then an arc sweeps backwards
     * from 270 to 180 degrees inside the box from (0,0) to (2rx,2ry).
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        path.arcTo(new RectF(0, 0, 2 * cornerRadiusX, 2 * cornerRadiusY), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Mirror of the bottom-left wedge, with the arc running from 0 to 90 degrees inside the box at
     * the bottom-right corner.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerRadiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerRadiusY);
        path.arcTo(new RectF(getWidth() - 2 * cornerRadiusX, getHeight() - 2 * cornerRadiusY, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * The arc starts at -90 degrees, which is the top of the box. It sweeps clockwise to 0
     * degrees, which is the right edge.
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerRadiusX, 0);
        path.arcTo(new RectF(getWidth() - 2 * cornerRadiusX, 0, getWidth(), 2 * cornerRadiusY), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        // With attributes the radius becomes 8dp in pixels, whatever the field's starting value.
        // Without attributes the existing 20 is multiplied by the display density and truncated to
        // int.
        if (null != attrs) {
            cornerRadiusX = CommonUtils.dpToPx(8.0F);
            cornerRadiusY = CommonUtils.dpToPx(8.0F);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float scale = metrics.density;
            cornerRadiusX = (int) (cornerRadiusX * scale);
            cornerRadiusY = (int) (cornerRadiusY * scale);
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        //这里我的理解就是只保留不相交的部分，
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint = new Paint();
        // A null transfer mode means the finished bitmap is drawn over the canvas with normal
        // source-over blending.
        clearPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap rejects zero dimensions, so a view without a size is drawn normally
        // without rounding.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        // A new full-size bitmap is allocated on every draw. Erasing happens on this bitmap
        // because DST_OUT on the real canvas would also clear whatever lies beneath the view
        // there.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        super.draw(bitmapCanvas);
        // 左上角
        drawTopLeftCorner(bitmapCanvas);
        // 右上角
        drawTopRightCorner(bitmapCanvas);
        canvas.drawBitmap(bitmap,0,0,clearPaint);
        // 释放资源
        bitmap.recycle();
    }
}
