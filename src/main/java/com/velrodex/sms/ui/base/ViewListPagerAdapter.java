/*
 * PagerAdapter whose pages are ready-made views from a list. instantiateItem attaches the view at
 * a position to the pager and returns that same view as the page key, so isViewFromObject is a
 * plain identity check and destroyItem detaches the view.
 */
package com.velrodex.sms.ui.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }

    public View getView(int position) {
        return views == null ? null : views.get(position);
    }

    public void setView(View view, int position) {
        // A null list or an out-of-range position is ignored rather than thrown.
        if (views != null && views.size() > position) {
            views.set(position, view);
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
