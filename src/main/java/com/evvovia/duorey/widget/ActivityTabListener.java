package com.evvovia.duorey.widget;

import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.models.UserEntity;

/**
 * The activity feed's rows: add a song to a playlist, open a playlist, open a user.
 */
public interface ActivityTabListener {
    void onSongSelected(SongEntity song);

    void onPlaylistSelected(PlaylistEntity playlist);

    void onUserSelected(UserEntity user);
}
