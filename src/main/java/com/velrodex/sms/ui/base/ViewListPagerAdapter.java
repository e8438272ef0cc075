package com.velrodex.sms.ui.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager over a list of ready-made views. Each page's object is the view itself, so
 * isViewFromObject compares identity.
 */
public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }

    public View getView(int position) {
        return views == null ? null : views.get(position);
    }

    /**
     * Positions at or past the end are ignored rather than appended.
     */
    public void setView(View view, int position) {
        if (views != null && views.size() > position) {
            views.set(position, view);
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
        arg0.removeView((View) arg2);
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup arg0, int arg1) {
        arg0.addView(views.get(arg1));
        return views.get(arg1);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
