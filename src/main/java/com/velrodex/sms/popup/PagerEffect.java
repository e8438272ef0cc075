package com.velrodex.sms.popup;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the popup pager: the pages beside the current one (seen in the page margin)
 * are shown smaller and faded, growing back as they reach the middle.
 */
public class PagerEffect implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
