package com.calsavex.ads.ads.components;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Follows how much of an ad view is on screen: each layout or scroll of its window measures the
 * visible share, in percent.
 */
public class ViewabilityMeasurer implements ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnScrollChangedListener {

    private final View view;
    private int lastViewability;

    public ViewabilityMeasurer(View view) {
        this.view = view;
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
        observer.addOnScrollChangedListener(this);
    }

    /** Percent (0-100) of the view that was visible at the last measure. */
    public int getLastViewability() {
        return lastViewability;
    }

    private void measure() {
        int area = view.getWidth() * view.getHeight();
        Rect visible = new Rect();
        if (area <= 0 || !view.isShown() || !view.getGlobalVisibleRect(visible)) {
            lastViewability = 0;
        } else {
            lastViewability = (int) (100L * visible.width() * visible.height() / area);
        }
    }

    @Override
    public void onGlobalLayout() {
        measure();
    }

    @Override
    public void onScrollChanged() {
        measure();
    }
}
