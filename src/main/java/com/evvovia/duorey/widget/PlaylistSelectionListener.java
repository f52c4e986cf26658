/*
 * Callback handing over the PlaylistEntity the user chose.
 */
package com.evvovia.duorey.widget;

import com.evvovia.duorey.models.PlaylistEntity;

public interface PlaylistSelectionListener {
    void onPlaylistSelected(PlaylistEntity playlist);
}
