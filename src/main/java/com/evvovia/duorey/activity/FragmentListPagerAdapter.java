/*
 * Supplies ViewPager pages from a caller-owned list of BaseFragment instances, letting
 * FragmentStatePagerAdapter save and restore their state; titles are fixed, with position 0 named
 * PlayList and every other position named Audio.
 */
package com.evvovia.duorey.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evvovia.duorey.fragment.BaseFragment;

import java.util.List;

final class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
	private List<BaseFragment> fragments;

	public FragmentListPagerAdapter(FragmentManager manager, List<BaseFragment> fragments) {
		super(manager);
		this.fragments = fragments;
	}

	@Override
	public final int getCount() {
		// A null list yields zero pages, so getItem is not reached while the list is null.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public final Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public final int getItemPosition(Object object) {
		// always recreate pages when the data set changes
		return POSITION_NONE;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return position == 0 ? "PlayList" : "Audio";
	}
}
