/*
 * Pager adapter over a fixed list of fragments with optional titles, built on
 * LazyFragmentPagerAdapter; createItem hands back the listed fragment for a position instead of
 * building a new one.
 */
package com.velrodex.sms.ui.base;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velrodex.sms.lazypager.LazyFragmentPagerAdapter;

import java.util.List;

public class TitledFragmentStatePagerAdapter extends LazyFragmentPagerAdapter {

	private List<? extends Fragment> fragments;
	private String[] titles;

	public TitledFragmentStatePagerAdapter(FragmentActivity activity,
			List<? extends Fragment> fragments, String[] titles) {
		super(activity.getSupportFragmentManager());
		this.fragments = fragments;
		setTitles(titles);
	}

	public TitledFragmentStatePagerAdapter(FragmentActivity activity,
			List<? extends Fragment> fragments) {
		super(activity.getSupportFragmentManager());
		this.fragments = fragments;
	}

	public TitledFragmentStatePagerAdapter(FragmentManager fm,
			List<? extends Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		setTitles(titles);
	}

	public void clearFragments() {
		// Clears the list object passed to the constructor, so the caller sees it empty; no
		// data-set change is signalled here.
		this.fragments.clear();
	}

	@Override
	protected Fragment createItem(ViewGroup viewGroup, int position) {
		return this.getItem(position);
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	public Fragment getItem(int position) {
		return fragments != null ? fragments.get(position) : null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Without titles every page title is null; with titles, the array must be at least as long
		// as the fragment list.
		return titles != null ? titles[position] : null;
	}

	public String[] getTitles() {
		return titles;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}
}
