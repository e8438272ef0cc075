/*
 * FragmentPagerAdapter over a caller-supplied fragment list, with page titles held in a parallel
 * list so fragments can be inserted or removed at run time. Only the current page's fragment is
 * resumed.
 */
package com.velrodex.sms.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment pager supporting title.
 */
public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {

	private FragmentActivity activity;
	private List<Fragment> fragments;
	private String[] titles;
	/**
	 * Mutable copy of titles made by setTitles; addFragment, removeFragment and getPageTitle use
	 * it, so it must be set before they are called and must stay index-aligned with fragments.
	 */
	private ArrayList<String> titleList;

	public TitledFragmentPagerAdapter(FragmentActivity activity,
			List fragments) {
		super(activity.getSupportFragmentManager(),
				BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.activity = activity;
		// The list is stored as given, so addFragment and removeFragment change the caller's list
		// object as well.
		this.fragments = fragments;
	}

	public TitledFragmentPagerAdapter(FragmentActivity activity,
			List fragments, String[] titles) {
		super(activity.getSupportFragmentManager(),
				BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.activity = activity;
		this.fragments = fragments;
		setTitles(titles);
	}

	public TitledFragmentPagerAdapter(FragmentManager fm, List fragments,
			String[] titles) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.fragments = fragments;
		setTitles(titles);
	}

	public void addFragment(int position, String title, Fragment fragment) {
		titleList.add(position, title);
		fragments.add(position, fragment);
		notifyDataSetChanged();
	}

	/**
	 * Gets the list of fragments to be attached to the fragment pager.
	 */
	public List<Fragment> getFragments() {
		return fragments;
	}

	/**
	 * Returns the array last given to setTitles; addFragment and removeFragment change only
	 * titleList.
	 */
	public String[] getTitles() {
		return titles;
	}

	public void removeFragment(int position) {
		titleList.remove(position);
		fragments.remove(position);
		notifyDataSetChanged();
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
		this.titleList = new ArrayList<String>(Arrays.asList(titles));
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments != null ? fragments.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the fragment object rather than its position, so a fragment that shifts
		// from index 1 to 2 after an insert keeps the same id.
		return fragments.get(position).hashCode();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as moved on notifyDataSetChanged, so
		// inserts and removals show up.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleList.get(position);
	}
}
