/*
 * Callbacks for a tapped playlist entity and for a refresh request.
 */
package com.evvovia.duorey.widget;

import com.evvovia.duorey.models.PlaylistEntity;

public interface PlaylistActionListener {
    void onPlaylistClick(PlaylistEntity playlist);
    void onRefresh();
}
