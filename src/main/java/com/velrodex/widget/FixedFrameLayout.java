/*
 * Keeps the shared status bar height in AppUtils in step with the window's top system inset,
 * broadcasting a change notice when it moves, and returns the insets unchanged.
 */
package com.velrodex.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.velrodex.annotation.KCM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.util.AppUtils;

@KCM
public class FixedFrameLayout extends FrameLayout {

    public FixedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedFrameLayout(Context context) {
        super(context);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        Rect testRect = new Rect();

        int topInset = insets.getSystemWindowInsetTop();
        // Broadcasts only on a change: with 0 stored, an inset of 72 stores 72 and notifies, and a
        // second 72 does nothing. An inset of 0 is stored like any other value.
        if (AppUtils.statusBarHeight != topInset) {
            AppUtils.statusBarHeight = insets.getSystemWindowInsetTop();
            Intent notifyIntent = new Intent(ToolbarActivity.STATUS_HEIGHT_CHANGE_NOTIFICATION);
            AppUtils.setVelrodexPackage(notifyIntent);
            MmsApp.getAppContext().sendBroadcast(notifyIntent);
        }

        return insets;
    }
}
