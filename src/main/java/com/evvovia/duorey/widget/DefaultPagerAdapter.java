/*
 * Presents a caller-supplied list of ready-made views as ViewPager pages, with each page's view
 * serving as its own key.
 */
package com.evvovia.duorey.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of views.
 */
public class DefaultPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public DefaultPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        // Returning the view itself as the key is what lets isViewFromObject compare by identity.
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the list keeps it, so the same instance is added again when the
        // page returns.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
