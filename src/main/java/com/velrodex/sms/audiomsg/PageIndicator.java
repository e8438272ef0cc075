package com.velrodex.sms.audiomsg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of page marks under a ViewPager: one mark per page, the current page's mark drawn with the
 * selected background and the others with the unselected one.
 */
public class PageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private Drawable indicatorBackground;
    private Drawable indicatorUnselectedBackground;
    /**
     * Mark height in dp; a mark is twice as wide as it is high.
     */
    private int indicatorHeight = 4;

    public PageIndicator(Context context) {
        this(context, (AttributeSet) null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * An indicator that follows the given pager once the caller adds it as the pager's listener.
     */
    public PageIndicator(ViewPager viewPager) {
        this(viewPager.getContext());
        this.viewPager = viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        createIndicators();
    }

    public void setIndicatorBackground(int resId) {
        setIndicatorBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setIndicatorBackground(Drawable drawable) {
        indicatorBackground = drawable;
        createIndicators();
    }

    public void setIndicatorUnselectedBackground(int resId) {
        setIndicatorUnselectedBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setIndicatorUnselectedBackground(Drawable drawable) {
        indicatorUnselectedBackground = drawable;
        createIndicators();
    }

    public void setmIndicatorHeight(int heightDp) {
        indicatorHeight = heightDp;
        createIndicators();
    }

    private void createIndicators() {
        removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        float density = getResources().getDisplayMetrics().density;
        int height = Math.max(1, Math.round(indicatorHeight * density));
        for (int i = 0; i < count; i++) {
            View mark = new View(getContext());
            LayoutParams lp = new LayoutParams(height * 2, height);
            lp.leftMargin = height;
            lp.rightMargin = height;
            addView(mark, lp);
        }
        updateMarks(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void updateMarks(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            Drawable d = i == selected ? indicatorBackground : indicatorUnselectedBackground;
            if (d == null) {
                GradientDrawable mark = new GradientDrawable();
                mark.setShape(GradientDrawable.OVAL);
                mark.setColor(i == selected ? Color.DKGRAY : Color.LTGRAY);
                d = mark;
            } else if (d.getConstantState() != null) {
                d = d.getConstantState().newDrawable().mutate();
            }
            getChildAt(i).setBackground(d);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (viewPager != null && viewPager.getAdapter() != null
                && getChildCount() != viewPager.getAdapter().getCount()) {
            createIndicators();
        } else {
            updateMarks(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
