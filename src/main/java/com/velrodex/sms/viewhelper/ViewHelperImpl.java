package com.velrodex.sms.viewhelper;

import android.view.View;

import com.velrodex.sms.emoji6.ViewHelper;

/**
 * The view helper for current platforms: scrolls through the view's own scroll offset, asks the
 * view whether it can scroll sideways, and posts on the next animation frame.
 */
public class ViewHelperImpl extends ViewHelper.ViewHelperBase {

    public ViewHelperImpl(View view) {
        super(view);
    }

    @Override
    public void setScrollX(int x) {
        view.setScrollX(x);
    }

    @Override
    public boolean canScroll() {
        return view.canScrollHorizontally(1) || view.canScrollHorizontally(-1);
    }

    @Override
    public void post(Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
