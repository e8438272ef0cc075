/*
 * Draws its image as an anti-aliased circle with an optional ring border. The image is
 * center-cropped through a BitmapShader. Every image setter stores a bitmap copy of the new
 * content and calls setup. setup builds the shader and paints, works out the circle and border
 * radii from the current view size, and fits the bitmap with updateShaderMatrix. setup calls made
 * while the superclass constructor is still running are deferred through the ready and
 * setupPending flags until init runs. The scale type is fixed at CENTER_CROP, and adjustViewBounds
 * cannot be turned on.
 */
package com.velrodex.sms.localmedia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrodex.resources.styleable.StyleableAttrs;

public class CircleImageView extends ImageView
{
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private static final int DEFAULT_BORDER_WIDTH = 2;
    private static final int DEFAULT_PADDING = 0;
    /**
     * Equals 0xFF000000, opaque black as an ARGB int.
     */
    private static final int DEFAULT_BORDER_COLOR = -16777216;
    private static final boolean DEFAULT_BORDER_OVERLAY = false;

    private final RectF drawableRect = new RectF();
    private final RectF bounds = new RectF();
    private final Matrix mShaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int mBitmapWidth;
    private int mBitmapHeight;
    private BitmapShader mBitmapShader;
    private int borderColor = DEFAULT_BORDER_COLOR;

    private boolean borderOverlay;
    private Bitmap mBitmap;
    private ColorFilter colorFilter;
    private float borderRadius;
    private float circleRadius;
    private boolean ready;
    private boolean setupPending;
    /**
     * Starts at 0, so there is no border unless the attribute or setBorderWidth supplies one.
     */
    private int borderWidth = DEFAULT_PADDING;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, DEFAULT_PADDING);
    }

    /**
     * The third argument is passed where ImageView and obtainStyledAttributes expect the default
     * style attribute.
     */
    public CircleImageView(Context context, AttributeSet attrs, int padding) {
        super(context, attrs, padding);

        // Attribute indices 0, 1 and 2 of the styleable array are read as border width, border
        // color and border overlay, in that order.
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableAttrs.CircleImageView, padding, DEFAULT_PADDING);

        borderWidth = a
                .getDimensionPixelSize(
                        0,
                        DEFAULT_PADDING);
        borderColor = a.getColor(1,
                DEFAULT_BORDER_COLOR);
        borderOverlay = a.getBoolean(
                2,
                DEFAULT_BORDER_OVERLAY);

        a.recycle();

        init();
    }

    /**
     * Calls super.setScaleType directly because this class's override rejects nothing but would do
     * nothing. Only once ready is true can setup do its work.
     */
    private void init() {
        super.setScaleType(SCALE_TYPE);
        ready = true;

        // setup() requested by the super constructor is deferred until now
        if (setupPending) {
            setup();
            setupPending = false;
        }
    }

    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    /**
     * Accepts only CENTER_CROP, and even then does nothing, since getScaleType always reports the
     * constant.
     */
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format(
                    "ScaleType %s not supported.", new Object[] { scaleType }));
        }
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException(
                    "adjustViewBounds not supported.");
        }
    }

    /**
     * Nothing is drawn until a drawable is set. The image circle and the border ring share the
     * view's center.
     */
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius,
                imagePaint);

        if (borderWidth != DEFAULT_PADDING)
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius,
                    borderPaint);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Only the paint color changes, so a redraw is enough and the shader and radii are kept.
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderColorResource(@ColorRes int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * The width changes both radii and the image inset, so the full setup must run again.
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        setup();
    }

    public boolean isBorderOverlay() {
        return borderOverlay;
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }
        this.borderOverlay = borderOverlay;
        setup();
    }

    /**
     * Each image setter keeps mBitmap in step with what the superclass now shows; setup returns
     * early while it is null.
     */
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
        setup();
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mBitmap = getBitmapFromDrawable(drawable);
        setup();
    }

    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        mBitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        mBitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    /**
     * Ignores a repeat of the same filter instance to avoid needless redraws.
     */
    public void setColorFilter(ColorFilter cf) {
        if (cf == colorFilter) {
            return;
        }
        colorFilter = cf;
        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    /**
     * A BitmapDrawable's own bitmap is reused. A ColorDrawable is rendered into a 2x2 bitmap. Any
     * other drawable is rendered at its intrinsic size, and one with no intrinsic size (-1) makes
     * createBitmap throw, which ends in null, as running out of memory does.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if ((drawable instanceof BitmapDrawable)) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if ((drawable instanceof ColorDrawable))
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
        }
        return null;
    }

    /**
     * Before the view is laid out getWidth and getHeight are 0, so the radii come out zero or
     * negative until onSizeChanged calls this again.
     */
    private void setup() {
        if (!ready) {
            setupPending = true;
            return;
        }

        if (mBitmap == null) {
            return;
        }

        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(mBitmapShader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        mBitmapHeight = mBitmap.getHeight();
        mBitmapWidth = mBitmap.getWidth();

        bounds.set(0.0F, 0.0F, getWidth(), getHeight());
        // Example: a 100x80 view with a border of 4 gives borderRadius min(76/2, 96/2) = 38.
        // Without overlay the image rect is inset to 92x72, so circleRadius is 36 and the 4-pixel
        // stroke centered at 38 spans radii 36 to 40, just outside the image.
        borderRadius = Math.min(
                (bounds.height() - borderWidth) / 2.0F,
                (bounds.width() - borderWidth) / 2.0F);

        drawableRect.set(bounds);
        if (!borderOverlay) {
            drawableRect.inset(borderWidth, borderWidth);
        }
        circleRadius = Math.min(drawableRect.height() / 2.0F,
                drawableRect.width() / 2.0F);

        updateShaderMatrix();
        invalidate();
    }

    // Center-crops the bitmap into drawableRect
    private void updateShaderMatrix() {
        float scale = 0.0F;
        float dx = 0.0F;
        float dy = 0.0F;

        mShaderMatrix.set(null);

        if (mBitmapWidth * drawableRect.height() > drawableRect.width()
                * mBitmapHeight) {
            scale = drawableRect.height() / mBitmapHeight;
            dx = (drawableRect.width() - mBitmapWidth * scale) * 0.5F;
        } else {
            scale = drawableRect.width() / mBitmapWidth;
            dy = (drawableRect.height() - mBitmapHeight * scale) * 0.5F;
        }

        mShaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels and then shifted by the rect's inset so the crop
        // lines up with the circle.
        mShaderMatrix.postTranslate((int) (dx + 0.5F) + drawableRect.left,
                (int) (dy + 0.5F) + drawableRect.top);

        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }
}
