/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which no registry this build reaches serves
 * (it is published on JitPack only). Only the members the app calls: an ImageView that reports taps on
 * the photo and on the view around it. Pinch zoom is not done here; setZoomable only records the flag.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private boolean zoomable = true;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return dispatchTap(e.getX(), e.getY());
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** A tap inside the drawn photo goes to the photo listener, any other tap to the view listener. */
    private boolean dispatchTap(float x, float y) {
        Drawable d = getDrawable();
        if (d != null && photoTapListener != null) {
            RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            getImageMatrix().mapRect(bounds);
            bounds.offset(getPaddingLeft(), getPaddingTop());
            if (bounds.contains(x, y) && bounds.width() > 0 && bounds.height() > 0) {
                photoTapListener.onPhotoTap(this, (x - bounds.left) / bounds.width(), (y - bounds.top) / bounds.height());
                return true;
            }
        }
        if (viewTapListener != null) {
            viewTapListener.onViewTap(this, x, y);
            return true;
        }
        return false;
    }
}
