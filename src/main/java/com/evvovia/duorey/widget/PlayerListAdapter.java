/*
 * Lists the player's queue of Track objects, numbering rows from 1 and marking the row at
 * currentIndex with a playing icon. setTracks supplies the list and the current index but does not
 * notify the adapter, so the caller must trigger a refresh. Row clicks pass the clicked view to
 * the listener, which the constructor requires to be non-null.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvovia.duorey.R;

import java.util.List;
import java.util.Locale;

import org.obmevo.lplayer.media.Track;

public class PlayerListAdapter extends RecyclerView.Adapter<PlayerListViewHolder>
    implements View.OnClickListener {

  public List<Track> tracks;
  public int currentIndex;
  public PlayerListCallback listener;
  public LayoutInflater inflater;

  private String positionFormat;
  private String secondInfoFormat;

  public PlayerListAdapter(Context context, PlayerListCallback listener) {
    super();

    if (listener == null) {
      throw new IllegalArgumentException(
          "The OnPlayerListAdapterListener can not be null.");
    }
    this.listener = listener;

    inflater = LayoutInflater.from(context);

    final Resources res = context.getResources();
    positionFormat = res.getString(R.string.formatter_player_list_item_position);
    secondInfoFormat = res.getString(R.string.formatter_player_list_item_secondInfo);
  }

  public final void setTracks(List<Track> tracks, int currentIndex) {
    // The first call keeps the caller's list object itself; later calls clear that same object and
    // copy the new contents into it.
    if (this.tracks != null) {
      this.tracks.clear();
      this.tracks.addAll(tracks);
    } else {
      this.tracks = tracks;
    }

    this.currentIndex = currentIndex;
  }

  @Override
  public int getItemCount() {
    return tracks == null ? 0 : tracks.size();
  }

  @Override
  public void onBindViewHolder(PlayerListViewHolder holder, int position) {
    final Track track = tracks.get(position);

    // The one-based row number is passed to the format as a string.
    holder.positionText.setText(
        String.format(Locale.US, positionFormat, Integer.toString(position + 1)));

    // A null track blanks both texts, so a recycled row shows no stale values.
    if (track == null) {
      holder.nameText.setText("");
      holder.infoText.setText("");
    } else {
      holder.nameText.setText(track.getTrackName());
      holder.infoText.setText(
          String.format(Locale.US, secondInfoFormat, track.getArtistName(), track.getAlbumName()));
    }

    final ImageView playingIcon = holder.playingIcon;
    // The icon is only changed when its visibility differs from what the row needs. For example,
    // with currentIndex 2, a hidden icon on row 2 becomes visible and unselected, while a visible
    // icon on row 5 is hidden.
    if (playingIcon.getVisibility() == View.VISIBLE) {
      if (currentIndex != position) {
        playingIcon.setVisibility(View.INVISIBLE);
      }
    } else {
      if (currentIndex == position) {
        playingIcon.setVisibility(View.VISIBLE);
        playingIcon.setSelected(false);
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Only the row root's id is handled; the view itself is passed on so the listener can find its
    // row.
    switch (v.getId()) {
    case R.id.player_list_item_rlayout:
      listener.onItemClick(v);
      break;
    }
  }

  @Override
  public PlayerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View v = inflater.inflate(R.layout.item_player_list, parent, false);
    v.setOnClickListener(this);
    return new PlayerListViewHolder(v);
  }
}
