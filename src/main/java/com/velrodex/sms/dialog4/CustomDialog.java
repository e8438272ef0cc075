/*
 * A dialog base that strips the window title, background and decor padding when it is created,
 * runs a one-time hook on its first start, and can cancel itself when a press lands outside a
 * frame view. The outside-touch test reads canceledOnTouchOutside, which setCanceledOnTouchOutside
 * keeps in step with the platform's own flag. The started flag makes onFirstStart run once per
 * instance, even though onStart runs again each time the dialog is shown.
 */
package com.velrodex.sms.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.velrodex.sms.res.R;

public class CustomDialog extends Dialog {
    /**
     * Becomes true after the first onStart, so later starts skip onFirstStart.
     */
    private boolean started = false;
    protected boolean canceledOnTouchOutside = false;

    protected Context context;

    protected CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected CustomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected CustomDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        // Chains to the one-argument constructor so the context field is stored before the cancel
        // settings are applied.
        this(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    protected void onFirstStart() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only press-down events are tested, so moves and releases never cancel the dialog.
        if (ev.getAction() == ev.ACTION_DOWN) {
            if (canceledOnTouchOutside) {
                // If the content has no view with this id, nothing is canceled. The frame's hit
                // rectangle is compared with the touch point truncated to int.
                View alert = findViewById(R.PreferenceIds.dialog_frame);
                if (alert != null) {
                    Rect loc = new Rect();
                    alert.getHitRect(loc);
                    if (!loc.contains((int) ev.getX(), (int) ev.getY())) {
                        cancel();
                    }
                }
            }
        }
        // The event is still passed on after cancel().
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and before any subclass installs its content, because
        // window features can only be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setBackgroundDrawable(null);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!started) {
            onFirstStart();
            started = true;
        }

    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }
}
