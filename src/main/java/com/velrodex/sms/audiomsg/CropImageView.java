/*
 * Implements an image view that shows a drawable scaled to fit and centred, with a movable,
 * resizable crop rectangle drawn over it, and cuts out the framed pixels. A setImage call stores
 * the drawable and its size and flags a relayout. The next onDraw then fits the image rect and
 * places a centred starting crop rect. Touch events pick a corner or the inside of the crop rect
 * on ACTION_DOWN, turn each move into pixel deltas for moveCropRect, and clamp the rect to the
 * image on ACTION_UP. getCropImage renders the drawable at view size and copies the cropRect area
 * from that render.
 */
package com.velrodex.sms.audiomsg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velrodex.sms.ui.base.AppLog;

public class CropImageView extends ImageView {

    /**
     * Selects the branch taken in moveCropRect and updateLayout: MODE_FREE moves edges
     * independently, MODE_RATIO ties corner drags to aspectRatio. Both setImage methods assign
     * MODE_FREE.
     */
    private int cropMode;

    public static final int MODE_FREE = 1;
    public static final int MODE_RATIO = 2;

    /**
     * Width divided by height of the starting crop rect. It is assigned only in updateLayout's
     * MODE_RATIO branch and read only by moveCropRect's MODE_RATIO branch.
     */
    private double aspectRatio;
    private int ratioWidth;
    private int ratioHeight;
    /**
     * Image size in dp; updateLayout converts it to pixels with dpToPx before fitting it to the
     * view.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Position of the previous touch event; each ACTION_MOVE delta is measured from here and then
     * this is moved forward, so the deltas add up to the whole drag.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private float downX = 0;
    private float downY = 0;

    private int pendingLeft = 0;
    private int pendingTop = 0;
    private int pendingRight = 0;
    private int pendingBottom = 0;

    //触摸状态
    private final int scaleFree = 1;
    /**
     * scaleFixed is entered on the first event with several pointers and scaleFill on the next;
     * moves only change the crop rect in scaleFree.
     */
    private final int scaleFixed = 2;
    private final int scaleFill = 3;
    private int touchState = scaleFree;

    //触摸区域
    private final int regionTopLeft = 1;
    private final int regionTopRight = 2;
    private final int regionBottomLeft = 3;
    private final int regionBottomRight = 4;
    private final int regionInside = 5;
    private final int regionOutside = 6;
    private final int regionNone = 7;

    /**
     * Chosen on ACTION_DOWN by getTouchRegion and read by moveCropRect and keepCropInBounds.
     * regionNone and regionOutside match no case, so moves then leave the rect alone.
     */
    public int touchRegion = regionNone;

    /**
     * Its bounds are set to cropRect in each updateLayout, and its bracket inset and size give the
     * corner hit zones in getTouchRegion.
     */
    protected CornerBracketDrawable cornerHandle;
    protected Context viewContext;
    protected Drawable sourceDrawable;

    protected float startOffset = 0;
    protected final float touchSlop = 5F;
    protected final float edgeRatio = 0.333333F;

    /**
     * View-space rect of the fitted image. imageRect is set equal to it in updateLayout and bounds
     * the crop rect and the drawable.
     */
    protected Rect contentRect = new Rect();
    protected Rect imageRect = new Rect();
    /**
     * Crop frame in view pixel coordinates, which getCropImage uses directly as bitmap
     * coordinates.
     */
    protected Rect cropRect = new Rect();

    /**
     * When true, the next updateLayout recomputes the image rect and resets the crop rect;
     * setImage and setImageWithRatio set it again.
     */
    protected boolean needsLayout = true;
    /**
     * Whether ACTION_DOWN landed within cropRect; regionInside drags move the rect only when this
     * is set.
     */
    private boolean touchInside = true;

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Stores the context for dpToPx and creates the corner drawable. The view gets a software
     * layer; an exception from setLayerType is printed and construction goes on.
     */
    @SuppressLint("NewApi")
    private void init(final Context context) {
        viewContext = context;
        try {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cornerHandle = new CornerBracketDrawable(context);
    }

    /**
     * Applies one move delta of x, y pixels to cropRect according to touchRegion. Edges may cross
     * here; onTouchEvent sorts the rect afterwards.
     */
    private void moveCropRect(int x, int y) {

        if (cropMode == MODE_FREE)//自由裁剪
        {
            // A corner drag moves only the two edges that meet at that corner; the opposite corner
            // stays fixed.
            switch (touchRegion) {
                case regionTopLeft:
                    cropRect.set(
                            cropRect.left + x,
                            cropRect.top + y,
                            cropRect.right,
                            cropRect.bottom);
                    break;
                case regionTopRight:
                    cropRect.set(
                            cropRect.left,
                            cropRect.top + y,
                            cropRect.right + x,
                            cropRect.bottom);
                    break;
                case regionBottomLeft:
                    cropRect.set(
                            cropRect.left + x,
                            cropRect.top,
                            cropRect.right,
                            cropRect.bottom + y);
                    break;
                case regionBottomRight:
                    cropRect.set(
                            cropRect.left,
                            cropRect.top,
                            cropRect.right + x,
                            cropRect.bottom + y);
                    break;
                case regionInside:
                    if (touchInside) {
                        cropRect.offset(x, y);
                    }
                    break;
            }
        }else if(cropMode == MODE_RATIO)//固定比例
        {
            // Ratio mode lets the axis with the larger drag lead and derives the other from
            // aspectRatio, so the frame keeps its starting proportions.
            int a_abs = Math.abs(x);
            int b_abs = Math.abs(y);
            int m_x;
            int m_y;

            switch (touchRegion) {
                case regionTopLeft:

                    // Example: aspectRatio 16/9 ≈ 1.78 and a delta of (-20, -5) gives |x| > |y|,
                    // so y becomes (int)(-20 / 1.78) = -11 and the corner moves up-left together.
                    if(a_abs>b_abs)
                    {
                        y = (int) (x/aspectRatio);
                    }else
                    {
                        x = (int) (y*aspectRatio);
                    }
                    // A break here leaves cropRect unchanged for this event, so a drag that would
                    // leave the image stops the corner instead of clamping it.
                    if(cropRect.left + x<imageRect.left||Math.abs(cropRect.top + y)<imageRect.top)
                    {
                        break;
                    }
                    cropRect.set(
                            cropRect.left + x,
                            cropRect.top + y,
                            cropRect.right,
                            cropRect.bottom);
                    break;
                case regionTopRight:
                    // The leading delta is copied and negated into one component and the other is
                    // derived through aspectRatio. The edge checks and the set below then use
                    // these derived values.
                    if(a_abs>b_abs)
                    {
                        m_x = x;
                        m_x = -m_x;
                        m_y = (int) (x * aspectRatio);
                    }else
                    {
                        m_y = y;
                        m_y = -m_y;
                        m_x = (int) (y / aspectRatio);
                    }
                    if(cropRect.right + Math.abs(m_x)>imageRect.right)
                    {
                        break;
                    }
                    if(Math.abs(cropRect.top - m_y)<imageRect.top)
                    {
                        break;
                    }
                    cropRect.set(
                            cropRect.left,
                            cropRect.top + m_x,
                            cropRect.right + m_y,
                            cropRect.bottom);
                    break;
                case regionBottomLeft:
                    AppLog.logDefault("cropdbg","a_abs:"+a_abs+"  b_abs:"+b_abs);
                    if(a_abs>b_abs)
                    {
                        // The derived value is negated because at this corner a leftward drag
                        // (negative x) must grow the bottom edge downward (positive y) to keep the
                        // ratio.
                        y = -(int) (x/aspectRatio);
                    }else
                    {
                        x = -(int) (y*aspectRatio);
                    }
                    AppLog.logDefault("cropdbg1","m_x:"+x+"  m_y:"+y);
                    if(cropRect.left+x<imageRect.left)
                    {
                        break;
                    }
                    if(Math.abs(cropRect.bottom + y)>imageRect.bottom)
                    {
                        break;
                    }
                    cropRect.set(
                            cropRect.left + x,
                            cropRect.top,
                            cropRect.right,
                            cropRect.bottom + y);
                    break;
                case regionBottomRight:
                    // At this corner both edges grow in the same direction, so the derived delta
                    // keeps the sign of the leading one.
                    if(a_abs>b_abs)
                    {
                        y = (int) (x/aspectRatio);
                    }else
                    {
                        x = (int) (y*aspectRatio);
                    }
                    if(cropRect.right+x>imageRect.right)
                    {
                        break;
                    }
                    if(Math.abs(cropRect.bottom + y)>imageRect.bottom)
                    {
                        break;
                    }
                    cropRect.set(
                            cropRect.left,
                            cropRect.top,
                            cropRect.right + x,
                            cropRect.bottom + y);
                    break;
                case regionInside:
                    if (touchInside) {
                        cropRect.offset(x, y);
                    }
                    break;
            }

        }

    }

    /**
     * Runs on ACTION_UP and pulls cropRect back inside imageRect. Edges past the left or top are
     * set to the image edge. Past the right or bottom, a resize cuts the edge at the image edge,
     * while a move shifts the whole rect back with its size kept.
     */
    protected void keepCropInBounds() {
        boolean didChange = false;

        int adjLeft = cropRect.left;
        int adjTop = cropRect.top;
        int adjRight = cropRect.right;
        int adjBottom = cropRect.bottom;

        if (cropRect.left < imageRect.left) {
            adjLeft = imageRect.left;
            didChange = true;
        }

        if (cropRect.top < imageRect.top) {
            adjTop = imageRect.top;
            didChange = true;
        }

        // edges used when resizing; adjLeft/adjTop may still be shifted below for moving
        int clampedLeft = adjLeft;
        int clampedTop = adjTop;

        if (cropRect.right > imageRect.right) {
            // Example: image right 1000, crop left 800, right 1100, width 300. A move puts the
            // rect at left 700; a resize keeps left 800 and sets right to 1000.
            adjLeft = imageRect.right - cropRect.width();
            adjRight = imageRect.right;
            didChange = true;
        }

        if (cropRect.bottom > imageRect.bottom) {
            adjTop = imageRect.bottom - cropRect.height();
            adjBottom = imageRect.bottom;
            didChange = true;
        }

        // Corner drags keep the clamped edges. Inside drags use offsetTo, which keeps the width
        // and height unchanged.
        if (touchRegion != regionInside) {
            cropRect.set(clampedLeft, clampedTop, adjRight, adjBottom);
        } else {
            cropRect.offsetTo(adjLeft, adjTop);
        }

        if (didChange) invalidate();
    }

    /**
     * Lays out rects lazily from onDraw, since getWidth and getHeight are only meaningful once the
     * view is measured; the drawable and corner bounds are reset on every call.
     */
    protected void updateLayout() {
        if (needsLayout) {

            int newW = dpToPx(viewContext, imageWidth);
            int newH = dpToPx(viewContext, imageHeight);

            // Shrinks to fit, first by width and then by height, keeping the image's proportions.
            // Example: 400×300 dp at density 2 is 800×600 px; in a 720×1000 view newW becomes 720
            // and newH becomes 300·720/400 = 540, centred at startY 230.
            if (newW > getWidth()) {
                newW = getWidth();
                newH = (imageHeight * newW) / imageWidth;
            }
            if (newH > getHeight()) {
                newH = getHeight();
                newW = (imageWidth * newH) / imageHeight;
            }

            int startX = (getWidth() - newW) / 2;
            int startY = (getHeight() - newH) / 2;

            if (cropMode == MODE_FREE) {
                // The starting frame is four fifths of the shorter fitted side; a non-zero ratio
                // shrinks the shorter side. Example: 540 gives 432, and a 16:9 ratio makes it
                // 432×243.
                int startSize = (Math.min(newW, newH) * 4) / 5;
                int rectW = startSize;
                int rectH = startSize;
                if (ratioWidth != 0 && ratioHeight != 0) {
                    if (ratioWidth > ratioHeight) {
                        rectH = rectH * ratioHeight / ratioWidth;
                    } else {
                        rectW = rectH * ratioWidth / ratioHeight;
                    }
                }
                int x = (getWidth() - rectW) / 2;
                int y = (getHeight() - rectH) / 2;
                cropRect.set(x, y, x + rectW, y + rectH);
            } else if(cropMode == MODE_RATIO){
                int startSize = (Math.min(newW, newH) * 4) / 5;
                int rectW = startSize;
                int rectH = startSize;
                if (ratioWidth != 0 && ratioHeight != 0) {
                    if (ratioWidth > ratioHeight) {
                        rectH = rectH * ratioHeight / ratioWidth;
                    } else {
                        rectW = rectH * ratioWidth / ratioHeight;
                    }
                }
                int x = (getWidth() - rectW) / 2;
                int y = (getHeight() - rectH) / 2;
                cropRect.set(x, y, x + rectW, y + rectH);
                // Multiplying by 1.0d forces floating-point division; 432/243 gives about 1.78
                // instead of integer 1.
                aspectRatio = rectW/(rectH*1.0d);
                AppLog.logDefault("mscale",aspectRatio+"");
            }

            contentRect.set(startX, startY, newW + startX, newH + startY);
            imageRect.set(contentRect);
            needsLayout = false;
        }

        sourceDrawable.setBounds(imageRect);
        cornerHandle.setBounds(cropRect);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 3 dp at density 2.625
     * is 7.875, plus 0.5 gives 8.375, which becomes 8.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Corner zones are tested before the interior, so a point inside a corner bracket counts as a
     * corner. Where zones overlap on a small rect, the earlier test wins.
     */
    public int getTouchRegion(int x, int y) {
        if (cornerHandle.getBounds().left <= x && x < cornerHandle.getBounds().left + cornerHandle.getBracketInset()
                && cornerHandle.getBounds().top <= y && y < cornerHandle.getBounds().top + cornerHandle.getBracketSize()) {
            return regionTopLeft;
        }
        if (cornerHandle.getBounds().right - cornerHandle.getBracketInset() <= x && x < cornerHandle.getBounds().right
                && cornerHandle.getBounds().top <= y && y < cornerHandle.getBounds().top + cornerHandle.getBracketSize()) {
            return regionTopRight;
        }
        if (cornerHandle.getBounds().left <= x && x < cornerHandle.getBounds().left + cornerHandle.getBracketInset()
                && cornerHandle.getBounds().bottom - cornerHandle.getBracketSize() <= y && y < cornerHandle.getBounds().bottom) {
            return regionBottomLeft;
        }
        if (cornerHandle.getBounds().right - cornerHandle.getBracketInset() <= x && x < cornerHandle.getBounds().right
                && cornerHandle.getBounds().bottom - cornerHandle.getBracketSize() <= y && y < cornerHandle.getBounds().bottom) {
            return regionBottomRight;
        }
        if (cornerHandle.getBounds().contains(x, y)) {
            return regionInside;
        }
        return regionOutside;
    }

    /**
     * Resets to free mode and forces a relayout, so the crop rect is placed again on the next
     * draw.
     */
    public void setImage(Drawable drawable, int width, int height) {
        cropMode = MODE_FREE;
        sourceDrawable = drawable;
        imageWidth = width;
        imageHeight = height;
        needsLayout = true;
        invalidate();
    }

    /**
     * rwidth and rheight only shape the starting crop rect in updateLayout; dragging stays in free
     * mode.
     */
    public void setImageWithRatio(Drawable drawable, int width, int height, int rwidth, int rheight, int min_ratio) {
        cropMode = MODE_FREE;
        sourceDrawable = drawable;
        imageWidth = width;
        imageHeight = height;
        ratioWidth = rwidth;
        ratioHeight = rheight;
        needsLayout = true;
        invalidate();
    }

    /**
     * The drawable is drawn into a bitmap the size of the view, so cropRect's view coordinates
     * index its pixels directly. The full-size bitmap is recycled once the crop is copied out.
     */
    public Bitmap getCropImage() {
        //将裁剪框内的图像 以剪切出来
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        sourceDrawable.draw(canvas);
        Matrix matrix = new Matrix();
        // contentRect and imageRect are only set together in updateLayout, so this ratio is 1 and
        // the copy is taken at on-screen size.
        float scale = (float) contentRect.width() / imageRect.width();
        matrix.postScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height(), matrix, true);
        bitmap.recycle();
        return cropped;
    }

    public Drawable getmDrawable() {
        return sourceDrawable;
    }

    /**
     * Nothing is drawn until a drawable with non-zero intrinsic size is set, so updateLayout never
     * runs without sourceDrawable.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceDrawable == null) {
            return;
        } else if (sourceDrawable.getIntrinsicWidth() == 0 || sourceDrawable.getIntrinsicHeight() == 0) {
            return;     // nothing to draw
        }
        updateLayout();
        sourceDrawable.draw(canvas);
        canvas.save();
        // The DIFFERENCE clip leaves out the crop area, so the translucent black fill darkens only
        // the image outside the frame.
        canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.parseColor("#a0000000"));
        canvas.restore();
        cornerHandle.draw(canvas);
    }

    /**
     * Always consumes the event. While more than one pointer is down, the state moves from
     * scaleFree through scaleFixed to scaleFill and moves are ignored.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //多指触摸
        if (event.getPointerCount() > 1) {
            if (touchState == scaleFree) {
                touchState = scaleFixed;
            }else if(touchState==scaleFixed)
            {
                touchState = scaleFill;
            }
        } else {
            // On returning to one pointer, the last position is reset to the current point so the
            // next move does not jump by the distance the fingers travelled.
            if (touchState == scaleFixed || touchState == scaleFill) {
                lastTouchX = event.getX();
                lastTouchY = event.getY();
            }
            touchState = scaleFree;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_UP: {
                touchRegion = regionNone;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                downX = event.getX();
                downY = event.getY();
                // The region is chosen once per gesture and holds until the next ACTION_DOWN or
                // ACTION_POINTER_UP.
                touchRegion = getTouchRegion((int) lastTouchX, (int) lastTouchY);
                touchInside = cropRect.contains((int) event.getX(), (int) event.getY());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchState == scaleFill) {
                    break;
                } else if (touchState == scaleFree) {

                    // Deltas are truncated to whole pixels; a move of less than one pixel on both
                    // axes still updates the last position, so it is dropped.
                    int dx = (int) (event.getX() - lastTouchX);
                    int dy = (int) (event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    //触摸点需要移动
                    if (dx == 0 && dy == 0) {
                        break;
                    }

                    moveCropRect(dx, dy);

                    // sort swaps edges that crossed during a corner drag so that left ≤ right and
                    // top ≤ bottom for later hit tests and drawing.
                    cropRect.sort();
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Clamping only on release lets the frame pass beyond the image while dragging in
                // free mode.
                keepCropInBounds();
                break;
            }
        }
        return true;
    }

}
