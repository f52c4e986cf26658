package com.evvovia.duorey.widget;

import android.support.v7.widget.RecyclerView;

/**
 * A row of my playlists: the PlaylistItemView itself.
 */
final class SubscribedViewHolder extends RecyclerView.ViewHolder {
    final PlaylistItemView playlistView;

    SubscribedViewHolder(PlaylistItemView playlistView) {
        super(playlistView);
        this.playlistView = playlistView;
    }
}
