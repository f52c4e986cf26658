/*
 * Declares per-user operations: paging a user's playlists by id and cursor, loading a profile into
 * a UserPlaylistsState, and following or unfollowing a user.
 */
package com.evvovia.duorey.api;

import android.content.Context;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.models.UserPlaylistsState;

import java.util.List;

/**
 * Extends ResultCallback, so implementers also handle cancelRequests. Follow and unfollow return
 * booleans; failures throw RequestException.
 */
public interface UserService extends ResultCallback {
    /**
     * Paging uses a cursor argument rather than a page number.
     */
    public List<PlaylistEntity> listUserPlaylistsPage(Context context, int id, int cursor) throws RequestException;

    public UserPlaylistsState loadUserProfile(Context context, UserEntity user) throws RequestException;

    public boolean follow(Context context, UserEntity user) throws RequestException;

    public boolean unfollow(Context context, UserEntity user) throws RequestException;
}
