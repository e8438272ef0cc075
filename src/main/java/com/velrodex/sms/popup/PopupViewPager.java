package com.velrodex.sms.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the popup screens: one page per conversation with new messages.
 */
public class PopupViewPager extends ViewPager {

    private PageTransformer pageTransformer;

    public PopupViewPager(Context context) {
        super(context);
    }

    public PopupViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, transformer);
        pageTransformer = transformer;
    }

    /**
     * Applies the page transformer again to the pages in place, e.g. after the page margin or the
     * pages changed without a scroll.
     */
    public void refreshCurrentPage() {
        if (pageTransformer == null) {
            return;
        }
        int clientWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (clientWidth <= 0) {
            return;
        }
        int scrollX = getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.isDecor) {
                continue;
            }
            float position = (child.getLeft() - scrollX - getPaddingLeft()) / (float) clientWidth;
            pageTransformer.transformPage(child, position);
        }
    }

    /** Lays the pages out again (page margin or size changed). */
    public void requestPageLayout() {
        requestLayout();
        invalidate();
    }

    /** Shows the page at item, scrolling to it when smoothScroll. */
    public void scrollToItem(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    /** A page change listener that callers override only in part. */
    public static class PageChangeAdapter extends SimpleOnPageChangeListener {
    }
}
