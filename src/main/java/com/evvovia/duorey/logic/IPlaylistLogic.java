/*
 * Contract for playlist operations: following and liking, creating playlists and adding tracks,
 * deleting tracks, editing details, and paging through a playlist's details, followers, likers and
 * subscriptions. Each call needs a Context and may throw AppException. Calls that take a cancel
 * tag can be stopped by passing that same tag to the inherited cancelAll.
 */
package com.evvovia.duorey.logic;

import android.content.Context;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.IPlaylistEntity;
import com.evvovia.duorey.models.ITrackEntity;
import com.evvovia.duorey.models.PlaylistDetailEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.UserEntity;

import java.util.List;

public interface IPlaylistLogic extends CancelableLogic {

    /**
     * Mutable holder for the fields that updatePlaylistInfo takes, so they travel as one argument:
     * playlistId picks the playlist, and the other fields carry its new name, description and
     * cover path.
     */
    public static class PlaylistInfoInputParams {
        public int playlistId;

        public String name;
        public String description;

        public String coverPath;
    }

    PlaylistEntity unfollow(Context context, int playlistId) throws AppException;

    PlaylistEntity follow(Context context, int playlistId) throws AppException;

    PlaylistEntity unlike(Context context, int playlistId) throws AppException;

    PlaylistEntity like(Context context, int playlistId) throws AppException;

    boolean postCountForPlaylist(Context context, PlaylistEntity playlistEntity) throws AppException;


    PlaylistEntity createNewPlaylist(Context context, String playlistName) throws AppException;
    boolean addingTrackIntoPlaylist(Context context, ITrackEntity songOrTrack, IPlaylistEntity playlist) throws AppException;

    /**
     * The page argument selects which slice of the playlist's content is loaded, and cancelTag
     * ties the request to cancelAll.
     */
    PlaylistDetailEntity loadPlaylistDetailFromServer(Context context, int playlistId, int page, Object cancelTag) throws AppException;

    List<UserEntity> loadFollowerList(Context context, int playlistId, int page) throws AppException;
    List<UserEntity> loadLikerList(Context context, int playlistId, int page) throws AppException;

    boolean deleteTrackFromPlaylistIfBelongToMyself(Context context, int playlistId, int trackId) throws AppException;

    BaseEntity[] updatePlaylistInfo(Context context, PlaylistInfoInputParams inputParam) throws AppException;

    List<PlaylistEntity> loadSubscribedPlaylistFromServer(Context context, int page, Object cancelTag) throws AppException;

    /**
     * Same arguments as loadSubscribedPlaylistFromServer, but the result may be served from a
     * cache instead of the server.
     */
    List<PlaylistEntity> loadSubscribedPlaylistFromCacheOrServer(Context context, int page, Object cancelTag) throws AppException;

}
