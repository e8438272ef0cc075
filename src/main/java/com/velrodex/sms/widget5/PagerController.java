/*
 * Contract for an indicator bound to a ViewPager: it receives page-change callbacks, can pass them
 * on to another listener, and selects or scrolls to pages.
 */
package com.velrodex.sms.widget5;

import androidx.viewpager.widget.ViewPager;

public interface PagerController extends
        ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager flow);

    public void setCurrentItem(int position);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();

    public void scrollToPage(ViewPager pager, int pos);
}
