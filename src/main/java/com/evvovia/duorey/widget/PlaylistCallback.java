/*
 * Lets a playlist screen pass user actions to its host: adding songs, playing, adding, deleting or
 * sharing tracks, selecting a user, following, liking, sharing, editing, and showing followers or
 * likers. None of the methods returns a value, and each one is given the playlist, track or user
 * it concerns.
 */
package com.evvovia.duorey.widget;

import com.evvovia.duorey.media.DuoreyTrack;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.TrackInfoOfPlaylistEntity;
import com.evvovia.duorey.models.UserEntity;

import java.util.List;

/**
 * Receives playlist, track and user events. The two state setters take the playlist id and the
 * requested follow or like state.
 */
public interface PlaylistCallback {

    void onAddSongs();

    /**
     * Receives the playlist, its full track list and a start index into that list; startPlayback
     * is a separate flag from the index.
     */
    void onPlayTracks(PlaylistEntity playlist, List<DuoreyTrack> collection,
                        int startPosition, boolean startPlayback);

    void onAddTrackToPlaylist(TrackInfoOfPlaylistEntity track);

    void onDeleteTrack(PlaylistEntity playlist,
                                TrackInfoOfPlaylistEntity track,
                                int position);

    void onUserSelected(UserEntity user);

    void setFollowState(int lid, boolean follow);

    void setLikeState(int lid, boolean like);

    void pausePlayback();

    void onSharePlaylist(PlaylistEntity playlistEntity);

    void onShowFollowers(PlaylistEntity playlist);

    void onShowLikers(PlaylistEntity playlist);

    void onEditPlaylist(PlaylistEntity playlist);

    void onShareTrack(TrackInfoOfPlaylistEntity trackInfoOfPlaylistEntity);

}
