/*
 * Pages fragments from a list of TabEntry items, each supplying its fragment and its tab title.
 * Only the visible page's fragment is resumed; the others are held at a lower lifecycle state.
 */
package com.velrodex.sms.font;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velrodex.sms.model2.TabEntry;

import java.util.List;

public class ThemePagerAdapter extends FragmentPagerAdapter {

    private List<TabEntry> fragmentItems;

    public ThemePagerAdapter(FragmentManager fm, List<TabEntry> lists) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentItems = lists;
    }

    @Override
    public int getCount() {
        if (fragmentItems != null) {
            return fragmentItems.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int i) {
        // The pager asks only for positions below getCount, which is zero when the list is null,
        // so the null return is not reached through it.
        if (fragmentItems != null) {
            return fragmentItems.get(i).getFragment();
        }
        return null;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        if (fragmentItems != null) {
            return fragmentItems.get(position).getTitle();
        } else {
            // The superclass supplies the default title when there is no list.
            return super.getPageTitle(position);
        }
    }
}
