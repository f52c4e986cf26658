package com.evvovia.duorey.widget;

import com.evvovia.duorey.models.PlaylistEntity;

/**
 * A row of my playlists: open it, or open its overflow menu.
 */
public interface OnPlaylistActionListener {
    void onPlaylistClick(PlaylistEntity playlist);

    void onPlaylistMenuClick(PlaylistEntity playlist);
}
