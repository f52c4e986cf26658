/*
 * Binds a feed of user activity entries to rows, choosing the title text and which song or
 * playlist sub-layout shows from each entry's action code. Each clickable view carries its adapter
 * position as a tag, which onClick reads back to find the entry. Song-row clicks pass a network
 * check and then play or pause through the player proxy. Add clicks, playlist clicks and title
 * taps go to the ActivityTabListener in callback. checkedItems marks, by position, the row whose
 * song is playing; updatePlayerStatus rewrites it from player events and onBindViewHolder copies
 * it into each row's check box.
 */
package com.evvovia.duorey.widget;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.TrackFrom;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.ConnectionGuard;
import com.evvovia.duorey.common.ResultCallback;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.models.ActivityEntity;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.ui.TimeFormatter;

import org.obmevo.lplayer.PlayerProxy;

public class MainTabActivityAdapter extends BaseEntityAdapter<ActivityViewHolder, ActivityEntity>
    implements View.OnClickListener, OnChartItemActionListener {

  /**
   * May be null; every handler checks it before use, and clicks do nothing while it is unset.
   */
  public ActivityTabListener callback;

  /**
   * Maps an adapter position to whether that row's song is the one playing; a missing key reads as
   * false.
   */
  final SparseBooleanArray checkedItems = new SparseBooleanArray();

  public MainTabActivityAdapter(Context context) {
    super(context, null);
  }

  @Override
  public void onBindViewHolder(ActivityViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);

    final ActivityEntity item = items.get(position);
    UniversalImageLoader.getInstance().displayImage(
        item.user.user_ico_b(),
        holder.userHeaderImage,
        R.drawable.default_image_user_header);
    holder.timeText.setText(TimeFormatter.formatDateString(item.createtime));

    // Actions 1, 5 and 6 show the song part, 3 and 4 show the playlist part, and 2 shows neither.
    // Any other code leaves the visibility left over from the recycled holder's last bind.
    switch (item.action) {
    case 1:
      holder.titleView.setData(
          position,
          item.user.nick_name(),
          context.getString(R.string.main_tab1_listen),
          null);

      holder.songLayout.setVisibility(View.VISIBLE);
      holder.playlistLayout.setVisibility(View.GONE);
      break;

    case 2:
      // When the followed user is missing, the literal fallback text is shown instead.
      holder.titleView.setData(position,
          item.user.nick_name(),
          context.getString(R.string.main_tab1_follow),
          item.flow_user == null ? "unkown" : item.flow_user.nick_name());

      holder.songLayout.setVisibility(View.GONE);
      holder.playlistLayout.setVisibility(View.GONE);
      break;

    case 3:
      holder.titleView.setData(position,
          item.user.nick_name(),
          context.getString(R.string.main_tab1_follow_playlist),
          null);

      holder.songLayout.setVisibility(View.GONE);
      holder.playlistLayout.setVisibility(View.VISIBLE);
      break;

    case 4:
      holder.titleView.setData(
          position,
          item.user.nick_name(),
          context.getString(R.string.main_tab1_ding),
          null);

      holder.songLayout.setVisibility(View.GONE);
      holder.playlistLayout.setVisibility(View.VISIBLE);
      break;

    case 5:
      holder.titleView.setData(
          position,
          item.user.nick_name(),
          context.getString(R.string.main_tab1_add),
          item.list == null ? "unkown" : item.list.list_name());

      holder.songLayout.setVisibility(View.VISIBLE);
      holder.playlistLayout.setVisibility(View.GONE);
      break;

    case 6:
      holder.titleView.setData(
          position,
          item.user.nick_name(),
          context.getString(R.string.main_tab1_delete),
          item.list == null ? "unkown" : item.list.list_name());

      holder.songLayout.setVisibility(View.VISIBLE);
      holder.playlistLayout.setVisibility(View.GONE);
      break;

    default:
      break;
    }

    // Stores the position in the tags that onClick reads back; these listeners are only attached
    // when the entry has a song.
    if (item.source != null) {
      holder.songLayout.setTag(position);
      holder.songLayout.setOnClickListener(this);
      holder.addButton.setTag(position);
      holder.addButton.setOnClickListener(this);

      UniversalImageLoader.getInstance().displayImage(
          item.source.ico_small(),
          holder.songCover,
          R.drawable.default_image_cover_square_small);
      // The checked state comes from checkedItems rather than the view, so a recycled row shows
      // the right state for its new position.
      holder.checkBox.setChecked(checkedItems.get(position, false));
      holder.songNameText.setText(item.source.name());
      holder.singerText.setText(item.source.singer());
    }

    if (item.list != null) {
      holder.playlistLayout.setTag(position);
      holder.playlistLayout.setOnClickListener(this);
      UniversalImageLoader.getInstance().displayImage(
          item.list.list_ico(),
          holder.playlistCover,
          R.drawable.default_image_cover_square_small);
      holder.playlistNameText.setText(item.list.list_name());

      // The detail line is formatted from the list's num and ting_num values.
      final String detail = context.getString(
          R.string.main_tab1_playlist_detial,
          item.list.num(),
          item.list.ting_num());

      holder.playlistDetailText.setText(detail);
    }
  }

  @Override
  public void onClick(View v) {
    // ConnectionGuard needs an Activity, so a non-Activity context turns every click into a no-op.
    if (callback == null || !(context instanceof Activity)) {
      return;
    }

    final int position = (Integer) v.getTag();
    final ActivityEntity item = items.get(position);

    switch (v.getId()) {
    case R.id.add:
      callback.onSongSelected(item.source);
      break;

    case R.id.linearLayout_song:
      // Playback only starts when the guard reports a usable network.
      new ConnectionGuard((Activity) context).checkNetwork(new ResultCallback() {
        @Override
        public final void onResult(boolean result) {
          if (result) {

            // A row already marked as playing pauses when the player status is 1 or 4 and restarts
            // its track for any other status. For example, a checked row with status 1 pauses; an
            // unchecked row always calls addTrackAndPlay.
            if (checkedItems.get(position, false)) {
              switch (PlayerProxy.getLPlayerClient().getClientStatus()) {
              case 1:
              case 4:
                PlayerProxy.getLPlayerClient().pause();
                break;

              default:
                PlayerProxy.getTracksClient().addTrackAndPlay(
                    item.source,
                    TrackFrom.TRACK_FROM_ACTIVITY,
                    item.source.sid());
                break;
              }
            } else {
              PlayerProxy.getTracksClient().addTrackAndPlay(
                  item.source,
                  TrackFrom.TRACK_FROM_ACTIVITY,
                  item.source.sid());
            }

            // Counted after every positive network result, including the pause branch.
            AnalyticsTracker.getInstance().trackSongsPlay();
          }
        }
      });
      break;

    case R.id.linearLayout_playlist:
      callback.onPlaylistSelected(item.list);
      break;
    }
  }

  @Override
  public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view = inflater.inflate(R.layout.item_view_main_tab_activity, parent, false);
    final ActivityViewHolder holder = new ActivityViewHolder(view);
    // Taps on the title come back through onItemPlay and onItemSelect below.
    holder.titleView.setCallBack(this);
    return holder;
  }

  /**
   * Hands the row's acting user to the listener.
   */
  @Override
  public final void onItemPlay(int position) {
    if (callback != null) {
      callback.onUserSelected(items.get(position).user);
    }
  }

  @Override
  public final void onItemSelect(int position) {
    if (callback != null) {
      final ActivityEntity item = items.get(position);
      // Action 2 opens the followed user; actions 5 and 6 open the list; any other action, or a
      // missing target, does nothing.
      if (item.action == 2 && item.flow_user != null) {
        callback.onUserSelected(item.flow_user);
      } else if ((item.action == 5
          || item.action == 6) && item.list != null) {
        callback.onPlaylistSelected(item.list);
      }
    }
  }

  /**
   * Ignores events whose source is not the activity tab. Statuses 1 and 4 mark each row whose song
   * sid matches, and rows without a song keep their old value; for example, sids [10, 20, none]
   * with sid 20 give {0: false, 1: true}. Every other status clears all marks.
   */
  public final void updatePlayerStatus(int status, int from, long sid) {
    if (from != TrackFrom.TRACK_FROM_ACTIVITY) {
      return;
    }

    switch (status) {
    case 1:
    case 4:
      final int size = items.size();
      for (int i = 0; i < size; i++) {
        final SongEntity track = items.get(i).source;
        if (track != null) {
          checkedItems.put(i, track.sid() == sid);
        }
      }
      notifyDataSetChanged();
      break;

    default:
      checkedItems.clear();
      notifyDataSetChanged();
      break;
    }
  }
}
