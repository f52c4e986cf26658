/*
 * Builds a home-page block from an inflated layout whose child views are bound by annotation, then
 * sizes its content area from the screen width. The constructor routes the "more" button and six
 * playlist slots to this view's onClick. onClick forwards either a more-click or the clicked
 * slot's tag to the listener stored by setCallback. setDatas fills the slots in list order and
 * ignores entries after the sixth. onClick calls the listener directly, so setCallback must run
 * before any click can arrive.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;
import com.evvovia.duorey.models.PlaylistEntity;

import java.util.List;

/**
 * Home block with a "more" button and six fixed playlist slots; every click is passed on to the
 * PlaylistSectionListener.
 */
public class MainHotLayoutView extends LinearLayout implements
    View.OnClickListener {

  /**
   * Receives every click; it stays null until setCallback is called.
   */
  private PlaylistSectionListener callback;

  @BindView(viewId = R.id.linearLayout)
  private LinearLayout contentLayout;
  @BindView(viewId = R.id.more)
  private TextView moreButton;

  @BindView(viewId = R.id.playlist0)
  private PlaylistLayoutView playlistView0;
  @BindView(viewId = R.id.playlist1)
  private PlaylistLayoutView playlistView1;
  @BindView(viewId = R.id.playlist2)
  private PlaylistLayoutView playlistView2;
  @BindView(viewId = R.id.playlist3)
  private PlaylistLayoutView playlistView3;
  @BindView(viewId = R.id.playlist4)
  private PlaylistLayoutView playlistView4;
  @BindView(viewId = R.id.playlist5)
  private PlaylistLayoutView playlistView5;

  public MainHotLayoutView(Context context) {
    this(context, null);
  }

  public MainHotLayoutView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.layout_view_main_hot, this);
    // Fills the @BindView fields from the children just inflated, so it must follow inflate and
    // come before any use of those fields.
    ViewInjector.injectViews(this, this);

    // The content height is the screen width plus 72dp; for example, at 1080px wide and density 3,
    // 72dp is 216px, giving 1080 x 1296.
    final DisplayMetrics dm = getResources().getDisplayMetrics();
    final float marginHorizontal = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        72,
        dm);
    final LayoutParams params = new LayoutParams(
        dm.widthPixels,
        (int) (dm.widthPixels + marginHorizontal));
    contentLayout.setLayoutParams(params);

    moreButton.setOnClickListener(this);

    // Only the first three slots are given an image number, 1 to 3.
    playlistView0.setImageViewNo(1);
    playlistView0.setOnClickListener(this);
    playlistView1.setImageViewNo(2);
    playlistView1.setOnClickListener(this);
    playlistView2.setImageViewNo(3);
    playlistView2.setOnClickListener(this);
    playlistView3.setOnClickListener(this);
    playlistView4.setOnClickListener(this);
    playlistView5.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.more:
      callback.onMoreClick();
      break;

    default:
      // Any view other than the more button counts as a playlist slot, so each slot's tag must be
      // a PlaylistEntity or null for this cast to succeed.
      callback.onPlaylistClick((PlaylistEntity) v.getTag());
      break;
    }
  }

  public void setCallback(PlaylistSectionListener callback) {
    this.callback = callback;
  }

  public void setDatas(List<PlaylistEntity> datas) {
    // A null or empty list leaves whatever the slots already show.
    if (datas == null || datas.isEmpty()) {
      return;
    }

    final int size = datas.size();
    for (int i = 0; i < size; i++) {
      final PlaylistEntity playlist = datas.get(i);
      switch (i) {
      case 0:
        playlistView0.setDatas(playlist);
        break;

      case 1:
        playlistView1.setDatas(playlist);
        break;

      case 2:
        playlistView2.setDatas(playlist);
        break;

      case 3:
        playlistView3.setDatas(playlist);
        break;

      case 4:
        playlistView4.setDatas(playlist);
        break;

      case 5:
        playlistView5.setDatas(playlist);
        break;

      // Index 6 and beyond ends the loop, so extra entries are dropped; with fewer than six
      // entries, the remaining slots keep their earlier data.
      default:
        return;
      }
    }
  }
}
