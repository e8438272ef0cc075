/*
 * A LinearLayout that reports each change in its window's visibility to an optional listener and
 * logs it. The value passed on is the View visibility constant that the framework supplies. The
 * listener is set after construction; while it is null, the change is only logged.
 */
package com.velrodex.sms.adconfig;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.velrodex.sms.ui.base.AppLog;

public class CustomNativeItemLayout extends LinearLayout {
    private VisibilityListener visibilityListener;

    public CustomNativeItemLayout(Context context) {
        super(context);
    }

    public CustomNativeItemLayout(@Nullable Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The super call runs first so the view's own state is updated before the listener reacts.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
        AppLog.logDefault("CustomView", "visibility : " + visibility);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }


    public void setCustomNativeItemLayoutInterface(VisibilityListener listener) {
        visibilityListener = listener;
    }
}
