/*
 * Infers whether the soft keyboard opened or closed from this layout's size changes and reports it
 * to a single listener. A height drop of more than 100 px means shown, and a rise of more than 100
 * px means hidden, but only while the width stays within 20 px. The callback is posted through a
 * Handler rather than called during layout.
 */
package com.velrodex.sms.widget6;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SoftInputLayout extends LinearLayout {
    /**
     * Pixel change in height that counts as the keyboard appearing or disappearing.
     */
    private static final int KEYBOARD_THRESHOLD = 100;
    private Handler handler;
    private OnSoftInputListener softInputListener;

    public interface OnSoftInputListener {
        void onSoftInputChanged(boolean showed);
    }

    public SoftInputLayout(Context context) {
        super(context);
        this.handler = new Handler();
    }

    public SoftInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Width changes of 20 px or more, as on rotation, are not treated as keyboard events.
        int tolerance = 20;
        boolean widthNotChanged = w - oldw < tolerance && w - oldw > -tolerance;
        // Example: old height 1800, new height 1100, width unchanged gives 700 > 100, so shown is
        // reported.
        if (widthNotChanged && oldh - h > KEYBOARD_THRESHOLD) {
            // The listener is called later on the Handler's looper, not inside onSizeChanged; it
            // must be set before then, because the runnable calls it without a null check.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    softInputListener.onSoftInputChanged(true);
                }
            });
        } else if (widthNotChanged && oldh - h < -KEYBOARD_THRESHOLD) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    softInputListener.onSoftInputChanged(false);
                }
            });
        }
    }

    public void setOnSoftInputListener(OnSoftInputListener listener) {
        this.softInputListener = listener;
    }
}
