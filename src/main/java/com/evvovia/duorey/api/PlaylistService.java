/*
 * Declares the playlist operations: creating, updating and listing playlists, adding and deleting
 * tracks, liking and following, and reporting play counts. It also pages through a playlist's
 * details, likers and followers.
 */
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
    /**
     * Takes a PlaylistInfoParams query and returns an array of entities rather than a list.
     */
    public BaseEntity[] updatePlaylist(Context context, PlaylistInfoParams query) throws RequestException;

    /**
     * Adding and deleting tracks, and posting a play count, report success as a boolean.
     */
    public boolean addSong(Context context, SongInfo song, PlaylistInfo playlist) throws RequestException;

    /**
     * Like, unlike, follow and unfollow each return a PlaylistEntity instead of a boolean.
     */
    public PlaylistEntity likePlaylist(Context context, int playlistId) throws RequestException;

    public boolean deleteTrack(Context context, int playlistId, int trackId) throws RequestException;

    /**
     * The tag argument is untyped.
     */
    public List<PlaylistEntity> listPlaylists(Context context, int page, Object optTag) throws RequestException;

    /**
     * Takes the same parameters as listPlaylists, including the untyped tag.
     */
    public List<PlaylistEntity> listUserPlaylists(Context context, int page, Object optTag) throws RequestException;

    public PlaylistEntity unfollowPlaylist(Context context, int playlistId) throws RequestException;

    public boolean postPlayCount(Context context, PlaylistEntity playlist) throws RequestException;

    public PlaylistEntity createPlaylist(Context context, String playlistName) throws RequestException;

    public PlaylistEntity unlikePlaylist(Context context, int playlistId) throws RequestException;

    /**
     * The detail, likers and followers calls page with an int page argument after the playlist id.
     */
    public PlaylistDetailEntity getPlaylistDetail(Context context, int playlistId, int page) throws RequestException;

    public List<UserEntity> getPlaylistLikers(Context context, int playlistId, int page) throws RequestException;

    public PlaylistEntity followPlaylist(Context context, int playlistId) throws RequestException;

    public List<UserEntity> getPlaylistFollowers(Context context, int playlistId, int page) throws RequestException;
}
