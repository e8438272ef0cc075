/*
 * Shows a short message in a square view centered in a parent group and removes it 300 ms after
 * the last show call. show does nothing while disabled, and the visible flag keeps the view from
 * being added twice.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

public class HintToast {
    public static final int MSG_HIDE = 0;

    private TextView messageView;
    private FrameLayout.LayoutParams layoutParams;
    private ViewGroup parent;
    private boolean visible = false;
    /**
     * Defaults to false, so show is a no-op until setEnabled(true).
     */
    private boolean enabled;

    public HintToast(Context context, ViewGroup parent) {
        this(ResourceIds.LayoutRes2.hc_scroller_tst, context, parent);
    }

    public HintToast(int layoutRsrcId, Context context, ViewGroup parent) {
        super();
        LayoutInflater inflater = LayoutInflater.from(context);
        this.messageView = (TextView) inflater.inflate(layoutRsrcId, null);
        messageView.setFocusable(false);
        // The side is 80 dp in pixels, so a density of 2.0 gives 160 by 160 px.
        layoutParams = new FrameLayout.LayoutParams(
                (int) (80 * AppUtils.getDisplayDensity()), (int) (80 * AppUtils.getDisplayDensity()),
                Gravity.CENTER);

        this.parent = parent;
    }

    /**
     * A Handler made without a Looper binds to the constructing thread's looper, so the toast must
     * be built on a thread that has one, such as the UI thread.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hide();
            super.handleMessage(msg);
        }
    };

    public HintToast hide() {
        if (visible) {
            parent.removeView(messageView);
            visible = false;
        }
        return this;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled=enabled;
    }

    public void setTextColor(int color) {
        messageView.setTextColor(color);

    }

    public void show(String message) {
        if (enabled) {
            messageView.setText(message);
            if (!visible) {
                parent.addView(messageView, layoutParams);
                visible = true;
            }
            // The pending hide is dropped before a new one is queued, so calls closer than 300 ms
            // apart keep the message on screen.
            hideHandler.removeMessages(MSG_HIDE);
            hideHandler.sendEmptyMessageDelayed(MSG_HIDE, 300);
        }
    }
}
