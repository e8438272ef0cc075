/*
 * Tracks the status bar height the same way FixedFrameLayout does, but for a LinearLayout, and
 * never stores a top inset of 0.
 */
package com.velrodex.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.velrodex.annotation.KCM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.util.AppUtils;

@KCM
public class SoftInputLinearLayout extends LinearLayout {

    public SoftInputLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftInputLinearLayout(Context context) {
        super(context);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        Rect testRect = new Rect();


        Log.d("SoftInputLinearLayout", "onApplyWindowInsets");
        int topInset;
        // The assignment inside the condition reads the inset once. With 72 stored, an inset of 0
        // keeps 72 and sends nothing, while 96 stores 96 and broadcasts.
        if (AppUtils.statusBarHeight != (topInset = insets.getSystemWindowInsetTop()) && topInset > 0) {
            AppUtils.statusBarHeight = insets.getSystemWindowInsetTop();
            Intent notifyIntent = new Intent(ToolbarActivity.STATUS_HEIGHT_CHANGE_NOTIFICATION);
            AppUtils.setVelrodexPackage(notifyIntent);
            // Sent through the application context, so the notice does not depend on this view's
            // Activity.
            MmsApp.getAppContext().sendBroadcast(notifyIntent);
        }

        return insets;
    }
}
