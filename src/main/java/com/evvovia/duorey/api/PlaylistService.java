package com.evvovia.duorey.api;

import android.content.Context;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistDetailEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.models.PlaylistInfo;
import com.evvovia.duorey.models.SongInfo;

import java.util.List;

/**
 * Extends ResultCallback, so implementers also handle cancelRequests. Every call takes a Context, and
 * failures surface as RequestException.
 */
public interface PlaylistService extends ResultCallback {
    public BaseEntity[] updatePlaylist(Context context, SearchQuery query) throws RequestException;

    public boolean addSong(Context context, SongInfo song, PlaylistInfo playlist) throws RequestException;

    public PlaylistEntity getPlaylist(Context context, int playlistId) throws RequestException;

    public boolean isPlaylistShared(Context context, int playlistId, int userId) throws RequestException;

    /**
     * Paging here uses a cursor, while getPlaylistDetail uses an offset. The options argument is
     * untyped.
     */
    public List<PlaylistEntity> listPlaylists(Context context, int cursor, Object options) throws RequestException;

    public List<PlaylistEntity> listUserPlaylists(Context context, int groupId, Object options) throws RequestException;

    public PlaylistEntity getPlaylistCover(Context context, int playlistId) throws RequestException;

    public boolean savePlaylist(Context context, PlaylistEntity playlist) throws RequestException;

    public PlaylistEntity getPlaylistByName(Context context, String playlistName) throws RequestException;

    public PlaylistEntity deletePlaylist(Context context, int playlistId) throws RequestException;

    public PlaylistDetailEntity getPlaylistDetail(Context context, int playlistId, int offset) throws RequestException;

    public List<UserEntity> getPlaylistLikers(Context context, int cursor, int userId) throws RequestException;

    public PlaylistEntity getPlaylistOwner(Context context, int playlistId) throws RequestException;

    public List<UserEntity> getPlaylistFollowers(Context context, int cursor, int playlistId) throws RequestException;
}
