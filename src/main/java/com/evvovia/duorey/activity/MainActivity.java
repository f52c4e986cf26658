/*
 * Main tabbed screen: a ViewPager over four fixed fragment instances, with a PagerSlidingTabStrip
 * showing titles from TITLES. onActivityResult passes results for request code 7 on to the
 * playlists tab fragment.
 */
package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.fragment.MainTabActivityFragment;
import com.evvovia.duorey.fragment.MainTabExploreFragment;
import com.evvovia.duorey.fragment.MainTabPlaylistFragment;
import com.evvovia.duorey.fragment.MainTabProfileFragment;

/**
 * The main screen: Explore, Activity, Playlists and Me, one tab (and one tab menu) at a time.
 */
public class MainActivity extends AbsLogicActivity {
    /**
     * Must match tabs in order and length, because getPageTitle indexes this array with the
     * adapter position.
     */
    private static final int[] TITLES = {R.string.main_tab0, R.string.main_tab1, R.string.main_tab2, R.string.main_tab3};

    @BindView(viewId = R.id.viewPager)
    ViewPager viewPager;
    @BindView(viewId = R.id.pagerSlidingTabStrip)
    PagerSlidingTabStrip tabStrip;

    /**
     * Each fragment is created once per activity instance, and the adapter hands them out by
     * position.
     */
    private final Fragment[] tabs = {new MainTabExploreFragment(), new MainTabActivityFragment(),
            new MainTabPlaylistFragment(), new MainTabProfileFragment()};

    public static void startMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A limit equal to the tab count (4) keeps every tab alive while swiping, instead of
        // destroying pages that go off screen.
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The playlists tab opens a playlist through this activity (request code 7) and reloads
        // when it comes back changed.
        if (requestCode == 7) {
            // The result arrives at the activity, so it is forwarded to each
            // MainTabPlaylistFragment attached to the fragment manager.
            for (Fragment tab : getSupportFragmentManager().getFragments()) {
                if (tab instanceof MainTabPlaylistFragment) {
                    tab.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private final class TabAdapter extends FragmentPagerAdapter {
        TabAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
            return tabs[position];
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }
    }
}
