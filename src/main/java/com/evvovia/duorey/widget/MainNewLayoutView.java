/*
 * Builds the "new playlists" home block: it inflates its own layout, binds child views by
 * annotation and sizes the content area from the screen width. The "more" button and all six
 * playlist slots report to this view's onClick. onClick hands the event to the
 * PlaylistSectionListener given by setCallback, either as a more-click or as the slot's
 * PlaylistEntity tag. setDatas fills the slots in list order and ignores entries after the sixth.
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
 * Home block for new playlists: a "more" button and six fixed playlist slots, with clicks passed
 * on to the PlaylistSectionListener.
 */
public class MainNewLayoutView extends LinearLayout implements
    View.OnClickListener {

  /**
   * Clicks are forwarded here without a null check, so set it before the view can be clicked.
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

  public MainNewLayoutView(Context context) {
    this(context, null);
  }

  public MainNewLayoutView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.layout_view_main_new, this);
    // Must run after inflate so the annotated fields find their views.
    ViewInjector.injectViews(this, this);

    final DisplayMetrics dm = getResources().getDisplayMetrics();
    final float marginVertical = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        48,
        dm);
    // The integer division happens before doubling, so the height is two thirds of the width,
    // rounded down, plus 48dp; 1080px at density 3 gives 720 + 144 = 864, and 1000px gives 333 * 2
    // = 666 plus the margin.
    final LayoutParams params = new LayoutParams(
        dm.widthPixels,
        (int) (dm.widthPixels / 3 * 2 + marginVertical));
    contentLayout.setLayoutParams(params);

    moreButton.setOnClickListener(this);

    playlistView0.setOnClickListener(this);
    playlistView1.setOnClickListener(this);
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
      // Every non-"more" click is treated as a slot click, and the tag is cast, so a slot's tag
      // must be a PlaylistEntity or null.
      callback.onPlaylistClick((PlaylistEntity) v.getTag());
      break;
    }
  }

  public void setCallback(PlaylistSectionListener callback) {
    this.callback = callback;
  }

  public void setDatas(List<PlaylistEntity> datas) {
    // Null or empty input keeps the slots unchanged.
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

      // Stops at the seventh entry; unfilled slots keep whatever they showed before.
      default:
        return;
      }
    }
  }
}
