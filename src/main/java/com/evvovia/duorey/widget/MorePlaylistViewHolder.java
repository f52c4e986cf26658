/*
 * Holds the single PlaylistLayoutView of one more-playlists grid cell, which ViewInjector fills
 * from its @BindView id when the holder is built.
 */
package com.evvovia.duorey.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;

/**
 * A cell of the more-playlists grid (item_view_more_playlist).
 */
final class MorePlaylistViewHolder extends RecyclerView.ViewHolder {
    @BindView(viewId = R.id.playlistLayoutView)
    PlaylistLayoutView playlistView;

    MorePlaylistViewHolder(View itemView) {
        super(itemView);
        ViewInjector.injectViews(this, itemView);
    }
}
