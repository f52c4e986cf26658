/*
 * Mutable screen state bundling a user, a playlist list, a loaded flag and a count.
 */
package com.evvovia.duorey.models;

import java.util.List;

public final class UserPlaylistsState {

    public UserEntity user;
    public List<PlaylistEntity> playlists;
    public boolean loaded;
    public int count;
}
