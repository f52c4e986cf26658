/*
 * Shows playlists in PlaylistLayoutView items sized to a third of the screen width and forwards
 * item clicks to listener. onClick reads the clicked item view's tag as an Integer position; this
 * class does not set that tag itself. Clicks are ignored while listener is null.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvovia.duorey.R;
import com.evvovia.duorey.models.PlaylistEntity;

public class MorePlaylistAdapter extends
    BaseEntityAdapter<MorePlaylistViewHolder, PlaylistEntity>
    implements View.OnClickListener {

  public PlaylistSelectionListener listener;

  public MorePlaylistAdapter(Context context) {
    super(context, null);
  }

  @Override
  public void onBindViewHolder(MorePlaylistViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);

    final PlaylistEntity item = items.get(position);
    holder.playlistView.setDatas(item);
  }

  @Override
  public void onClick(View v) {
    if (listener != null) {
      final int position = (Integer) v.getTag();
      final PlaylistEntity item = items.get(position);
      listener.onPlaylistSelected(item);
    }
  }

  @Override
  public MorePlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view = inflater.inflate(R.layout.item_view_more_playlist, parent, false);
    final MorePlaylistViewHolder holder = new MorePlaylistViewHolder(view);
    holder.itemView.setOnClickListener(this);

    final DisplayMetrics dm = parent.getContext().getResources().getDisplayMetrics();
    final float extraHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        24,
        dm);
    // Each item is a third of the screen wide and 24dp taller than it is wide; 1080px at density 3
    // gives 360 x 432.
    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        dm.widthPixels / 3,
        (int) (dm.widthPixels / 3 + extraHeight));
    holder.playlistView.setLayoutParams(params);
    return holder;
  }
}
