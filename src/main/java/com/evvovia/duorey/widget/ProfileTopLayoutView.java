/*
 * Profile banner that shows a user's background image behind a two-page ViewPager with a dot
 * indicator. setDatas loads the background, builds a header page with avatar and nickname and a
 * signature page, gives both to the pager, and rebuilds one dot per page. onPageSelected then
 * moves the focused dot to the page being shown. Taps on either page go to the
 * SimpleActionListener through onClick.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.models.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>The profile top view
 */
public class ProfileTopLayoutView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @BindView(viewId = R.id.imageView)
    private ImageView coverImage;

    @BindView(viewId = R.id.viewPager)
    private ViewPager viewPager;

    @BindView(viewId = R.id.linearLayout_pagecontrol)
    private LinearLayout pageControlLayout;

    /**
     * Holds one dot per pager page, in page order, so onPageSelected can use the page position as
     * the list index.
     */
    private final List<ImageView> indicators = new ArrayList<ImageView>();

    private SimpleActionListener callback;

    public ProfileTopLayoutView(Context context) {
        this(context, null);
    }

    public ProfileTopLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_view_profile_top, this);
        ViewInjector.injectViews(this, this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The first child is sized to the screen width and half that height, so a screen 1080 px
        // wide gives a 1080 × 540 banner.
        LayoutParams lp = new LayoutParams(dm.widthPixels, dm.widthPixels / 2);
        getChildAt(0).setLayoutParams(lp);

        viewPager.setOnPageChangeListener(this);
    }

    private void updatePageIndicators(int pages) {
        // Old dots are removed first so that repeated setDatas calls do not stack indicators; with
        // 0 pages the row stays empty.
        indicators.clear();
        pageControlLayout.removeAllViews();

        for (int i = 0; i < pages; ++i) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new FrameLayout.LayoutParams(10, 10));
            // Only the first dot starts focused, matching the pager's first page.
            imageView.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.leftMargin = 8;
            llp.rightMargin = 8;
            indicators.add(imageView);
            // The LinearLayout params passed here are the ones the dot keeps, replacing those set
            // with setLayoutParams above, so each dot gets 8 px margins on both sides.
            pageControlLayout.addView(imageView, llp);
        }
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onAction();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
	    // Every dot is repainted. Selecting page 1 of 2 unfocuses dot 0 and focuses dot 1, and a
	    // position past the end leaves all dots unfocused.
	    final int size = indicators.size();
        for (int i = 0; i < size; i++) {
            final ImageView iv = indicators.get(i);
            iv.setBackgroundResource(i == position ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
        }
    }

    public void setCallback(SimpleActionListener callback) {
        this.callback = callback;
    }

    public void setDatas(UserEntity datas) {
        // A null user leaves the view as it was, with no pages or dots changed.
        if (datas != null) {
            UniversalImageLoader.getInstance().displayImage(datas.user_back_img(), coverImage, R.drawable.default_image_user_background);
            List<View> dataSources = new ArrayList<View>();

            View headerPage = View.inflate(getContext(), R.layout.layout_view_profile_top_header, null);
            headerPage.setOnClickListener(this);
            RoundedImageView roundedImageView = (RoundedImageView)headerPage.findViewById(R.id.roundedImageView);
            TextView screenName = (TextView)headerPage.findViewById(R.id.screenName);
            UniversalImageLoader.getInstance().displayImage(datas.user_ico_b(), roundedImageView, R.drawable.default_image_user_header);
            screenName.setText(datas.nick_name());
            dataSources.add(headerPage);

            View commentPage = View.inflate(getContext(), R.layout.layout_view_profile_top_comment, null);
            commentPage.setOnClickListener(this);
            TextView sig = (TextView)commentPage.findViewById(R.id.textView);
            sig.setText(datas.user_sig());
            dataSources.add(commentPage);

            // A new adapter replaces any earlier pages each time setDatas runs.
            viewPager.setAdapter(new DefaultPagerAdapter(dataSources));
            updatePageIndicators(dataSources.size());
        }
    }
}
