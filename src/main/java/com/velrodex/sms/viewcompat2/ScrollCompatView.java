/*
 * Adapts a wrapped View to ViewHelper: it reports scrolling as possible only when the view is
 * hardware accelerated, and passes horizontal offsets straight to setScrollX.
 */
package com.velrodex.sms.viewcompat2;

import android.annotation.TargetApi;
import android.view.View;

import com.velrodex.sms.emoji6.ViewHelper;

public class ScrollCompatView extends ViewHelper.DefaultViewHelper {

    public ScrollCompatView(View view) {
        super(view);
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean canScroll() {
        return view.isHardwareAccelerated();
    }

    @TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void setScrollX(int x) {
        view.setScrollX(x);
    }

}
