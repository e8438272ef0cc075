/*
 * Pages a fixed list of fragments in a ViewPager, using each fragment's root view as the page
 * object. Fragments are added to the FragmentManager the first time they are shown, and their
 * views are moved into the pager. Page changes call onPause and onResume on the fragments
 * directly, and scroll events are forwarded to an optional PageChangeListener.
 */
package com.velrodex.sms.attachmentui;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class AttachmentPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private List<Fragment> fragments;
    /**
     * Index of the page last selected; starts at 0 and is updated in onPageSelected.
     */
    private int currentPosition = 0;
    private FragmentManager fragmentManager;

    private ViewPager viewPager;
    private PageChangeListener pageChangeListener;

    /**
     * Constructing the adapter wires it into the pager as both adapter and page-change listener,
     * so no separate setup call is needed.
     */
    public AttachmentPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragmentsCur) {
        super();
        fragments = fragmentsCur;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public PageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the fragment stays added, so a later instantiateItem
        // re-attaches the same view without a new transaction.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragmentCur = fragments.get(position);
        // The fragment is added without a container, tagged with its simple class name, and
        // pending transactions run at once so getView is ready on the next line.
        if (!fragmentCur.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragmentCur, fragmentCur.getClass().getSimpleName());
            ft.commit();

            fragmentManager.executePendingTransactions();
        }
        // A view already in a parent is not added again; the view itself is returned and matched
        // by identity in isViewFromObject.
        if (fragmentCur.getView().getParent() == null) {
            container.addView(fragmentCur.getView());
        }
        return fragmentCur.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Pauses the previously current fragment before resuming the new one; resume is skipped if
        // the new fragment was never added.
        fragments.get(currentPosition).onPause();
        if (fragments.get(position).isAdded()) {
            fragments.get(position).onResume();
        }
        currentPosition = position;
        if (pageChangeListener != null) {
            pageChangeListener.onSelected(position);
        }
    }

    /**
     * No-op defaults let callers override only the callbacks they need.
     */
    static class PageChangeListener {
        public void onStateChanged(int state) {
        }

        public void onScrolled(int position, float offset, int offsetPixels) {
        }

        public void onSelected(int position) {
        }
    }

}
