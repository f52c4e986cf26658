package com.evvovia.duorey.widget;

import com.evvovia.duorey.models.PlaylistEntity;

/**
 * A section of playlists on the Explore tab: its "more" link and its playlists.
 */
public interface PlaylistSectionListener {
    void onMoreClick();

    void onPlaylistClick(PlaylistEntity playlist);
}
