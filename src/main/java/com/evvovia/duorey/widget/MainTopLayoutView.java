/*
 * Shows a banner carousel of playlist covers in a ViewPager, with a row of dot indicators below.
 * setDatas builds one image page per playlist and one dot per page, and clicking a page passes its
 * playlist to callback. A Handler, with this view as its callback, advances the page every 5
 * seconds while the view is attached. The first message is posted on attach, each handled message
 * posts the next, and detaching removes all pending messages. onPageSelected keeps the focused dot
 * in step with the current page.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.models.PlaylistEntity;

import java.util.ArrayList;
import java.util.List;

public class MainTopLayoutView extends FrameLayout implements Handler.Callback,
    ViewPager.OnPageChangeListener {

  /**
   * Used by the page click listeners without a null check, so set it before pages can be tapped.
   */
  PlaylistSelectionListener callback;
  private Handler handler;
  private final List<ImageView> indicators = new ArrayList<ImageView>();

  @BindView(viewId = R.id.linearLayout)
  private LinearLayout indicatorContainer;

  @BindView(viewId = R.id.viewPager)
  private ViewPager viewPager;

  public MainTopLayoutView(Context context) {
    this(context, null);
  }

  public MainTopLayoutView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.layout_view_main_top, this);
    ViewInjector.injectViews(this, this);

    final DisplayMetrics dm = getResources().getDisplayMetrics();
    final float proportion = 2.5f;
    // The pager is as wide as the screen and 2.5 times shorter; 1080px wide gives 432px tall.
    final LayoutParams params = new LayoutParams(dm.widthPixels, (int) (dm.widthPixels / proportion));
    viewPager.setLayoutParams(params);
    viewPager.setOnPageChangeListener(this);

    handler = new Handler(this);
  }

  /**
   * Clears the old dots first so repeated setDatas calls do not stack them; the margins are raw
   * pixels.
   */
  private void addIndicators(int count) {
    indicators.clear();
    indicatorContainer.removeAllViews();
    for (int i = 0; i < count; i++) {
      final ImageView indicator = new ImageView(getContext());
      final FrameLayout.LayoutParams layoutParam =
          new FrameLayout.LayoutParams(10, 10);
      indicator.setLayoutParams(layoutParam);
      indicator.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);

      final LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      params.leftMargin = 8;
      params.rightMargin = 8;
      indicators.add(indicator);
      indicatorContainer.addView(indicator, params);
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Queues the next tick before moving the page, so the 5-second loop keeps going until detach.
    handler.sendEmptyMessageDelayed(0, 5000);

    final int currentItem = viewPager.getCurrentItem();
    // At the last page it jumps back to 0 without animation, otherwise it scrolls forward one
    // page; with 3 pages and page 2 current, 2 + 1 == 3, so it jumps to 0.
    final boolean resetCurrent = currentItem + 1 == indicators.size();
    viewPager.setCurrentItem(resetCurrent ? 0 : currentItem + 1, !resetCurrent);

    return true;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    handler.sendEmptyMessageDelayed(0, 5000);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // A null token removes every message and callback on this handler, stopping the loop.
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  /**
   * Focuses only the dot at the selected position and unfocuses all the others.
   */
  @Override
  public void onPageSelected(int position) {
    final int count = indicators.size();
    for (int i = 0; i < count; i++) {
      indicators.get(i).setBackgroundResource(
          i == position ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
    }
  }

  public void setCallback(PlaylistSelectionListener callback) {
    this.callback = callback;
  }

  public void setDatas(List<PlaylistEntity> datas) {
    // Null or empty input keeps the existing pages and dots.
    if (datas == null || datas.isEmpty()) {
      return;
    }

    final List<View> views = new ArrayList<View>();
    for (final PlaylistEntity playlist : datas) {
      final ImageView imageView = new ImageView(getContext());
      UniversalImageLoader.getInstance().displayImage(
          playlist.list_ico(),
          imageView,
          R.drawable.default_image_cover_rectangle_big);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // Each listener captures its own loop playlist, so a click always reports the page's own
      // entry.
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          callback.onPlaylistSelected(playlist);
        }
      });

      views.add(imageView);
    }

    viewPager.setAdapter(new DefaultPagerAdapter(views));
    addIndicators(views.size());
  }
}
