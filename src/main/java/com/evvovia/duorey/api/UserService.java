package com.evvovia.duorey.api;

import android.content.Context;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.models.UserPlaylistsState;

import java.util.List;

/**
 * Extends ResultCallback, so implementers also handle onResult. Follow and unfollow return
 * booleans; failures throw RequestException.
 */
public interface UserService extends ResultCallback {
    public List<PlaylistEntity> listUserPlaylistsPage(Context context, int id, int cursor) throws RequestException;

    public UserPlaylistsState getUserProfile(Context context, UserEntity user) throws RequestException;

    public boolean followUser(Context context, UserEntity user) throws RequestException;

    public boolean unfollowUser(Context context, UserEntity user) throws RequestException;
}
